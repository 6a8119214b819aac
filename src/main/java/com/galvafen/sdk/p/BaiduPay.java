package com.galvafen.sdk.p;

import android.app.Activity;

import com.galvafen.sdk.model.IPay;
import com.galvafen.sdk.model.PayParams;

/**
 * Sends payments to the BaiduSDK singleton and reports every method name as supported.
 */
public class BaiduPay implements IPay {
    public BaiduPay(Activity context) {
    }

    @Override
    public void pay(PayParams params) {
        BaiduSDK.getInstance().pay(params);
    }

    @Override
    public boolean isSupportMethod(String method) {
        return true;
    }
}
