/*
 * GL view that creates and owns one engine instance and feeds it input. The constructor inits the
 * engine before attaching the renderer, so rendering starts on an initialised engine. Touch,
 * battery and signal updates become FancyMessage objects in the renderer's queue. destroy releases
 * the engine.
 */
package com.Drabeto.jay;

import android.content.Context;
import android.content.res.AssetManager;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import com.Drabeto.F3D.FancyJni;

/**
 * The game's GL view. Message types it queues:
 * 1 touch, 19 battery percent (mKey), 20 wifi signal level 0-4 (mKey).
 */
public class FancyGLSurface extends GLSurfaceView {
	private FancyJni mJni;
	/**
	 * Only stored here for others to read back; it starts as MainActivity._ORIENTATION_UNKNOWN.
	 */
	private int mDeviceOrientation = MainActivity._ORIENTATION_UNKNOWN;

	public FancyGLSurface(Context context, String config, String param, AssetManager assets, String filesDir) {
		super(context);
		mJni = new FancyJni(assets);
		// Mode 0 is the game with rendering; DownloadService inits with 6 for its headless ticks.
		mJni.FancyInit(context, config, param, filesDir, 0);
		setRenderer(new FancyGLRenderer(mJni));
	}

	// Called while holding FancyGLRenderer.render.
	public void SetBatteryLevel(int level) {
		FancyMessage msg = new FancyMessage();
		msg.mType = 19;
		msg.mKey = level;
		// Queued rather than sent, so the engine receives it on the GL thread at the next frame.
		FancyGLRenderer.mMessages.add(msg);
	}

	// Called while holding FancyGLRenderer.render.
	public void SetSignalStrength(int level) {
		FancyMessage msg = new FancyMessage();
		msg.mType = 20;
		msg.mKey = level;
		FancyGLRenderer.mMessages.add(msg);
	}

	public int GetDeviceOrientation() {
		return mDeviceOrientation;
	}

	public void SetDeviceOrientation(int orientation) {
		mDeviceOrientation = orientation;
	}

	public void destroy() {
		mJni.FancyDelete(getContext());
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// Only the pointer at the action index is sent; for move events that index is 0.
		int index = e.getActionIndex();
		synchronized (FancyGLRenderer.render) {
			FancyMessage msg = new FancyMessage();
			msg.mType = 1;
			msg.mKey = e.getActionMasked();
			msg.mId = e.getPointerId(index);
			msg.mX = e.getX(index);
			msg.mY = e.getY(index);
			FancyGLRenderer.mMessages.add(msg);
		}
		// Always consumes the event, so the view keeps receiving the rest of the gesture.
		return true;
	}
}
