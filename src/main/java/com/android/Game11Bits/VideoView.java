/*
 * SurfaceView that owns the MediaPlayer for the intro video. The player is created on the first
 * landscape surfaceChanged. It tries the Start.mp4 asset, then Start.mp4.jet, then the Start.mp4
 * entry in the main OBB file, and closes the owner if all three fail. Playback runs only while
 * surfaceOk is true and paused is false: the surface callbacks control surfaceOk, and the owner's
 * onPause and onResume control paused. onPrepared sizes the view to cover the surface. Touches and
 * completion both go to the owner's onVideoClick.
 */
package com.android.Game11Bits;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;

class VideoView extends SurfaceView implements SurfaceHolder.Callback, MediaPlayer.OnCompletionListener, 
	MediaPlayer.OnVideoSizeChangedListener, MediaPlayer.OnPreparedListener {
    
    private MediaPlayer mediaPlayer;
    private SurfaceHolder holder;
    private String filePath;
    /**
     * Changed only by onPause and onResume. surfaceDestroyed pauses the player without setting it,
     * so the video starts again when a new surface arrives.
     */
    private Boolean paused;
    /**
     * True from a landscape surfaceChanged until surfaceDestroyed; onResume starts playback only
     * when it is set.
     */
    private Boolean surfaceOk;
    private VideoActivity ownerActivity;
    /**
     * The last surface size from surfaceChanged, which onPrepared uses for scaling.
     */
    private int mSurfaceWidth;
    private int mSurfaceHeight;
    private int mVideoWidth;
    private int mVideoHeight;
    /**
     * Set by onVideoSizeChanged; if that callback hasn't come before onPrepared, the layout is
     * left unchanged.
     */
    private boolean mIsVideoSizeKnown;
    
    
    public VideoView(Context context, VideoActivity ownerActivity, String sourcePath) {
    	
        super(context);
        holder = getHolder();
        holder.addCallback(this);
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        holder.setFormat(PixelFormat.TRANSLUCENT);
        filePath = sourcePath;
        paused = surfaceOk = false;
        this.ownerActivity = ownerActivity;
        
        mIsVideoSizeKnown = false;
    }
    
	/**
	 * Nulls the player after releasing it, so the pause and resume helpers do nothing and a later
	 * landscape surfaceChanged would build a new player.
	 */
	public void stop() {
        if(mediaPlayer != null){
        		mediaPlayer.release();
        		mediaPlayer = null;
        }
    }
    
	@Override
    public boolean onTouchEvent(MotionEvent event) {
    	// Every touch event, whether down, move or up, calls onVideoClick; the owner's closing
    	// flag makes the repeats harmless.
    	ownerActivity.onVideoClick ();
    	return true;
    }

	@Override
	public void onCompletion(MediaPlayer mp) {
		Log.w("----------------------------------------VideoView", "onCompletion");
		// Completion from any player other than the current one is ignored.
		if (mediaPlayer == mp) {
			ownerActivity.onVideoClick ();
		}
	}
	
	@Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		Log.v("----------------------------------------VideoView", "onVideoSizeChanged called");
		Log.v("----------------------------------------VideoView", "Surface Width: " + width + " Surface Height: " + height);
		
        mIsVideoSizeKnown = true;
        mVideoWidth = width;
        mVideoHeight = height;
    }
	
	
	@Override
	public void onPrepared(MediaPlayer mp) {
		// Scale the video to cover the surface, keeping its aspect ratio
		if (mIsVideoSizeKnown) {
			// With a 1280x720 video (1.778) on a 1920x1200 surface (1.6), the video is wider.
			// Height becomes 1200 and width 1200*1.778, or 2133, so the sides are cropped. With a
			// 640x480 video (1.333) on 1920x1080, width becomes 1920 and height 1440.
			float videoProportion = (float)mVideoWidth / (float)mVideoHeight;
	        float screenProportion = (float)mSurfaceWidth / (float)mSurfaceHeight;
	        float toScaleX;
	        float toScaleY;
	        
	        if(videoProportion > screenProportion){
	        	toScaleY = mSurfaceHeight;
	        	toScaleX = toScaleY * videoProportion;
	        }
	        else{
	        	toScaleX = mSurfaceWidth;
	        	toScaleY = toScaleX / videoProportion;
	        }

	        // The int casts truncate; the centred layout may be larger than its parent on one
	        // axis.
	        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int)toScaleX, (int)toScaleY, Gravity.CENTER);
	        setLayoutParams(layoutParams);
	        
			Log.w("----------------------------------------VideoView", "onPrepared");
		}
	}
	

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    	Log.w("----------------------------------------VideoView", "surfaceCreated");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    	Log.w("----------------------------------------VideoView", "surfaceDestroyed");
    	// Pauses the player but leaves paused false, so surfaceChanged resumes playback when a
    	// surface returns.
    	if (!paused) {
    		performPause();
    	}
    	surfaceOk = false;
    }
	
	
	@Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		Log.w("----------------------------------------VideoView", String.format("surfaceChanged: %dx%d", width, height));

		mSurfaceWidth = width;
	    mSurfaceHeight = height;
	    
		// Portrait sizes, such as those seen during rotation, are recorded but start nothing.
		if (width > height) {
			boolean isLoaded = false;
			if (mediaPlayer == null) {
				Log.w("----------------------------------------VideoView", "Starting movie playback");
				mediaPlayer = new MediaPlayer();
		    	// The display is attached before the data source is set and prepare runs.
		    	mediaPlayer.setDisplay(holder);
				
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mediaPlayer.setOnCompletionListener(this);
				mediaPlayer.setOnVideoSizeChangedListener(this);
				mediaPlayer.setOnPreparedListener(this);
				
				
				String vidfileName = "Start.mp4";
				// try-with-resources closes the asset descriptor after prepare returns or fails.
				try (AssetFileDescriptor fd = ownerActivity.getAssets().openFd(vidfileName)) {
	                // The offset and length select the file's bytes within the descriptor that
	                // openFd returns.
	                mediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
	                mediaPlayer.prepare();
	                isLoaded = true;
				} catch (Exception ex) {
					Log.w("VideoView", String.format("Cannot start movie from asset directory. Reason: %s. Trying another file...", ex.getMessage()));
				}
				
				if (!isLoaded) {
					// This second asset name is tried only after the first one failed.
					vidfileName = "Start.mp4.jet";
					try (AssetFileDescriptor fd = ownerActivity.getAssets().openFd(vidfileName)) {
		                mediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
		                mediaPlayer.prepare();
		                isLoaded = true;
					} catch (Exception ex) {
						Log.w("VideoView", String.format("Cannot start movie from asset directory. Reason: %s.", ex.getMessage()));
					}
				}
                 
				// Fall back to the movie packed in the main OBB file
				if (!isLoaded) {
					// A negative index means the OBB has no entry with that name, so this step is
					// skipped.
					int index = GameLib.getOBBIndex("Start.mp4");
					if (index >= 0) {
						try {
							String path = BaseActivity.getMainOBBPath();
							Log.w("VideoView", String.format("Trying to play %s", path));
							File file = new File(path);
							try (FileInputStream fis = new FileInputStream(file)) {
								FileDescriptor fd = fis.getFD();
								// Plays only the entry's byte range, found from its offset and
								// size inside the OBB file.
								mediaPlayer.setDataSource(fd, GameLib.getOBBOffset(index), GameLib.getOBBSize(index));
								mediaPlayer.prepare();
							}
							isLoaded = true;
						} catch (Exception e) {
							Log.w("VideoView", String.format("Cannot start movie from the OBB file. Reason: %s.", e.getMessage()));
						}
					}
				}
                
				if (!isLoaded) {
					Log.w("----------------------------------------VideoView", "Cannot start movie playback");
					if (mediaPlayer != null) {
						mediaPlayer.release();
					}
					// When every source fails, the owner finishes the activity through the same
					// path as a tap.
					ownerActivity.onVideoClick ();
				}

			} else {
		    	// A player that already exists is attached to the new holder after the surface is
		    	// recreated.
		    	mediaPlayer.setDisplay(holder);
			}
			surfaceOk = true;
	        if (!paused) {
	        	// Starts or continues playback only if the activity hasn't paused the view.
	        	performResume();
	        }
		}
    }
	
    
	public void onPause() {
		Log.w("----------------------------------------VideoView", "onPause");
        // Guarded by the flag, so a repeated pause does nothing.
        if(!paused){
        	paused = true;
        	performPause();
        }
    }
	
	public void onResume() {
		Log.w("----------------------------------------VideoView", "onResume");
        if(paused){
        	paused = false;
        	// If the surface isn't ready, playback starts later from surfaceChanged.
        	if (surfaceOk) {
        		performResume();
        	}
        }
    }
	
	private void performPause () {
		if(mediaPlayer != null){
        	try {
        		// Exceptions from pause, such as a player in the wrong state, are swallowed.
        		mediaPlayer.pause();
        	} catch(Exception ex) {
        		// nothing
        	}
        }
	}
	
	private void performResume() {
		if(mediaPlayer != null){
        	try {
        		mediaPlayer.start();
        	} catch(Exception ex) {
        		// nothing
        	}
        }
	}
}
