/*
 * Schedules local notifications from start intents and shows each one at its date. onStartCommand
 * parses the date, saves the notification under its id in SharedPreferences and posts a delayed
 * runnable on the main looper. When that runnable runs, show builds and posts the notification,
 * deletes its saved entries and stops the service once nothing is pending. The key list "head" and
 * the mPending map must stay in step: this keeps each saved id shown once and lets a restart with
 * the same id replace the earlier timer.
 */
package com.Drabeto.jay;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Local notifications. Each start carries one notification; it is kept in the "localService"
 * preferences in the layout MessageReceiver reads (so it survives a reboot), shown at its date and
 * then dropped from the preferences.
 */
public class NotificationService extends Service {
	/**
	 * Only used as the notification channel id; onCreate names the preferences file with its own
	 * literal.
	 */
	private static final String CHANNEL_ID = "localService";

	private Handler mHandler = null;
	private SharedPreferences mPrefs = null;
	// Pending notifications by key, the key being the notification id as text
	private Map<String, Runnable> mPending = new HashMap<String, Runnable>();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mHandler = new Handler(Looper.getMainLooper());
		mPrefs = getSharedPreferences("localService", MODE_PRIVATE);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);

		// -1 when the extra is missing; it then becomes the key "-1" like any other id.
		int id = intent.getIntExtra("notifyid", -1);
		long date;
		try {
			// Parsed in the device's default time zone; text that doesn't match the pattern drops
			// the request before anything is saved.
			date = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").parse(
					intent.getStringExtra("notifydate")).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
			return START_NOT_STICKY;
		}
		final String key = String.valueOf(id);

		// A notification started again with the same id replaces the saved one
		List<String> keys = getKeys();
		if (!keys.contains(key))
			keys.add(key);
		// Each field is stored under its name plus the key, so id 7 gives id7, date7 and title7,
		// and head holds the keys joined by pipes, such as 3|7; commit writes before the timer is
		// posted.
		mPrefs.edit().putString("head", TextUtils.join("|", keys))
				.putInt("id" + key, id)
				.putLong("date" + key, date)
				.putString("title" + key, intent.getStringExtra("notifytitle"))
				.putString("content" + key, intent.getStringExtra("notifycontent"))
				.putInt("type" + key, intent.getIntExtra("notifytype", -1))
				.commit();

		Runnable show = new Runnable() {
			@Override
			public void run() {
				show(key);
			}
		};
		// Replacing the runnable for the same key and removing the old one means a repeated id
		// shows only once, at its newest date.
		Runnable old = mPending.put(key, show);
		if (old != null)
			mHandler.removeCallbacks(old);
		// A date already past shows at once
		mHandler.postDelayed(show, date - System.currentTimeMillis());

		// The saved notifications are started again by MessageReceiver, not by a sticky restart
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		// Unshown notifications stay saved for MessageReceiver to start again
		for (Runnable show : mPending.values())
			mHandler.removeCallbacks(show);
		mPending.clear();
		super.onDestroy();
	}

	/**
	 * Parses head into a mutable list; an empty or missing head gives an empty list rather than a
	 * list with one empty key.
	 */
	private List<String> getKeys() {
		String head = mPrefs.getString("head", "");
		List<String> keys = new ArrayList<String>();
		if (!head.equals(""))
			keys.addAll(Arrays.asList(head.split("\\|")));
		return keys;
	}

	private void show(String key) {
		// The saved id serves as both the notification id and the PendingIntent request code, so
		// notifications with different ids don't overwrite each other or each other's tap intent.
		int id = mPrefs.getInt("id" + key, -1);
		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Notification.Builder builder;
		// From API 26 a notification must name a channel; creating a channel that already exists
		// is allowed, so this runs on every show.
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					getApplicationInfo().loadLabel(getPackageManager()),
					NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(this, CHANNEL_ID);
		} else
			builder = new Notification.Builder(this);

		// A tap brings MainActivity up with the id, which its onNewIntent hands to the engine
		Intent intent = new Intent(this, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("notifyid", id);
		// FLAG_UPDATE_CURRENT refreshes the extras when an intent with the same request code
		// already exists.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, id, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		builder.setSmallIcon(getApplicationInfo().icon)
				.setContentTitle(mPrefs.getString("title" + key, ""))
				.setContentText(mPrefs.getString("content" + key, ""))
				.setContentIntent(pendingIntent)
				.setAutoCancel(true);
		manager.notify(id, builder.build());

		// Shown: drop it from the preferences
		List<String> keys = getKeys();
		keys.remove(key);
		// Removes every field for this key in one commit and leaves the entries of other pending
		// notifications untouched.
		mPrefs.edit().putString("head", TextUtils.join("|", keys))
				.remove("id" + key).remove("date" + key).remove("title" + key)
				.remove("content" + key).remove("type" + key)
				.commit();
		mPending.remove(key);
		// Stops only when no runnable is left, so a later notification that is still pending keeps
		// the service alive.
		if (mPending.isEmpty())
			stopSelf();
	}
}
