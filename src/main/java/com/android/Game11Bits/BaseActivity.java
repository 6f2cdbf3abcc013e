/*
 * Launcher activity that runs a small state machine kept in static fields. onCreate picks the
 * starting state, and each onCreate or onResume then starts the activity mapped to the current
 * state, passing the APK path as the "SourcePath" extra. Child activities report back through
 * OnChildActivityFinished: success moves Loading to Video and Video to Game, and failure sets a
 * quit flag so the next start finishes this activity.
 */
package com.android.Game11Bits;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

public class BaseActivity extends Activity {

	/**
	 * Set when a child activity fails. StartCurrentActivity reads it once, finishes this activity
	 * and clears it.
	 */
	private static boolean QuitRequest = false;

	/**
	 * Static so the state survives this activity being recreated. It is None only until the first
	 * onCreate.
	 */
	static private BaseActivityState state = BaseActivityState.None;
	
	// Allows customizing the first activity started
	protected static BaseActivityState initialState = BaseActivityState.Video;

	public static String mainOBBPath = null;
	
	@Override
	protected void onCreate(Bundle icicle) {
		 Log.w("BaseActivity", "BaseActivity::onCreate");
		super.onCreate(icicle);
		// Built from the external storage root, the package name and the versionCode. For example,
		// versionCode 12 gives .../Android/obb/<pkg>/main.12.<pkg>.obb.
		mainOBBPath = Environment.getExternalStorageDirectory() + "/Android/obb/" + getPackageName() + "/main." + getVersion() + "." + getPackageName() + ".obb";
		if (state == BaseActivityState.None) {
			state = initialState;
		}
		GameLib.initAnalytics();
		if (mainOBBPath != null) {
			// A successful OBB open forces Video, which overrides initialState.
			if (GameLib.initOBBFile(mainOBBPath)) {
				state = BaseActivityState.Video;
			}
		}
		
		StartCurrentActivity();
	}
	
	@Override
	protected void onResume() {
		Log.w("BaseActivity", "BaseActivity::onResume");
		super.onResume();
		// Returning from a child activity lands here, so the activity for the next state is
		// started, or this activity finishes if a quit was requested.
		StartCurrentActivity();
	}
	
	static public void OnChildActivityFinished(boolean Success) {
        Log.w("BaseActivity", "OnChildActivityFinished");
		if (Success) {
			// On success, any other state, including Game, stays unchanged.
			switch (state) {
			case Loading:
				state = BaseActivityState.Video;
				break;
			case Video:
				state = BaseActivityState.Game;
				break;
			}
		} else {
			QuitRequest = true;
		}
	}
	
	public void StartCurrentActivity() {
		if (QuitRequest) {
			finish();
			QuitRequest = false;
		} else {

			String pkg = getPackageName();
			PackageManager m = getApplication().getPackageManager();
			ApplicationInfo info;
			
			try {
				info=m.getApplicationInfo(pkg, 0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				throw new RuntimeException("Unable to locate assets, aborting...");
			}
			
			// A state with no mapping gives null, and nothing is started.
			Intent i = getActivityForState(state);
			if (i!=null) {
				i.putExtra("SourcePath", info.sourceDir);
				startActivity(i);
			}
		}
	}
	
	protected Intent getActivityForState(BaseActivityState state) {
		Intent i = null;
		switch (state) {
		case Video:
			 Log.w("BaseActivity", "Starting VideoActivity");
			i = new Intent(this, VideoActivity.class);
			break;
		case Game:
	        Log.w("BaseActivity", "Starting GameActivity");
			i = new Intent(this, GameActivity.class);
			break;
		}
		return i;
	}
	
	/**
	 * Returns 0 if the package lookup fails, which puts "main.0." into the OBB path.
	 */
	public int getVersion() {
	    int v = 0;
	    try {
	        v = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
	    } catch(PackageManager.NameNotFoundException nnfe) {
	    }
	    return v;
	}

	public static String getMainOBBPath() {
		return mainOBBPath;
	}

	public boolean requestPurchase(String productId)
	{
		return false;
	}

}
