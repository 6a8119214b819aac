/*
 * No-op base for a channel user class.
 */
package com.galvafen.sdk.model;

import com.galvafen.gamedata.model.beanmodel.UserExtraData;

/**
 * IUser whose methods do nothing and support nothing. A channel user class extends it and
 * overrides what its channel has.
 */
public class GalvaFenUserAdapter implements IUser {

    @Override
    public void login() {
    }

    @Override
    public void switchLogin() {
    }

    @Override
    public void logout() {
    }

    @Override
    public void exit() {
    }

    @Override
    public void showFloatMenu() {
    }

    @Override
    public void hideFloatMenu() {
    }

    @Override
    public void showAccountCenter() {
    }

    @Override
    public void queryAntiAddiction() {
    }

    @Override
    public void realNameRegister() {
    }

    @Override
    public void submitExtraData(UserExtraData extraData) {
    }

    /**
     * Answers false for every name, so operations a subclass overrides still report as unsupported
     * unless it overrides this method too.
     */
    @Override
    public boolean isSupportMethod(String method) {
        return false;
    }
}
