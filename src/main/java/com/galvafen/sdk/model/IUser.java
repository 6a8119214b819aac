/*
 * Channel user-system contract; callers can ask isSupportMethod by operation name before invoking
 * an operation that a channel may leave as a no-op.
 */
package com.galvafen.sdk.model;

import com.galvafen.gamedata.model.beanmodel.UserExtraData;

/**
 * 渠道用户组件，GalvaFenUser把用户体系调用交给它
 */
public interface IUser {

    void login();

    void switchLogin();

    void logout();

    void exit();

    void showFloatMenu();

    void hideFloatMenu();

    void showAccountCenter();

    void queryAntiAddiction();

    void realNameRegister();

    void submitExtraData(UserExtraData extraData);

    /**
     * 是否支持该方法
     *
     * @param method 方法名，如"logout"
     */
    boolean isSupportMethod(String method);
}
