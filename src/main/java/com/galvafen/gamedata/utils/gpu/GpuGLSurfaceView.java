/*
 * GL view that only sets up its renderer, GpuReder, and passes it the context and the listener.
 */
package com.galvafen.gamedata.utils.gpu;

import android.content.Context;
import android.opengl.GLSurfaceView;

/**
 * 用于读取GPU信息的GL视图
 */
public class GpuGLSurfaceView extends GLSurfaceView {

	public GpuGLSurfaceView(Context context, GpuObationListener listener) {
		super(context);
		setRenderer(new GpuReder(context, listener));
	}

}
