package com.galvafen.sdk;

import com.galvafen.sdk.common.IBaseListener;

/**
 * 用户系统回调方法
 *
 */
public interface IGalvaFenUserListener extends IBaseListener {

	/**
	 * 登录结果
	 */
	void onLoginResult(String result);

	/**
	 * 登出结果
	 */
	void onLogoutResult(String result);

	/**
	 * 退出游戏
	 */
	void onExit(String result);
}
