/*
 * Integer result codes passed to SDK callbacks for init, login, account switching, payment, extra
 * role data, anti-addiction, update checks and server calls. The codes up to payment success run
 * from 100000 to 100009. Payment failure onward use 1000010 to 1000025, so their digit count
 * changes from six to seven. 1000022 is not assigned. 0 means an unknown error and -1 tells the
 * game to exit.
 */
package com.galvafen.sdk;

/**
 * 常量返回集合
 */
public class GalvaFenCode {

	/** 未知错误 **/
	public static final int CODE_UNKNOWN = 0;
	/** 加载 **/
	public static final int CODE_LOADING = 100000;
	/** 初始化成功 **/
	public static final int CODE_INIT_SUCCESS = 100001;
	/** 初始化失败 **/
	public static final int CODE_INIT_FAIL = 100002;
	/** 登录成功 **/
	public static final int CODE_LOGIN_SUCCESS = 100003;
	/** 登录失败 **/
	public static final int CODE_LOGIN_FAIL = 100004;
	/** 登录取消 **/
	public static final int CODE_LOGIN_CANCEL = 100005;
	/** 切换账号登录成功 **/
	public static final int CODE_SWITCH_LOGIN_SUCCESS = 100006;
	/** 切换账号登录失败 **/
	public static final int CODE_SWITCH_LOGIN_FAIL = 100007;
	/** 切换账号登录取消 **/
	public static final int CODE_SWITCH_LOGIN_CANCEL = 100008;

	/** 支付成功 **/
	public static final int CODE_PAY_SUCCESS = 100009;
	/** 支付失败 **/
	public static final int CODE_PAY_FAIL = 1000010;
	/** 支付等待 **/
	public static final int CODE_PAY_WAIT = 1000011;
	/** 支付取消 **/
	public static final int CODE_PAY_CANCEL = 1000012;

	/** 上传额外角色信息 **/
	public static final int CODE_SUBMIT_EXTRADATA = 1000013;
	/** 查询防沉迷成功 **/
	public static final int CODE_QUERY_ANTIADDICTION_SUCCESS = 1000014;
	/** 查询防沉迷失败 **/
	public static final int CODE_QUERY_ANTIADDICTION_FAIL = 1000015;
	/** 退出账号返回 **/
	public static final int CODE_LOGINOUT = 1000016;
	/** 游戏应该退出 **/
	public static final int CODE_EXIT = -1;

	/** 更新 游戏有更新 **/
	public static final int CODE_HAS_NEW_VERSION = 1000017;
	/** 更新 游戏无需更新 **/
	public static final int CODE_NO_UPDATE = 1000018;
	/** 防沉迷 未知 **/
	public static final int CODE_ANTIADDICTION_UNKNOWN = 1000019;
	/** 防沉迷 未成年 **/
	public static final int CODE_ANTIADDICTION_JUVENILES = 1000020;
	/** 防沉迷 成年 **/
	public static final int CODE_ANTIADDICTION_ADULT = 1000021;

	/** 获取版本号失败 **/
	public static final int CODE_CHECKVERSION_FAIL = 1000023;
	/** 服务器成功 **/
	public static final int CODE_SERVER_SUCCESS = 1000024;
	/** 服务器失败 **/
	public static final int CODE_SERVER_FAIL = 1000025;

	/**
	 * Reuses the HTTP not-found status as a code. Its value 404 lies outside both the six-digit
	 * and seven-digit ranges above.
	 */
	public static final int CODE_NOT_FOUND = 404;
}
