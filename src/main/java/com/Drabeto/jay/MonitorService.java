/*
 * Keeps a background thread that checks every second whether this app is in a running task. It
 * starts DownloadService when the app is absent and stops it when the app comes back. onDestroy
 * interrupts the thread and sends the android.intent.action.MONITOR broadcast.
 */
package com.Drabeto.jay;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import java.util.List;

public class MonitorService extends Service {

	private MessageThread mThread = null;
	private Context mContext = null;
	private String mPackageName = null;

	class MessageThread extends Thread {

		private boolean mIsRunning = false;
		/**
		 * Set only by this thread, so start and stop requests go out only when the state changes.
		 */
		private boolean mIsDownloading = false;

		@Override
		public void run() {
			super.run();
			ActivityManager mActivityManager;
			// Loops until onDestroy interrupts it.
			while (true) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					// An interrupt that comes while the thread is not sleeping stays pending, so
					// the next sleep throws and the loop still ends here.
					return;
				}
				mActivityManager = (ActivityManager) mContext
						.getSystemService(Context.ACTIVITY_SERVICE);
				List<ActivityManager.RunningTaskInfo> tasksInfo = mActivityManager
						.getRunningTasks(Integer.MAX_VALUE);

				// Re-check on every pass whether the app is in a running task
				mIsRunning = false;
				for (ActivityManager.RunningTaskInfo info : tasksInfo) {
					// A task counts only when both its top and base activities belong to this
					// package.
					if (info.topActivity.getPackageName().equals(mPackageName)
							&& info.baseActivity.getPackageName().equals(
									mPackageName)) {
						mIsRunning = true;
						break;
					}
				}

				// Four cases: absent and idle starts the download; present and downloading stops
				// it; the other two change nothing.
				if (!mIsRunning && !mIsDownloading) {
					mIsDownloading = true;
					mContext.startService(new Intent(mContext,
							DownloadService.class));
					System.out.println("start download");
				} else if (mIsRunning && mIsDownloading) {
					mIsDownloading = false;
					mContext.stopService(new Intent(mContext,
							DownloadService.class));
					System.out.println("stop download");
				}
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = getApplicationContext();
		mThread = new MessageThread();
		mThread.start();
		mPackageName = mContext.getPackageName();
	}

	@Override
	public void onDestroy() {
		mThread.interrupt();
		mContext.sendBroadcast(new Intent("android.intent.action.MONITOR"));
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		// START_STICKY asks the system to recreate the service after it is killed.
		return START_STICKY;
	}
}
