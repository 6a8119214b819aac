/*
 * Extends AccessToken with the platform user ID, an extension string and a white-IP flag, so one
 * object holds the whole token reply.
 */
package com.galvafen.sdk.model.bean;

/**
 * The user the platform returns for a token request. Its JSON keys are token, openid, sdkUserID,
 * userExt and whiteIP.
 */
public class GalvaFenUserModel extends AccessToken {
    private String sdkUserID;
    private String userExt;
    /**
     * An unset boolean field is false, so a reply without whiteIP reads as false.
     */
    private boolean whiteIP;

    public String getSdkUserID() {
        return sdkUserID;
    }

    public String getUserExt() {
        return userExt;
    }

    public boolean isWhiteIP() {
        return whiteIP;
    }

    public void setSdkUserID(String sdkUserID) {
        this.sdkUserID = sdkUserID;
    }

    public void setUserExt(String userExt) {
        this.userExt = userExt;
    }

    public void setWhiteIP(boolean whiteIP) {
        this.whiteIP = whiteIP;
    }
}
