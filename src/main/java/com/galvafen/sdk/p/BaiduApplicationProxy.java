/*
 * Hooks application-level events for the Baidu adapter; only creation does work, handing the
 * application held by GalvaFenGameSDK to Baidu's application init, while the other three hooks do
 * nothing.
 */
package com.galvafen.sdk.p;

import android.content.Context;
import android.content.res.Configuration;

import com.baidu.gamesdk.BDGameSDK;
import com.galvafen.sdk.IApplicationListener;
import com.galvafen.sdk.GalvaFenGameSDK;

public class BaiduApplicationProxy implements IApplicationListener {
    @Override
    public void onProxyCreate() {
        BDGameSDK.initApplication(GalvaFenGameSDK.getInstance().getApplication());
    }

    @Override
    public void onProxyAttachBaseContext(Context context) {

    }

    @Override
    public void onProxyConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onProxyTerminate() {

    }
}
