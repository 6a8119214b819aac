/*
 * Every lifecycle, result and new-intent call here returns at once without touching any state. An
 * instance can be registered as it is, and subclasses add behaviour one event at a time.
 */
package com.galvafen.sdk;

import android.content.Intent;

/**
 * IActivityCallback with every method doing nothing, so a listener overrides only what it needs.
 */
public class ActivityCallbackAdapter implements IActivityCallback {

	@Override
	public void onDestroy() {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onRestart() {
	}

	@Override
	public void onNewIntent(Intent intent) {
	}
}
