package com.galvafen.sdk;

import com.galvafen.sdk.common.IBaseListener;

/**
 * 防沉迷回调方法
 *
 */
public interface IGalvaFenAntiAddictionListener extends IBaseListener {

	/**
	 * 返回请求结果
	 */
	void onResult(String result);
}
