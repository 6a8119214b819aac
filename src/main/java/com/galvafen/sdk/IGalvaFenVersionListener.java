package com.galvafen.sdk;

import com.galvafen.sdk.common.IBaseListener;

/**
 * 版本更新回调方法
 *
 */
public interface IGalvaFenVersionListener extends IBaseListener {

	/**
	 * 返回请求结果
	 */
	void onResult(String result);
}
