/*
 * Application lifecycle hooks, each named onProxy, that a channel's proxy class implements to
 * receive create, attach, configuration-change and terminate calls.
 */
package com.galvafen.sdk;

import android.content.Context;
import android.content.res.Configuration;

/**
 * 渠道Application代理，GalvaFenApplication把Application的生命周期转发给配置中的代理类
 *
 */
public interface IApplicationListener {

	void onProxyCreate();

	void onProxyAttachBaseContext(Context context);

	void onProxyConfigurationChanged(Configuration newConfig);

	void onProxyTerminate();
}
