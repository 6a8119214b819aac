/*
 * Acts as the single entry point for user features. init obtains the IUser component from
 * ComponentFactory, and login, logout, float-menu, account-center and similar calls are forwarded
 * to it, doing nothing until init has set it. The constructor registers an SDK listener that turns
 * init, login and exit result codes into JSON via GalvaFenGameConfig.buildResult and hands them
 * back through GalvaFenGameSDK. getToken separately exchanges a login sid for user info with a
 * blocking POST to the token endpoint.
 */
package com.galvafen.sdk.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.galvafen.sdk.GalvaFenCode;
import com.galvafen.gamedata.model.beanmodel.UserExtraData;
import com.galvafen.gamedata.utils.FormatUtil;
import com.galvafen.gamedata.utils.GalvaFenSharedPUtils;
import com.galvafen.gamedata.utils.LogUtil;
import com.galvafen.gamedata.utils.encryption.Base64Utils;
import com.galvafen.sdk.IGalvaFenSDKListener;
import com.galvafen.sdk.GalvaFenGameSDK;
import com.galvafen.sdk.common.GalvaFenGameConfig;
import com.galvafen.sdk.http.HttpConstant;
import com.galvafen.sdk.http.HttpUtil;
import com.galvafen.sdk.model.bean.AccessToken;
import com.galvafen.sdk.model.bean.GalvaFenUserModel;
import com.galvafen.sdk.utils.ComponentFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * GalvaFenUser是SDK用户体系的外观类，所有与用户体系相关的SDK接口封装在其中。
 */
public class GalvaFenUser {

    private static GalvaFenUser instance = null;

    /**
     * Stays null until init runs. Each forwarding method checks it, so calls made earlier are
     * silently dropped and the has* queries return false.
     */
    private IUser userComponent = null;

