/*
 * Gives GalvaFenGameSDK access to Baidu account features: building the object initializes BaiduSDK
 * with the global SDK params, and each supported operation runs the GalvaFenUserAdapter base
 * method before forwarding to the BaiduSDK singleton.
 */
package com.galvafen.sdk.p;

import android.app.Activity;

import com.galvafen.sdk.GalvaFenGameSDK;
import com.galvafen.sdk.model.GalvaFenUserAdapter;
import com.galvafen.sdk.utils.ArraysUtil;

public class BaiduUser extends GalvaFenUserAdapter {
    /**
     * isSupportMethod answers true only for these seven names, the same operations this class
     * overrides.
     */
    private String[] supportedMethods = {
            "login",
            "switchLogin",
            "showFloatMenu",
            "hideFloatMenu",
            "exit",
            "queryAntiAddiction",
            "logout",
    };

    /**
     * BaiduSDK gets its app id, key and orientation only through this call, so a BaiduUser has to
     * exist before the Baidu login or pay calls have settings to use.
     */
    public BaiduUser(Activity activity) {
        BaiduSDK.getInstance().initSDK(GalvaFenGameSDK.getInstance().getSdkParams());
    }

    @Override
    public void login() {
        super.login();
        BaiduSDK.getInstance().login();
    }

    @Override
    public void switchLogin() {
        super.switchLogin();
        BaiduSDK.getInstance().switchLogin();
    }

    @Override
    public void showFloatMenu() {
        super.showFloatMenu();
        BaiduSDK.getInstance().showFloatMenu();
    }

    @Override
    public void hideFloatMenu() {
        super.hideFloatMenu();
        BaiduSDK.getInstance().hideFloatMenu();
    }

    @Override
    public void logout() {
        super.logout();
        BaiduSDK.getInstance().logout();
    }

    @Override
    public void exit() {
        super.exit();
        BaiduSDK.getInstance().exit();
    }

    @Override
    public void queryAntiAddiction() {
        super.queryAntiAddiction();
        BaiduSDK.getInstance().queryAntiAddiction();
    }

    @Override
    public boolean isSupportMethod(String method) {
        return ArraysUtil.contain(supportedMethods, method);
    }
}
