package com.galvafen.sdk;

import com.galvafen.sdk.common.IBaseListener;

/**
 * 支付系统回调方法
 *
 */
public interface IGalvaFenPayListener extends IBaseListener {

	/**
	 * 返回支付结果
	 */
	void onPayResult(String result);
}
