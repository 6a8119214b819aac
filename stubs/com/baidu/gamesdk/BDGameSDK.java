package com.baidu.gamesdk;

import android.app.Activity;
import android.app.Application;

import com.baidu.platformsdk.PayOrderInfo;

/**
 * Stand-in for Baidu's game SDK (the channel's sign-in, float view, real-name state, billing and
 * exit dialog); the Baidu service can't be had here. It answers every call at once, on the calling
 * thread, from what it was given:
 * - init succeeds (0) when the settings carry an app id above 0 and an app key, else fails (-10);
 * - login succeeds (0) once init has succeeded, signing in the user "bd&lt;appID&gt;" with a new
 *   access token per login; before init it fails (-21);
 * - the real-name state of a signed-in user is 0 (unknown: the stand-in holds no real-name record);
 * - billing answers unpaid (-31, pay fail) unless a test calls setPayResult first; an order of 0
 *   cents or less is always unpaid;
 * - the exit dialog is taken as confirmed.
 * Each call prints a "[baidu]" line so a run can be read.
 */
public class BDGameSDK {

    private static BDGameSDKSetting setting;
    private static boolean inited = false;
    private static boolean logined = false;
    private static String loginUid;
    private static String loginAccessToken;
    private static int loginCount = 0;
    private static int payResult = -31;

    public static void initApplication(Application app) {
        System.out.println("[baidu] initApplication " + app);
    }

    public static void init(Activity activity, BDGameSDKSetting sdkSetting, IResponse<Void> response) {
        setting = sdkSetting;
        inited = sdkSetting.getAppID() > 0 && sdkSetting.getAppKey() != null && sdkSetting.getAppKey().length() > 0;
        System.out.println("[baidu] init appId=" + sdkSetting.getAppID() + " domain=" + sdkSetting.getDomain()
                + " orientation=" + sdkSetting.getOrientation() + " -> " + (inited ? 0 : -10));
        if (inited) {
            response.onResponse(0, "init success", null);
        } else {
            response.onResponse(-10, "app id or app key missing", null);
        }
    }

    public static void getAnnouncementInfo(Activity activity) {
        System.out.println("[baidu] getAnnouncementInfo");
    }

    /**
     * The float view's account switch is Baidu's own UI, which the stand-in has not, so the
     * listener is never called.
     */
    public static void setSuspendWindowChangeAccountListener(IResponse<Void> listener) {
        System.out.println("[baidu] setSuspendWindowChangeAccountListener");
    }

    /**
     * Session expiry comes from Baidu's server, which the stand-in has not, so the listener is
     * never called.
     */
    public static void setSessionInvalidListener(IResponse<Void> listener) {
        System.out.println("[baidu] setSessionInvalidListener");
    }

    public static void login(IResponse<Void> response) {
        if (!inited) {
            System.out.println("[baidu] login before init -> -21");
            response.onResponse(-21, "sdk not inited", null);
            return;
        }
        loginCount++;
        logined = true;
        loginUid = "bd" + setting.getAppID();
        loginAccessToken = loginUid + "-" + loginCount + "-" + Integer.toHexString((setting.getAppKey() + loginCount).hashCode());
        System.out.println("[baidu] login uid=" + loginUid + " token=" + loginAccessToken);
        response.onResponse(0, "login success", null);
    }

    public static boolean isLogined() {
        return logined;
    }

    public static String getLoginAccessToken() {
        return loginAccessToken;
    }

    public static String getLoginUid() {
        return loginUid;
    }

    public static void logout() {
        System.out.println("[baidu] logout uid=" + loginUid);
        logined = false;
        loginUid = null;
        loginAccessToken = null;
    }

    public static void showFloatView(Activity activity) {
        System.out.println("[baidu] showFloatView");
    }

    public static void closeFloatView(Activity activity) {
        System.out.println("[baidu] closeFloatView");
    }

    public static void onResume(Activity activity) {
        System.out.println("[baidu] onResume");
    }

    public static void onPause(Activity activity) {
        System.out.println("[baidu] onPause");
    }

    public static void gameExit(Activity activity, OnGameExitListener listener) {
        System.out.println("[baidu] gameExit confirmed");
        listener.onGameExit();
    }

    public static void queryLoginUserAuthenticateState(Activity activity, IResponse<Integer> response) {
        if (!logined) {
            System.out.println("[baidu] queryLoginUserAuthenticateState not logged in -> -1");
            response.onResponse(-1, "not logged in", null);
            return;
        }
        System.out.println("[baidu] queryLoginUserAuthenticateState uid=" + loginUid + " -> 0");
        response.onResponse(0, "query success", 0);
    }

    /**
     * Answers the code set by setPayResult (-31 unpaid by default): 0 paid, -30 cancelled, -31
     * failed, -32 waiting.
     */
    public static void pay(PayOrderInfo orderInfo, String notifyUrl, IResponse<PayOrderInfo> response) {
        int code = logined && orderInfo.getTotalPriceCent() > 0 ? payResult : -31;
        System.out.println("[baidu] pay " + orderInfo + " -> " + code);
        switch (code) {
            case 0:
                response.onResponse(0, "pay success", orderInfo);
                break;
            case -30:
                response.onResponse(-30, "pay cancel", orderInfo);
                break;
            case -32:
                response.onResponse(-32, "pay wait", orderInfo);
                break;
            default:
                response.onResponse(code, "pay fail", orderInfo);
                break;
        }
    }

    /**
     * For tests: the code the next payments answer with (0 paid, -30 cancel, -31 fail, -32 wait).
     */
    public static void setPayResult(int code) {
        payResult = code;
    }
}
