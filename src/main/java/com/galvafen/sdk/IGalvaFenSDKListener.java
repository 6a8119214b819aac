package com.galvafen.sdk;

import com.galvafen.sdk.common.IBaseListener;

/**
 * SDK操作结果回调方法
 *
 */
public interface IGalvaFenSDKListener extends IBaseListener {

	/**
	 * 返回结果码和结果信息
	 */
	void onResult(int code, String msg);
}
