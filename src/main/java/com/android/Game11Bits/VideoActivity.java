/*
 * Plays an intro video full screen through VideoView and closes on a tap, at completion, or when
 * the video cannot load. The "SourcePath" extra is handed to the view and is empty if the extra is
 * absent. Lifecycle and window-focus events pause and resume the view, and mHasFocus stops
 * onResume from restarting playback while the window has no focus. onVideoClick stops playback,
 * notifies BaseActivity and finishes, and the closing flag makes it run at most once.
 */
package com.android.Game11Bits;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

public class VideoActivity extends Activity {
    
    VideoView videoView;
    /**
     * Set by the first onVideoClick, so repeated taps or a completion after a tap don't stop and
     * finish twice.
     */
    Boolean closing;
    /**
     * Starts true in onCreate and then follows onWindowFocusChanged.
     */
    protected boolean mHasFocus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	Log.w("VideoActivity", "VideoActivity::onCreate!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
    	super.onCreate(savedInstanceState);
    	mHasFocus = true;
    	String sourcePath = "";
    	if (getIntent().hasExtra("SourcePath")) {
    		sourcePath = getIntent().getExtras().getString("SourcePath");
    	}
    	// The view gets the application context for itself and this activity for its tap and
    	// completion callbacks.
    	videoView = new VideoView (getApplication(), this, sourcePath);
    	
        hideStatusBar();
        setContentView(videoView);
        closing = false;
        // Keeps the screen on while the video plays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
    
    protected void hideStatusBar () {
    	// The low-profile flag needs API 14, so older devices skip it and keep the normal status
    	// bar.
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
    		videoView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
        }
    }

    @Override
    protected void onDestroy() {
    	Log.w("VideoActivity", "VideoActivity::onDestroy!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
    	
    	// Release the media player.
        videoView.stop();
        
        super.onDestroy();
    }
    
    @Override
    protected void onPause() {
    	Log.w("VideoActivity", "VideoActivity::onPause!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
        super.onPause();
        // The view marks itself paused and pauses the player, unless it was already paused.
        videoView.onPause();
    }

    @Override
    protected void onResume() {
    	Log.w("VideoActivity", String.format ("VideoActivity::onResume: %d !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!", mHasFocus ? 1 : 0));
    	
        super.onResume();
        // Without focus, playback resumes later in onWindowFocusChanged(true) instead.
        if (mHasFocus)
        	videoView.onResume();
    }
    
    @Override
	public void 	onWindowFocusChanged(boolean hasFocus) {
		mHasFocus = hasFocus;
		if (hasFocus) {
	    	Log.w("VideoActivity", "VideoActivity::onWindowFocusChanged(true)!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
	    	videoView.onResume();
	        // Re-applies the low-profile flag each time focus returns.
	        hideStatusBar();
		} else {
	    	Log.w("VideoActivity", "VideoActivity::onWindowFocusChanged(false)!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
	    	videoView.onPause();
    	}
		super.onWindowFocusChanged(hasFocus);
	}
    
    public void onVideoClick () {
    	if (!closing) {
    		closing = true;
    		videoView.stop();
    		// BaseActivity is notified before finish is called.
    		BaseActivity.OnChildActivityFinished(true);
    		finish();
    	}
    }

    @Override
    public void onBackPressed() {
        // Sends the whole task to the background first, then runs the default back handling.
        moveTaskToBack(true);
        super.onBackPressed();
    }
}
