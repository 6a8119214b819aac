/*
 * Renderer used only to learn the device GPU. When the GL surface is created, it reads the
 * renderer and vendor strings and saves them in shared preferences, together with a flag marking
 * the lookup done. It then notifies the listener. Drawing and resizing do nothing.
 */
package com.galvafen.gamedata.utils.gpu;

import android.content.Context;
import android.opengl.GLSurfaceView;

import com.galvafen.gamedata.utils.GalvaFenSharedPUtils;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GpuReder implements GLSurfaceView.Renderer {

	private Context mContext;
	private GpuObationListener listener;

	public GpuReder(Context context, GpuObationListener listener) {
		this.mContext = context;
		this.listener = listener;
	}

	@Override
	public void onDrawFrame(GL10 gl) {

	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {

	}

	/**
	 * Runs on the GLSurfaceView render thread, and runs again if the EGL context is recreated.
	 */
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		String gpuRender = gl.glGetString(GL10.GL_RENDERER);
		String gpuVendor = gl.glGetString(GL10.GL_VENDOR);
		GalvaFenSharedPUtils.putString(mContext, "GalvaFenGPURender", gpuRender);
		GalvaFenSharedPUtils.putString(mContext, "GalvaFenGPUVendor", gpuVendor);
		GalvaFenSharedPUtils.putBoolean(mContext, "GalvaFenGPUObationState", true);
		// Called on the render thread, so the listener has to move any UI work to the main thread
		// itself.
		listener.obationFinish();
	}

}
