/*
 * Channel payment contract: perform a payment and report supported operations by name.
 */
package com.galvafen.sdk.model;

/**
 * 渠道支付组件，GalvaFenPay把支付调用交给它
 */
public interface IPay {

    void pay(PayParams params);

    boolean isSupportMethod(String method);
}
