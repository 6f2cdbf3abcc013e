/*
 * Shows a GLMainView full screen with the screen kept on, and relays lifecycle events to it and to
 * an optional purchase delegate. Resuming waits for window focus: onResume or resume without focus
 * only sets mWaitingToResume, and the next onWindowFocusChanged(true) resumes the view. onCreate
 * also hands the activity and view to GLHelper.
 */
package com.android.Game11Bits;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class GameActivity extends Activity
{
	protected PurchaseDelegate mPurchaseDelegate = null;
	protected GLMainView mView;
	protected boolean mHasFocus;
	protected boolean mWaitingToResume;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		android.os.Process.myTid();
		GLHelper.SetResources(getResources());
		super.onCreate(savedInstanceState);
		// Without the SourcePath extra, an empty path goes to the view and on to GameLib.init.
		String absPath = getIntent().hasExtra("SourcePath") ? getIntent().getExtras().getString("SourcePath") : "";
		mView = new GLMainView(getApplication(), absPath);
		hideStatusBar();
		setContentView(mView);
		// Starts focused so the first onResume resumes the view at once instead of waiting for a
		// focus event.
		mHasFocus = true;
		mWaitingToResume = false;
		
        Window win = getWindow();
        win.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        GLHelper.setGameActivity(this);
        GLHelper.setMainView(mView);
        initInAppDelegate();
	}
	
	/**
	 * Subclasses may override this; here no delegate is set, so every mPurchaseDelegate call below
	 * is skipped.
	 */
	protected void initInAppDelegate(){
		mPurchaseDelegate = null;
		GLHelper.setInAppDelegate(mPurchaseDelegate);
	}
	
	protected void hideStatusBar(){
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			mView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
		}
	}
	
	public boolean isFinalBuild() {
		return GameLib.isFinalBuild();
	}

	public void pause() {
		mView.onPause();
	}
	
	public void resume() {
		if (mHasFocus) {
			mView.onResume();
			hideStatusBar();
			mWaitingToResume = false;
		} else
			mWaitingToResume = true;
	}
	
	@Override
	protected void onPause() {
		Log.w("GameActivity", "onPause");
		super.onPause();
		mView.onPause();
	}
	
	@Override
	protected void onResume() {
    	Log.w("GameActivity", "onResume: mHasFocus=" + mHasFocus + ", mWaitingToResume=" + mWaitingToResume);
		super.onResume();
		if (mHasFocus) {
			mView.onResume();
			hideStatusBar();
			if (mPurchaseDelegate!=null)
				mPurchaseDelegate.onResume();
			mWaitingToResume = false;
		} else
			mWaitingToResume = true;
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
    	Log.w("GameActivity", "onWindowFocusChanged: hasFocus=" + hasFocus + ", mWaitingToResume=" + mWaitingToResume);
		// Completes a resume that was deferred while the window lacked focus.
		if (mWaitingToResume && hasFocus) {
			mView.onResume();
			mWaitingToResume = false;
		}
		mHasFocus = hasFocus;
		if (hasFocus)
			hideStatusBar();
	}
	
	@Override
	public void onBackPressed() {
		// True means native code handled back; otherwise the task goes to the background before
		// default handling.
		if(!mView.onBackPressed()){
			moveTaskToBack(true);
			super.onBackPressed();
		}
	}
	
	@Override
	protected void onStart() {
		Log.w("GameActivity", "onStart");
		super.onStart();
		if (mPurchaseDelegate!=null)
			mPurchaseDelegate.onStart();
	}
	
	@Override
	protected void onStop() {
		Log.w("GameActivity", "onStop");
		super.onStop();
		if (mPurchaseDelegate!=null)
			mPurchaseDelegate.onStop();
	}
	
	@Override
	protected void onDestroy() {
		Log.w("GameActivity", "onDestroy");
		super.onDestroy();
		if (mPurchaseDelegate!=null)
			mPurchaseDelegate.onDestroy();
	}
}
