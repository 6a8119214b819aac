/*
 * Lifecycle hooks a channel implementation receives; as an IBaseListener it sits in the SDK's list
 * for this sub-interface.
 */
package com.galvafen.sdk;

import android.content.Intent;

import com.galvafen.sdk.common.IBaseListener;

/**
 * 渠道Activity生命周期回调，GalvaFenGameSDK把宿主Activity的生命周期转发给每个注册的实现
 *
 */
public interface IActivityCallback extends IBaseListener {

	void onDestroy();

	void onPause();

	void onResume();

	void onActivityResult(int requestCode, int resultCode, Intent data);

	void onStop();

	void onStart();

	void onRestart();

	void onNewIntent(Intent intent);
}
