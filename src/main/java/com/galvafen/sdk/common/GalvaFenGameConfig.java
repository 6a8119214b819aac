/*
 * Holds the app's identity and settings (app id, app key, secret key, debug flag, screen
 * orientation) as plain get/set properties, next to static version constants and a helper that
 * wraps a status code, message and payload into the JSON string handed back to the game.
 */
package com.galvafen.sdk.common;

import android.content.pm.ActivityInfo;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

/**
 * Android平台游戏配置
 */
public class GalvaFenGameConfig {

    public static boolean HOST_DEBUG = false;

    /**
     * API版本号
     */
    public static final String API_VERSION = "1.2";

    /**
     * sdk版本号
     */
    public static final String SDK_VERSION = "1.5.4";

    private String appId;
    private String appKey;

    private String secretKey;

    private boolean isDebugState = false;

    // 默认屏幕方向
    private int orientation = ActivityInfo.SCREEN_ORIENTATION_USER;

    /**
     * 构建返回给游戏的标准JSON字符串
     */
    public static String buildResult(int code, String msg, Object data) {
        // Builds {"status":code,"msg":msg,"data":data}. fastjson omits keys whose value is null
        // when serializing by default, so buildResult(200, "ok", null) produces only status and
        // msg.
        JSONObject result = new JSONObject();
        try {
            result.put("status", code);
            result.put("msg", msg);
            result.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result.toString();
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public int getOrientation() {
        return orientation;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public boolean isDebugState() {
        return isDebugState;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setDebugState(boolean isDebugState) {
        this.isDebugState = isDebugState;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }


    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

}
