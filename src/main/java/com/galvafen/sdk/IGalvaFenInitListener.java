package com.galvafen.sdk;

import com.galvafen.sdk.common.IBaseListener;

/**
 * 渠道初始化回调方法
 *
 */
public interface IGalvaFenInitListener extends IBaseListener {

	/**
	 * 返回请求结果
	 */
	void onResult(String result);
}
