/*
 * Listener called through obationFinish, with no arguments and no result.
 */
package com.galvafen.gamedata.utils.gpu;

/**
 * GPU信息获取完成的回调
 */
public interface GpuObationListener {

	public void obationFinish();

}
