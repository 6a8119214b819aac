package com.baidu.gamesdk;

/**
 * Stand-in for Baidu game SDK's init settings: app id, app key, server domain and screen
 * orientation, read back by the BDGameSDK stand-in.
 */
public class BDGameSDKSetting {

    public enum Domain {
        DEBUG, RELEASE
    }

    public enum Orientation {
        LANDSCAPE, PORTRAIT
    }

    private int appID;
    private String appKey;
    private Domain domain;
    private Orientation orientation;

    public int getAppID() {
        return appID;
    }

    public String getAppKey() {
        return appKey;
    }

    public Domain getDomain() {
        return domain;
    }

    public Orientation getOrientation() {
        return orientation;
    }

    public void setAppID(int appID) {
        this.appID = appID;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setDomain(Domain domain) {
        this.domain = domain;
    }

    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;
    }
}
