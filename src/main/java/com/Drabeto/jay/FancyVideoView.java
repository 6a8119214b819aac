/*
 * A VideoView that takes the raw measure specs it is given as its size and forwards every touch to
 * the GL view held in UIGlobal.
 */
package com.Drabeto.jay;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.VideoView;

public class FancyVideoView extends VideoView {

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Skips VideoView's own sizing, since super.onMeasure is never called.
		setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
	}

	public FancyVideoView(Context context) {
		super(context);
	}

	public boolean onTouchEvent(MotionEvent e) {
		return UIGlobal.glView.onTouchEvent(e);
	}
}
