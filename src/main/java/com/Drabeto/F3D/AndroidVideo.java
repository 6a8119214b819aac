/*
 * Controls playback of one video file on the shared UIGlobal.videoview, tracking a state code that
 * the media listeners and the public calls update. CreateAndroidVideo must run first: it creates
 * the label and rect, registers listeners and sends code 129. The other commands record their
 * arguments in fields and send codes 130 to 134, while queries read the fields or the view.
 */
package com.Drabeto.F3D;

import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.util.TypedValue;
import android.widget.TextView;

import com.Drabeto.jay.UIGlobal;

public class AndroidVideo {
	public String mFileName;	
	public Rect mRect;
	public int mState;
	/**
	 * play and pause skip their message when the state already matches.
	 */
	private final static int STATE_LOADING = 0;
	private final static int STATE_READY = 1;
	private final static int STATE_ERROR = 2;
	private final static int STATE_PLAYING = 3;
	private final static int STATE_PAUSED = 4;
	
	public void CreateAndroidVideo(String mPath) {
		mFullScreen = false;
		mLabel = new TextView(UIGlobal.active);
		mLabelPos = new Point(0, 0);
		
		mFileName = mPath;
		mRect = new Rect(0, 0, 0, 0);
		mState = STATE_LOADING;
		mIsDone = false;
		mDuration = 0;
		// The listeners are set on the shared view, so a later CreateAndroidVideo replaces them.
		UIGlobal.videoview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {			
			@Override
			public void onCompletion(MediaPlayer mp) {
				// After completion, time queries return mDuration instead of asking the removed
				// view, and play may start the video again.
				mIsDone = true;
				mState = STATE_READY;
				// The background view is removed only for non-fullscreen playback, using the flag
				// recorded by play.
				if ( !mFullScreen && UIGlobal.bgView != null) {
					UIGlobal.glLayout.removeView(UIGlobal.bgView);
				}
				UIGlobal.glLayout.removeView(mLabel);
				UIGlobal.glLayout.removeView(UIGlobal.videoview);				
			}
		});
		
		UIGlobal.videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {			
			@Override
			public void onPrepared(MediaPlayer mp) {
				mOriginalWidth = mp.getVideoWidth();
				mOriginalHeight = mp.getVideoHeight();
				mState = STATE_READY;
				// The duration is cached here, so time queries can still answer after completion
				// removes the view.
				mDuration = (int) UIGlobal.videoview.getDuration();
			}
		});
		
		UIGlobal.videoview.setOnErrorListener(new MediaPlayer.OnErrorListener() {			
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				mState = STATE_ERROR;
				return false;
			}
		});
		
		UIGlobal.sendMessage(this, 129);
	}
	
	public int getState() {
		return mState;
	}

	public int getCurrentTime() {
		int retval = 0;
		try {
			// Any exception from the view is caught, and the method returns 0.
			if( mIsDone ) {
				retval = mDuration;
			} else {
				retval = UIGlobal.videoview.getCurrentPosition();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retval;
	}
	
	
	public int getDuration() {
		int retval = 0;
		try {
			if (mIsDone) {
				retval = mDuration;
			} else {
				retval = UIGlobal.videoview.getDuration();
				// VideoView reports -1 before the media is prepared; that becomes 0.
				if( retval == -1)
					retval = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retval;
	}

	public boolean isPlaying() {
		boolean isPlay = false;
		try {
			isPlay = UIGlobal.videoview.isPlaying();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isPlay;
	}

	public void pause() {
		// Repeated pause calls send nothing until play or completion changes the state.
		if (mState != STATE_PAUSED) {
			mState = STATE_PAUSED;
			
			UIGlobal.sendMessage(this, 131);
		}
	}
	public void play(boolean mFull, float left, float top, float right, float bottom) {
		if (mState != STATE_PLAYING) {
			mState = STATE_PLAYING;
			// Clearing mIsDone makes time queries ask the view again.
			mIsDone = false;
			mFullScreen = mFull;
			
			// The float bounds are truncated toward zero, so 10.7 becomes 10 and -3.9 becomes -3.
			mRect.left = (int)left;
			mRect.top = (int)top;
			mRect.right = (int)right;
			mRect.bottom = (int)bottom;

			UIGlobal.sendMessage(this, 130);
		}

	}
	
	
	public void stop() {
		// mState is left unchanged, so a following play is skipped while the state is still
		// PLAYING.
		UIGlobal.sendMessage(this, 132);
	}
	
	public TextView mLabel;
	public String mLabelText;
	public Point mLabelPos;
	
	
	public void showText(String text, int x, int y, int size, int color) {
		mLabelPos.x = x;
		mLabelPos.y = y;
		// Size is in density-independent pixels; the colour keeps only its low 24 bits.
		mLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
		int red = (color & 0x00FF0000) >> 16;
		int green = (color & 0x0000FF00) >> 8;
		int blue = color & 0x000000FF;
		
		mLabel.setTextColor(Color.rgb(red, green, blue));
		mLabelText = text;
		
		UIGlobal.sendMessage(this, 133);
	}
	
	public void hideText() {
		UIGlobal.sendMessage(this, 134);
	}
	
	/**
	 * Set by play and read by the completion listener.
	 */
	public boolean mFullScreen;
	public boolean mIsDone;
	public int mDuration;
	
	public int mOriginalWidth;
	public int mOriginalHeight;

}
