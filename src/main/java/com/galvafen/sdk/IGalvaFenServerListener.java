package com.galvafen.sdk;

import com.galvafen.sdk.common.IBaseListener;

/**
 * 服务器回调方法
 *
 */
public interface IGalvaFenServerListener extends IBaseListener {

	/**
	 * 返回请求结果
	 */
	void onResult(String result);
}
