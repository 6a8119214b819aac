/*
 * Channel update-check contract, with a by-name query for supported operations.
 */
package com.galvafen.sdk.model;

/**
 * 渠道版本更新组件，GalvaFenVersion把更新检查交给它
 */
public interface IVersion {

    void checkUpdate();

    boolean isSupportMethod(String method);
}
