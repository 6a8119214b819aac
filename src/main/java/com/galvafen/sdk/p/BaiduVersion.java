package com.galvafen.sdk.p;

import android.app.Activity;

import com.galvafen.sdk.model.IVersion;

/**
 * Declares no update checking: checkUpdate does nothing and isSupportMethod returns false for
 * every name.
 */
public class BaiduVersion implements IVersion {
    public BaiduVersion(Activity activity) {
    }

    @Override
    public void checkUpdate() {

    }

    @Override
    public boolean isSupportMethod(String method) {
        return false;
    }
}
