/*
 * Renders the engine on the GL thread. Other threads add FancyMessage events to the static
 * mMessages while holding render. Each frame drains that queue into the engine under the same
 * lock, then has the engine render with the elapsed time.
 */
package com.Drabeto.jay;

import android.opengl.GLSurfaceView;

import com.Drabeto.F3D.FancyJni;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class FancyGLRenderer implements GLSurfaceView.Renderer {
	// Lock held by everyone who adds to mMessages.
	public static Object render = new Object();
	/**
	 * Drained and cleared under the lock every frame, so each message reaches the engine exactly
	 * once.
	 */
	public static List<FancyMessage> mMessages = new ArrayList<FancyMessage>();

	private FancyJni mJni;
	/**
	 * 0 means no frame has been drawn yet.
	 */
	private long mLastTime = 0;

	public FancyGLRenderer(FancyJni jni) {
		mJni = jni;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
	}

	/**
	 * Hands every queued message to the engine and empties the queue, then renders one frame with
	 * the milliseconds since the previous frame (0 for the first).
	 */
	@Override
	public void onDrawFrame(GL10 gl) {
		synchronized (render) {
			for (FancyMessage msg : mMessages) {
				mJni.FancyPostMessage(msg);
			}
			mMessages.clear();
		}
		long currentTime = System.currentTimeMillis();
		// Without this, the first delta would be the whole epoch time in milliseconds, which is
		// far past int range.
		if (mLastTime == 0) {
			mLastTime = currentTime;
		}
		mJni.FancyRender((int)(currentTime - mLastTime));
		mLastTime = currentTime;
	}
}
