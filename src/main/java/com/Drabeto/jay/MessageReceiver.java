/*
 * Handles broadcasts around NotificationService. If the service is running, a reboot or shutdown
 * action stops it. Otherwise it rebuilds one start request for each notification saved in the
 * "localService" preferences and starts the service with it.
 */
package com.Drabeto.jay;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MessageReceiver extends BroadcastReceiver {

	/**
	 * Matches by substring, so any running service whose class name contains classname counts; an
	 * empty list gives false.
	 */
	private boolean IsServiceRunning(Context context, String classname) {
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> list = activityManager
				.getRunningServices(Integer.MAX_VALUE);

		if (list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).service.getClassName()
						.indexOf(classname) != -1)
					return true;
			}
		} else
			return false;
		return false;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (IsServiceRunning(context, NotificationService.class.getName())) {
			if (intent.getAction().equals(Intent.ACTION_REBOOT)
					|| intent.getAction().equals(Intent.ACTION_SHUTDOWN))
				context.stopService(new Intent(context,
						NotificationService.class));
		} else {
			// "head" holds the saved entry keys joined by pipes, and each key is the suffix of its
			// id, date, title, content and type fields.
			SharedPreferences sp = context.getSharedPreferences("localService",
					Context.MODE_PRIVATE);
			String head = sp.getString("head", "");
			if (!head.equals("")) {
				// The pipe is escaped because split takes a regex; for example "3|7" yields keys
				// "3" and "7", read as id3, date3 and so on.
				String[] arr = head.split("\\|");
				for (int i = 0; i < arr.length; i++) {
					Intent notificationIntent = new Intent(context,
							NotificationService.class);

					notificationIntent.putExtra("notifyid",
							sp.getInt("id" + arr[i], -1));
					// A missing date reads as -1 ms, so it is formatted as the instant just before
					// the epoch.
					notificationIntent.putExtra("notifydate",
							new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss")
									.format(new Date(sp.getLong("date" + arr[i],
											-1))));
					notificationIntent.putExtra("notifytitle",
							sp.getString("title" + arr[i], ""));
					notificationIntent.putExtra("notifycontent",
							sp.getString("content" + arr[i], ""));
					notificationIntent.putExtra("notifytype",
							sp.getInt("type" + arr[i], -1));
					context.startService(notificationIntent);
				}
			}
		}
	}
}
