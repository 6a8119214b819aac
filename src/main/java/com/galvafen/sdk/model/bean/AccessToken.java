/*
 * Plain holder of the platform token and openid; GalvaFenUserModel extends it so a token reply
 * keeps both beside the user details.
 */
package com.galvafen.sdk.model.bean;

/**
 * 平台令牌，token与openid由平台服务端返回
 */
public class AccessToken {
    private String token;
    private String openid;

    public String getOpenid() {
        return openid;
    }

    public String getToken() {
        return token;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
