/*
 * Facade for payment: init asks ComponentFactory for the configured channel IPay, pay forwards to
 * it, and the constructor subscribes to SDK results so the four pay outcomes reach the SDK's pay
 * callback. Callers go through getInstance, then init, then pay.
 */
package com.galvafen.sdk.model;

import com.galvafen.sdk.GalvaFenCode;
import com.galvafen.sdk.GalvaFenGameSDK;
import com.galvafen.sdk.IGalvaFenSDKListener;
import com.galvafen.sdk.common.GalvaFenGameConfig;
import com.galvafen.sdk.utils.ComponentFactory;

/**
 * GalvaFenPay是SDK支付体系的外观类。
 */
public class GalvaFenPay {

    private static GalvaFenPay instance = null;

    /**
     * Null until init, and still null after an init whose factory call returned null; pay then
     * returns without doing anything.
     */
    private IPay payComponent = null;

    private GalvaFenPay() {
        // Routes the pay result codes 100009 (success), 1000010 (fail), 1000011 (wait) and
        // 1000012 (cancel) to onPayResult as buildResult JSON strings. Other codes are ignored.
        GalvaFenGameSDK.getInstance().addSDKListener(new IGalvaFenSDKListener() {
            @Override
            public void onResult(int retCode, String message) {
                switch (retCode) {
                    case GalvaFenCode.CODE_PAY_SUCCESS:
                    case GalvaFenCode.CODE_PAY_FAIL:
                    case GalvaFenCode.CODE_PAY_WAIT:
                    case GalvaFenCode.CODE_PAY_CANCEL:
                        GalvaFenGameSDK.getInstance().onPayResult(
                                GalvaFenGameConfig.buildResult(retCode, message, null));
                        break;
                }
            }
        });
    }

    public static GalvaFenPay getInstance() {
        if (instance == null) {
            // Building the instance is what registers the pay listener, so pay results are routed
            // to onPayResult only after the first getInstance call.
            instance = new GalvaFenPay();
        }
        return instance;
    }

    /**
     * 初始化支付组件
     */
    public void init() {
        // The cast throws ClassCastException if the configured class does not implement IPay.
        payComponent = (IPay) ComponentFactory.getInstance().initComponent(GalvaFenGameSDK.TYPE_PAY);
    }

    /**
     * 支付，init前调用时不做任何事
     */
    public void pay(PayParams params) {
        if (payComponent != null) {
            payComponent.pay(params);
        }
    }
}
