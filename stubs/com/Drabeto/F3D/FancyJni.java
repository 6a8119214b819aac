package com.Drabeto.F3D;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.Drabeto.jay.FancyMessage;

/**
 * Stand-in for the game engine's native binding (the engine that runs the game's Lua scripts).
 * There is no engine here: every call and every message handed over is printed as one
 * "[engine] ..." line so a run can be read; device values are read from the device.
 */
public class FancyJni {
	private Context mContext = null;

	public FancyJni(AssetManager assets) {
		System.out.println("[engine] new FancyJni assets=" + (assets != null));
	}

	public void FancyInit(Context context, String config, String param, String filesDir, int mode) {
		mContext = context;
		System.out.println("[engine] FancyInit config=" + config + " param=" + param + " filesDir=" + filesDir + " mode=" + mode);
	}

	public void FancyRender(int elapsed) {
		System.out.println("[engine] FancyRender elapsed=" + elapsed);
	}

	public void FancyDelete(Context context) {
		System.out.println("[engine] FancyDelete");
	}

	/**
	 * Takes one message from FancyGLRenderer's queue.
	 */
	public void FancyPostMessage(FancyMessage msg) {
		System.out.println("[engine] message type=" + msg.mType + " key=" + msg.mKey + " select=" + msg.mIsSelect
				+ " str=" + msg.mStr + " id=" + msg.mId + " x=" + msg.mX + " y=" + msg.mY);
	}

	/**
	 * 0 = no connection, 1 = wifi, 2 = another network; read from the context given to FancyInit.
	 */
	public int GetNetworkState() {
		ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		int state = 0;
		if (info != null && info.isConnected()) {
			state = (info.getType() == ConnectivityManager.TYPE_WIFI) ? 1 : 2;
		}
		System.out.println("[engine] GetNetworkState -> " + state);
		return state;
	}

	public static void setAppOrientation(int orientation) {
		System.out.println("[engine] setAppOrientation " + orientation);
	}

	public static void ReportOnStart(int value) {
		System.out.println("[engine] ReportOnStart " + value);
	}

	public static void FancyRenderDevice(boolean paused) {
		System.out.println("[engine] FancyRenderDevice " + paused);
	}

	public static int getDeviceWidth() {
		int width = Resources.getSystem().getDisplayMetrics().widthPixels;
		System.out.println("[engine] getDeviceWidth -> " + width);
		return width;
	}

	public static int getDeviceHeight() {
		int height = Resources.getSystem().getDisplayMetrics().heightPixels;
		System.out.println("[engine] getDeviceHeight -> " + height);
		return height;
	}
}
