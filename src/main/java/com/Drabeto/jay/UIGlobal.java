/*
 * Static links between the engine side and the Android UI: the running activity, its context, the
 * UI-thread handler and the views that messages act on. sendMessage needs handler to be set before
 * the engine sends anything. CreateLayout must run before a windowed video is shown, because that
 * path adds bgView.
 */
package com.Drabeto.jay;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Message;
import android.view.View;
import android.widget.AbsoluteLayout;

public class UIGlobal {
	public static MainActivity active = null;
	public static Context context = null;
	public static UIMsgHandler handler = null;
	public static FancyVideoView videoview = null;
	public static FancyGLSurface glView = null;
	public static AbsoluteLayout glLayout = null;
	// Shown behind a video played in a rectangle.
	public static View bgView = null;

	public static void CreateLayout(Activity activity) {
		bgView = new View(activity);
		bgView.setBackgroundColor(Color.BLACK);
	}

	/**
	 * Called from the engine's thread: the UI object is handled on the UI thread by handler.
	 */
	public static void sendMessage(Object ui, int what) {
		// obtainMessage carries the widget as obj and the action code as what, and handleMessage
		// switches on what.
		Message msg = handler.obtainMessage(what, ui);
		handler.sendMessage(msg);
	}
}
