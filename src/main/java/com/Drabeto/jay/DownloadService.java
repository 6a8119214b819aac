/*
 * Keeps a native engine running in the background once the service is started with a stored
 * parameter. The engine is initialized, and then a worker thread ticks it about once per second
 * with the elapsed milliseconds. Each tick checks the network state the engine reports: leaving
 * wifi deletes the engine state and pauses ticking, and returning to wifi initializes it again.
 * onDestroy interrupts the thread to end its loop.
 */
package com.Drabeto.jay;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.Drabeto.F3D.FancyJni;

public class DownloadService extends Service {
	static final int _NETWORK_STATE_WIFI = 1;

	private Service mService = null;
	private FancyJni mJni = null;
	private MessageThread mThread = null;
	private String mFoaParam = null;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		UIGlobal.context = this.getApplicationContext();
		mService = this;
		mJni = new FancyJni(getAssets());
		mThread = new MessageThread();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);

		SharedPreferences spref = this.getSharedPreferences("monitorService", MODE_PRIVATE);
		mFoaParam = spref.getString("foaparam", null);

		// Without a stored "foaparam" value, nothing is initialized and the thread is not started.
		if (mFoaParam != null) {
			mJni.FancyInit(mService, mFoaParam, "",
					mService.getFilesDir().toString(), 6);
			// The worker thread may only be started once per service instance
			if (mThread.getState() == Thread.State.NEW) {
				mThread.start();
			}
		}

		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		mThread.interrupt();
		super.onDestroy();
	}
	
	class MessageThread extends Thread {
		private long lastTime = 0;
		private boolean isPaused = false;

		@Override
		public void run() {
			super.run();

			while (true) {
				try {
					// onDestroy's interrupt ends the loop.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					return;
				}

				int currentNetworkState = mJni.GetNetworkState();

				// Only work while on wifi; tear down when leaving it and re-init when it returns
				if (isPaused != true || currentNetworkState == _NETWORK_STATE_WIFI) {
					if (isPaused == true
						&& currentNetworkState == _NETWORK_STATE_WIFI) {
						isPaused = false;
						mJni.FancyInit(mService, mFoaParam, "",
								mService.getFilesDir().toString(), 6);
					}
					else if (isPaused == false
						&& currentNetworkState != _NETWORK_STATE_WIFI) {
						isPaused = true;
						mJni.FancyDelete(mService);
						continue;
					}
					
					long currentTime = System.currentTimeMillis();
					// lastTime is zero only on the first tick, so that tick gets 0. A pause does
					// not reset it, so the first tick after wifi returns gets the whole paused
					// interval.
					if (lastTime == 0) {
						lastTime = currentTime;
					}
					mJni.FancyRender((int)(currentTime - lastTime));
					lastTime = currentTime;
				}
			}
		}
	};
}
