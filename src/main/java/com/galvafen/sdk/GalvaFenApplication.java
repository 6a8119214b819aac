/*
 * Bootstraps the SDK from the Application and relays lifecycle calls to an optional proxy.
 * attachBaseContext registers this object with GalvaFenGameSDK, loads the configs and creates the
 * proxy, so all of that is ready before any other component starts. onCreate, configuration
 * changes and termination are then forwarded to the proxy when one was created.
 */
package com.galvafen.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.galvafen.gamedata.utils.FormatUtil;
import com.galvafen.gamedata.utils.LogUtil;

/**
 * Base Application of the game. It hands itself to the SDK, loads the SDK config and forwards its
 * lifecycle to the channel's application proxy named by APPLICATION_PROXY in the config.
 */
public class GalvaFenApplication extends Application {

	/**
	 * Null when no proxy is configured or it failed to load; every forward checks for this.
	 */
	private IApplicationListener listener;

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// The config is loaded here, before onCreate, so the proxy and any SDK getter can use it.
		GalvaFenGameSDK.getInstance().setApplication(this);
		GalvaFenGameSDK.getInstance().initAllConfigs(base);
		listener = initProxyApplication();
		if (listener != null) {
			// Forwarded after super, so the proxy sees an attached context.
			listener.onProxyAttachBaseContext(base);
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		if (listener != null) {
			listener.onProxyCreate();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (listener != null) {
			listener.onProxyConfigurationChanged(newConfig);
		}
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		if (listener != null) {
			listener.onProxyTerminate();
		}
	}

	/**
	 * Returns null when the config names no proxy or the class cannot be created.
	 */
	private IApplicationListener initProxyApplication() {
		String proxyName = GalvaFenGameSDK.getInstance().getSdkParams().getString("APPLICATION_PROXY");
		if (FormatUtil.isEmpty(proxyName)) {
			return null;
		}
		try {
			// The class needs a public no-argument constructor and must implement
			// IApplicationListener; otherwise creating or casting it throws, and the catch below
			// handles that.
			return (IApplicationListener) Class.forName(proxyName).newInstance();
		} catch (Exception e) {
			LogUtil.e("create application proxy fail:" + proxyName, e);
			return null;
		}
	}
}