    private GalvaFenUser() {
        // Registered once, when the singleton is first created, so this class attaches only one
        // listener.
        GalvaFenGameSDK.getInstance().addSDKListener(new IGalvaFenSDKListener() {

            // This field is reused across callbacks, but the login-success branch declares a local
            // of the same name instead of writing to it.
            private String result;

            @Override
            public void onResult(int retCode, final String message) {
                switch (retCode) {
                    case GalvaFenCode.CODE_INIT_SUCCESS:
                        result = GalvaFenGameConfig.buildResult(retCode, message, null);
                        GalvaFenGameSDK.getInstance().onInitResult(result);
                        break;
                    case GalvaFenCode.CODE_INIT_FAIL:
                        result = GalvaFenGameConfig.buildResult(retCode, message, null);
                        GalvaFenGameSDK.getInstance().onInitResult(result);
                        break;
                    case GalvaFenCode.CODE_LOGIN_SUCCESS:
                        // The sid is message's bytes passed through Base64Utils.encode. If
                        // encoding throws, data is sent without sid. The game receives the fixed
                        // text login success! rather than message.
                        JSONObject data = new JSONObject();
                        try {
                            data.put("sid", Base64Utils.encode(message.getBytes()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        String result = GalvaFenGameConfig.buildResult(
                                GalvaFenCode.CODE_LOGIN_SUCCESS,
                                "login success!", data);

                        GalvaFenGameSDK.getInstance().onLoginResult(result);
                        break;
                    case GalvaFenCode.CODE_LOGIN_FAIL:
                        result = GalvaFenGameConfig.buildResult(retCode, message, null);
                        GalvaFenGameSDK.getInstance().onLoginResult(result);
                        break;
                    case GalvaFenCode.CODE_LOGIN_CANCEL:
                        result = GalvaFenGameConfig.buildResult(retCode, message, null);
                        GalvaFenGameSDK.getInstance().onLoginResult(result);
                        break;
                    // Exit is forwarded with an empty string and no JSON. Codes not listed in this
                    // switch are ignored.
                    case GalvaFenCode.CODE_EXIT:
                        GalvaFenGameSDK.getInstance().onExit("");
                        break;
                }
            }
        });
    }

    public static GalvaFenUser getInstance() {
        if (instance == null) {
            instance = new GalvaFenUser();
        }
        return instance;
    }

    /**
     * 退出
     */
    public void exit() {
        if (userComponent != null) {
            userComponent.exit();
        }
    }

    /**
     * Posts the sid with base params and no signature through the blocking httpSynPost, so it must
     * run off the main thread. Returns null when offline, on I/O failure, on a status other than
     * 200, on empty data or on a parse error; every exception is caught and logged. The parsed
     * GalvaFenUserModel is returned as an AccessToken, so it must be a subtype of it.
     */
    public AccessToken getToken(String sid) {
        GalvaFenUserModel userModel = null;
        try {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("sid", sid);
            String response = HttpUtil.getInstance().httpSynPost(
                    HttpConstant.HTTP_OAUTH_TOKEN, params, true, false);
            if (TextUtils.isEmpty(response)) {
                return userModel;
            }
            JSONObject jsonObject = JSONObject.parseObject(response);
            String data = jsonObject.getString("data");
            int status = jsonObject.getIntValue("status");
            String message = jsonObject.getString("message");

            // Only status 200 with non-empty data counts as success: {"status":200,"data":{...}}
            // is parsed and stored via setUserInfo. Any other status also removes the saved
            // galvafen_key_token2 preference.
            if (status == 200 && !FormatUtil.isEmpty(data)) {
                userModel = JSON.parseObject(data, GalvaFenUserModel.class);
                LogUtil.d("用户信息：" + JSON.toJSONString(userModel));
                GalvaFenGameSDK.getInstance().setUserInfo(userModel);
            } else {
                LogUtil.e("get token fail!" + "code:" + status + ",message:"
                        + message);
                GalvaFenSharedPUtils.remove(
                        GalvaFenGameSDK.getInstance().getContext(),
                        "galvafen_key_token2");
            }

        } catch (JSONException e) {
            LogUtil.e("get token result json error!", e);
        } catch (Throwable throwable) {
            LogUtil.e("get token fail!", throwable);
        }
        return userModel;
    }

    /**
     * The has* methods ask the component by method name whether it supports the call, and return
     * false before init.
     */
    public boolean hasAccountCenter() {
        if (userComponent == null)
            return false;
        return userComponent.isSupportMethod("showAccountCenter");
    }

    public boolean hasLogout() {
        if (userComponent == null)
            return false;
        return userComponent.isSupportMethod("logout");
    }

    public boolean hasSwitchLogin() {
        if (userComponent == null)
            return false;
        return userComponent.isSupportMethod("switchLogin");
    }

    /**
     * 隐藏浮标
     */
    public void hideFloatMenu() {
        if (userComponent != null) {
            userComponent.hideFloatMenu();
        }
    }

    /**
     * 初始化用户组件
     */
    public void init() {
        // Casts whatever the factory returns for TYPE_USER. A null result leaves every forwarding
        // method a no-op, and an object that is not an IUser throws ClassCastException here.
        userComponent = (IUser) ComponentFactory.getInstance().initComponent(GalvaFenGameSDK.TYPE_USER);
    }

    /**
     * 登录
     */
    public void login() {
        if (userComponent != null) {
            userComponent.login();
        }
    }

    /**
     * 登出
     */
    public void logout() {
        if (userComponent != null) {
            userComponent.logout();
        }
    }

    public void queryAntiAddiction() {
        if (userComponent != null) {
            userComponent.queryAntiAddiction();
        }
    }

    /**
     * 实名注册
     */
    public void realNameRegister() {
        if (userComponent != null) {
            userComponent.realNameRegister();
        }
    }

    /**
     * 显示账号中心
     */
    public void showAccountCenter() {
        if (userComponent != null) {
            userComponent.showAccountCenter();
        }
    }

    /**
     * 显示浮标
     */
    public void showFloatMenu() {
        if (userComponent != null) {
            userComponent.showFloatMenu();
        }
    }

    /**
     * 提交角色数据
     *
     * @param extraData 角色数据
     */
    public void submitExtraData(UserExtraData extraData) {
        if (userComponent != null) {
            userComponent.submitExtraData(extraData);
        }
    }

    /**
     * 切换账号
     */
    public void switchLogin() {
        if (userComponent != null) {
            userComponent.switchLogin();
        }
    }
}
