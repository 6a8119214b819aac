/*
 * Wraps BDGameSDK for the adapter: initSDK reads app id, key and orientation from the SDK params,
 * starts Baidu, forwards activity lifecycle events and installs the account listeners. Login, pay,
 * exit and anti-addiction calls go to BDGameSDK with callbacks that turn Baidu result codes into
 * GalvaFenCode values for GalvaFenGameSDK. One shared login callback serves explicit login, the
 * floating-window account switch and the re-login after a session expires.
 */
package com.galvafen.sdk.p;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.baidu.gamesdk.ActivityAdPage;
import com.baidu.gamesdk.ActivityAnalytics;
import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.BDGameSDKSetting;
import com.baidu.gamesdk.IResponse;
import com.baidu.gamesdk.OnGameExitListener;
import com.baidu.platformsdk.PayOrderInfo;
import com.galvafen.sdk.GalvaFenCode;
import com.galvafen.gamedata.utils.LogUtil;
import com.galvafen.sdk.ActivityCallbackAdapter;
import com.galvafen.sdk.IActivityCallback;
import com.galvafen.sdk.GalvaFenGameSDK;
import com.galvafen.sdk.GalvaFenSDKParams;
import com.galvafen.sdk.common.GalvaFenGameConfig;
import com.galvafen.sdk.model.PayParams;

/**
 * Singleton around BDGameSDK. Every Baidu response is turned into a numeric result code passed to
 * GalvaFenGameSDK.onResult.
 */
public class BaiduSDK {

    /**
     * Created on the first getInstance call; BaiduPay and BaiduUser both reach this same object
     * through getInstance.
     */
    private static BaiduSDK instance = null;
    /**
     * appId, appKey and isLandScape are set by parseSDKParams and read only when initSDK builds
     * the Baidu settings.
     */
    private int appId;
    private String appKey;
    private boolean isLandScape = false;

    private BaiduSDK() {
    }

    public static BaiduSDK getInstance() {
        if (null == instance) {
            instance = new BaiduSDK();
        }
        return instance;
    }

    /**
     * Params are parsed first because the no-argument initSDK builds the Baidu settings from the
     * fields parseSDKParams fills; BaiduUser's constructor makes this call.
     */
    void initSDK(GalvaFenSDKParams sdkParams) {
        parseSDKParams(sdkParams);
        initSDK();
    }

    private void parseSDKParams(GalvaFenSDKParams sdkParams) {
        isLandScape = sdkParams.getBoolean("key_isLandScape");
        appId = sdkParams.getInt("BAIDUSDK_APPID");
        appKey = sdkParams.getString("BAIDUSDK_APPKEY");
    }

