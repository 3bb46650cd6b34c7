/*
 * Plays a video full-screen over a Cocos2d-x game and then hands control back to Lua. init must
 * run first, because every method uses the static activity it stores. playVideo keeps the Lua
 * callback id and moves to the UI thread, where startVideo swaps the content view for the video
 * layout. When playback ends or the video is touched, stopVideo restores the saved game view and
 * calls the callback on the GL thread.
 */
package com.kb4399.util;

import android.media.MediaPlayer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.kb4399.kbpp.R;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class VideoUtil {
	
	/**  Game view container */
	private static FrameLayout mGameView = null;	
	/**  Cocos2dxActivity  */
	private static Cocos2dxActivity mContext= null;
	/**  Lua callback id  */
	private static int playVideoCallback;

	/**
	 *  Initialize
	 * @param a activity hosting the game
	 */
	public static void init(Cocos2dxActivity a) {
		mContext = a;
	}

	/**
	 *
	 * @param videoName name of the video to play
	 * @param luaCallback Lua callback id
	 */
	public static void playVideo(final String videoName, final int luaCallback) {
		Log.i("KB", "playVideo>>>>>>>" + videoName);
		// A second playVideo before the first video stops overwrites this id.
		playVideoCallback = luaCallback;
		
		mContext.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				startVideo(videoName);
			}
		});	

	}
	
	private static void startVideo(final String videoName){
		
		View videoView = LayoutInflater.from(mContext).inflate(R.layout.activity_cocos2dx_video, null);
	
		if(videoView != null){
			
			FrameLayout v = (FrameLayout) mContext.findViewById(android.R.id.content);
			v.addView(videoView);
			// Child 0 of the content frame is kept as the game view to restore later. Being
			// non-null also marks that a video is showing.
			mGameView = (FrameLayout) v.getChildAt(0);

			mContext.setContentView(videoView);
			
			VideoView vv = (VideoView)mContext.findViewById(R.id.videoPlayer);
			
			vv.setOnCompletionListener(new  MediaPlayer.OnCompletionListener() {
				
				@Override
				public void onCompletion(MediaPlayer mediaPlayer) {
					stopVideo();
				}
			});
			
			// Touching the video skips it
			vv.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View view, MotionEvent event) {
					// Only ACTION_DOWN stops the video. Returning true consumes every touch, so
					// none reach views below.
					if (event.getAction() == MotionEvent.ACTION_DOWN)
					{
						stopVideo();
					}	
					return true;
				}
			});
			vv.setVideoPath(videoName);
			vv.start();
		}
	}
	
	private static void stopVideo() {
		
		// This guard makes each playback stop once: a touch after completion finds mGameView null
		// and calls Lua no second time.
		if (mGameView != null)
		{	
			VideoView vv = (VideoView)mContext.findViewById(R.id.videoPlayer);
			vv.stopPlayback();
			mContext.setContentView(mGameView);
			
			// Focus goes back to the first GL surface view so the game receives input again.
			for (int i=0;i<mGameView.getChildCount();i++){
				View tmpv = mGameView.getChildAt(i);
				if (tmpv instanceof Cocos2dxGLSurfaceView)
				{
					tmpv.requestFocus();
					break;
				}
			}
			
			mGameView = null;
			
	        mContext.runOnGLThread(new Runnable() {

	            @Override
	            public void run() {
	            	Cocos2dxLuaJavaBridge.callLuaFunctionWithString(playVideoCallback, "");
	            	// The callback is released right after its one call.
	            	Cocos2dxLuaJavaBridge.releaseLuaFunction(playVideoCallback);
	            }
	        });	
		}
	}

}
