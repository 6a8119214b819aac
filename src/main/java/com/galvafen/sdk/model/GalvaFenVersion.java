/*
 * Facade for version checks: getInstance, then init to build the configured IVersion through
 * ComponentFactory, then checkUpdate forwards to it.
 */
package com.galvafen.sdk.model;

import com.galvafen.sdk.GalvaFenGameSDK;
import com.galvafen.sdk.utils.ComponentFactory;

/**
 * GalvaFenVersion是SDK版本更新的外观类。
 */
public class GalvaFenVersion {

    private static GalvaFenVersion instance = null;

    /**
     * Also stays null after an init the factory could not satisfy, so checkUpdate then returns
     * silently.
     */
    private IVersion versionComponent = null;

    public static GalvaFenVersion getInstance() {
        if (instance == null) {
            instance = new GalvaFenVersion();
        }
        return instance;
    }

    /**
     * 初始化版本更新组件
     */
    public void init() {
        versionComponent = (IVersion) ComponentFactory.getInstance().initComponent(GalvaFenGameSDK.TYPE_VERSION);
    }

    /**
     * 检查更新，init前调用时不做任何事
     */
    public void checkUpdate() {
        if (versionComponent != null) {
            versionComponent.checkUpdate();
        }
    }
}