    /**
     * Passes the settings to BDGameSDK.init, whose callback reports the init result, then, without
     * waiting for that result, sets up the ad page and analytics helpers, the lifecycle forwarding
     * and the two account listeners.
     */
    private void initSDK() {
        BDGameSDKSetting bdGameSDKSetting = new BDGameSDKSetting();
        bdGameSDKSetting.setAppID(appId);
        bdGameSDKSetting.setAppKey(appKey);
        // The debug flag of GalvaFenGameSDK chooses the Baidu debug or release domain.
        bdGameSDKSetting.setDomain(GalvaFenGameSDK.getInstance().isDebug() ? BDGameSDKSetting.Domain.DEBUG : BDGameSDKSetting.Domain.RELEASE);
        // isLandScape true selects LANDSCAPE; false, the default, selects PORTRAIT.
        bdGameSDKSetting.setOrientation(isLandScape ? BDGameSDKSetting.Orientation.LANDSCAPE : BDGameSDKSetting.Orientation.PORTRAIT);
        BDGameSDK.init(GalvaFenGameSDK.getInstance().getContext(), bdGameSDKSetting, new IResponse<Void>() {

            @Override
            public void onResponse(int resultCode, String resultDesc, Void extraData) {
                // Only code 0 reports success; -10 and any other code both report CODE_INIT_FAIL
                // and differ only in message text, so a code of -5 also counts as failure.
                switch (resultCode) {
                    // 初始化失败
                    case -10:
                        GalvaFenGameSDK.getInstance().onResult(GalvaFenCode.CODE_INIT_FAIL, "SDK init fail!");
                        break;
                    default:
                        GalvaFenGameSDK.getInstance().onResult(GalvaFenCode.CODE_INIT_FAIL, "SDK init fail!启动失败");
                        break;
                    case 0:
                        GalvaFenGameSDK.getInstance().onResult(GalvaFenCode.CODE_INIT_SUCCESS, "SDK init success!");
                        // The announcement fetch is posted with runOnUiThread so it runs on the UI
                        // thread whatever thread delivers the init response.
                        GalvaFenGameSDK.getInstance().getContext().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                BDGameSDK.getAnnouncementInfo(GalvaFenGameSDK.getInstance().getContext());
                            }
                        });
                        break;
                }
            }
        });

        // Both helpers are captured by the lifecycle adapter below, which passes activity events
        // on to them.
        final ActivityAnalytics activityAnalytics = new ActivityAnalytics(GalvaFenGameSDK.getInstance().getContext());
        final ActivityAdPage activityAdPage = new ActivityAdPage(GalvaFenGameSDK.getInstance().getContext(), new ActivityAdPage.Listener() {

            @Override
            public void onClose() {

            }
        });
        // Each hook calls super first, then passes the event to the Baidu helpers; onDestroy also
        // closes the floating window, and onStop reaches only the ad page.
        GalvaFenGameSDK.getInstance().addListener(IActivityCallback.class, new ActivityCallbackAdapter() {
            @Override
            public void onDestroy() {
                super.onDestroy();
                activityAdPage.onDestroy();
                BDGameSDK.closeFloatView(GalvaFenGameSDK.getInstance().getContext());
            }

            @Override
            public void onResume() {
                super.onResume();
                activityAdPage.onResume();
                activityAnalytics.onResume();
                BDGameSDK.onResume(GalvaFenGameSDK.getInstance().getContext());
            }

            @Override
            public void onPause() {
                super.onPause();
                activityAdPage.onPause();
                activityAnalytics.onPause();
                BDGameSDK.onPause(GalvaFenGameSDK.getInstance().getContext());
            }

            @Override
            public void onStop() {
                super.onStop();
                activityAdPage.onStop();
            }
        });

        // Installed after init so that an account switch from the floating window and an expired
        // session both lead back into baiduLoginResponse.
        setSuspendWindowChangeAccountListener();
        setSessionInvalidListener();
    }

    private void setSuspendWindowChangeAccountListener() {
        BDGameSDK.setSuspendWindowChangeAccountListener(baiduLoginResponse);
    }

    /**
     * Shared by login() and the floating-window account switch. Code 0 sends the Baidu access
     * token as the success message and then shows the floating menu; -20 maps to cancel, while -21
     * and any other code map to failure.
     */
    private IResponse<Void> baiduLoginResponse = new IResponse<Void>() {
        public void onResponse(int resultCode, String resultDesc, Void extraData) {
            LogUtil.d("login this resultCode is " + resultCode);
            switch (resultCode) {
                case 0: {
                    String accessToken = BDGameSDK.getLoginAccessToken();
                    BDGameSDK.getLoginUid();

                    GalvaFenGameSDK.getInstance().onResult(GalvaFenCode.CODE_LOGIN_SUCCESS, accessToken);

                    // showFloatMenu checks isLogined again, so the float view appears only if
                    // Baidu reports a logged-in user.
                    showFloatMenu();
                }
                break;
                case -20:
                    GalvaFenGameSDK.getInstance().onResult(GalvaFenCode.CODE_LOGIN_CANCEL, "login cancel!");
                    break;
                case -21: {
                    GalvaFenGameSDK.getInstance().onResult(GalvaFenCode.CODE_LOGIN_FAIL, "login fail!");
                }
                break;

                default:
                    GalvaFenGameSDK.getInstance().onResult(GalvaFenCode.CODE_LOGIN_FAIL, "login fail!");
                    break;
            }
        }

    };

    /**
     * The new login's outcome comes back through baiduLoginResponse like any other login; a
     * nonzero code here causes nothing.
     */
    private void setSessionInvalidListener() {
        BDGameSDK.setSessionInvalidListener(new IResponse<Void>() {
            @Override
            public void onResponse(int resultCode, String resultDesc, Void extraData) {
                // 会话失效时重新登录
                if (resultCode == 0) {
                    login();
                }
            }
        });
    }

    public void login() {
        BDGameSDK.login(baiduLoginResponse);
    }

    /**
     * Calling this before login does nothing, because the float view is shown only while Baidu
     * reports a logged-in user.
     */
    public void showFloatMenu() {
        if (BDGameSDK.isLogined()) {
            BDGameSDK.showFloatView(GalvaFenGameSDK.getInstance().getContext());
        }
    }

    /**
     * Closes the float view with no login check.
     */
    public void hideFloatMenu() {
        BDGameSDK.closeFloatView(GalvaFenGameSDK.getInstance().getContext());
    }


    /**
     * Reports to the game twice, a CODE_LOGINOUT through onResult and a separate onLogoutResult
     * call, right after BDGameSDK.logout returns rather than from a Baidu callback.
     */
    public void logout() {
        BDGameSDK.logout();
        GalvaFenGameSDK.getInstance().onResult(GalvaFenCode.CODE_LOGINOUT, "logout success!");
        GalvaFenGameSDK.getInstance().onLogoutResult("logout success!");
    }

    /**
     * CODE_EXIT is reported only from inside Baidu's exit listener, so it arrives only when Baidu
     * calls onGameExit.
     */
    public void exit() {
        BDGameSDK.gameExit(GalvaFenGameSDK.getInstance().getContext(), new OnGameExitListener() {

            @Override
            public void onGameExit() {
                GalvaFenGameSDK.getInstance().onResult(GalvaFenCode.CODE_EXIT, "exit!");
            }
        });
    }

    public void queryAntiAddiction() {
        BDGameSDK.queryLoginUserAuthenticateState(GalvaFenGameSDK.getInstance().getContext(), new IResponse<Integer>() {
            @Override
            public void onResponse(int resultCode, String resultDesc, Integer extraData) {
                if (resultCode == 0) {
                    int fcmStatus = -1;
                    // Baidu states 0, 1 and 2 map to unknown, juvenile and adult; any other value
                    // leaves fcmStatus at -1.
                    switch (extraData) {
                        case 0:
                            fcmStatus = GalvaFenCode.CODE_ANTIADDICTION_UNKNOWN;
                            break;
                        case 1:
                            fcmStatus = GalvaFenCode.CODE_ANTIADDICTION_JUVENILES;
                            break;
                        case 2:
                            fcmStatus = GalvaFenCode.CODE_ANTIADDICTION_ADULT;
                            break;
                    }
                    // The status is wrapped as an antiaddiction field in a result string from
                    // GalvaFenGameConfig.buildResult; onResult gets a plain success code first,
                    // then onQueryAntiAddiction gets the full string.
                    try {
                        JSONObject jsonData = new JSONObject();
                        jsonData.put("antiaddiction", fcmStatus);
                        String result = GalvaFenGameConfig
                                .buildResult(GalvaFenCode.CODE_QUERY_ANTIADDICTION_SUCCESS,
                                        "query anti addiction success!", jsonData);
                        GalvaFenGameSDK.getInstance().onResult(GalvaFenCode.CODE_QUERY_ANTIADDICTION_SUCCESS, "QUERY_ANTIADDICTION_SUCCESS");
                        GalvaFenGameSDK.getInstance().onQueryAntiAddiction(result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A nonzero resultCode skips the mapping and passes Baidu's own description
                    // along with the failure code.
                    GalvaFenGameSDK.getInstance().onResult(GalvaFenCode.CODE_QUERY_ANTIADDICTION_FAIL, resultDesc);
                }
            }
        });
    }

    /**
     * Without a logged-in Baidu user the call returns and reports nothing; a null payParams is
     * logged and dropped. Codes 0, -32, -31 and -30 map to success, wait, fail and cancel, and no
     * other code is reported.
     */
    public void pay(final PayParams payParams) {
        if (BDGameSDK.isLogined()) {
            if (null == payParams) {
                LogUtil.e("PayParams is null!");
                return;
            }
            PayOrderInfo orderInfo = buildOrderInfo(payParams);
            BDGameSDK.pay(orderInfo, null, new IResponse<PayOrderInfo>() {

                public void onResponse(int resultCode, String resultDesc, PayOrderInfo extraData) {
                    switch (resultCode) {
                        case 0:
                            GalvaFenGameSDK.getInstance().onResult(GalvaFenCode.CODE_PAY_SUCCESS, "pay success!");
                            break;
                        case -32:
                            GalvaFenGameSDK.getInstance().onResult(GalvaFenCode.CODE_PAY_WAIT, "pay wait!");
                            break;
                        case -31:
                            GalvaFenGameSDK.getInstance().onResult(GalvaFenCode.CODE_PAY_FAIL, "pay fail!");
                            break;
                        case -30:
                            GalvaFenGameSDK.getInstance().onResult(GalvaFenCode.CODE_PAY_CANCEL, "pay cancel!");
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

    /**
     * 构造OrderInfo对象
     */
    private PayOrderInfo buildOrderInfo(PayParams payParams) {
        // Values are passed through unchanged. The price is in cents, so a price of 600 charges
        // 6.00. The CP uid comes from GalvaFenGameSDK.
        String cooperatorOrderSerial = payParams.getOrderID();
// 商品名称
        String productName = payParams.getProductName();
// 支付金额，单位分
        long totalPriceCent = payParams.getPrice();
// 兑换比率
        int ratio = payParams.getRatio();
// 开发者自定义信息
        String extInfo = payParams.getExtension();

        PayOrderInfo payOrderInfo = new PayOrderInfo();
        payOrderInfo.setCooperatorOrderSerial(cooperatorOrderSerial);
        payOrderInfo.setProductName(productName);
        payOrderInfo.setTotalPriceCent(totalPriceCent);
        payOrderInfo.setRatio(ratio);
        payOrderInfo.setExtInfo(extInfo);
        payOrderInfo.setCpUid(GalvaFenGameSDK.getInstance().getSdkUserId());
        return payOrderInfo;
    }

    /**
     * Logout reports CODE_LOGINOUT and onLogoutResult before login() starts, so the game sees the
     * logout ahead of the new login's result from baiduLoginResponse.
     */
    public void switchLogin() {
        logout();
        login();
    }
}
