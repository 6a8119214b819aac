/*
 * Checks local notifications through the "localService" preferences and Robolectric's notification
 * manager. NotificationService saves each request under its id, lists the ids in "head", posts a
 * delayed show on the main looper and removes the record once it is shown. Tests move time forward
 * by idling the looper rather than waiting, so every date is relative to the time when the test
 * starts. MessageReceiver reads the same preferences at boot and turns each saved record back into
 * a start intent.
 */
package com.Drabeto.jay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Collections;
import java.util.Date;

/**
 * Local notifications: NotificationService keeps, shows and drops them; MessageReceiver restarts
 * the saved ones after boot and stops the running service on reboot/shutdown.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {
	private Application app;
	private SharedPreferences prefs;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		prefs = app.getSharedPreferences("localService", Context.MODE_PRIVATE);
		// The queue is cleared under the renderer's lock, because the activity's code also adds to
		// it.
		synchronized (FancyGLRenderer.render) {
			FancyGLRenderer.mMessages.clear();
		}
	}

	private static Intent notify(int id, long date, String title) {
		return new Intent(RuntimeEnvironment.getApplication(), NotificationService.class)
				.putExtra("notifyid", id)
				.putExtra("notifydate", new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(new Date(date)))
				.putExtra("notifytitle", title)
				.putExtra("notifycontent", "content of " + title)
				.putExtra("notifytype", 2);
	}

	private NotificationManager manager() {
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Test
	public void notificationIsSavedShownAtItsDateTappedToTheEngineAndDropped() throws Exception {
		long date = System.currentTimeMillis() + 60000;
		ServiceController<NotificationService> service = Robolectric
				.buildService(NotificationService.class, notify(7, date, "Energy")).create().startCommand(0, 1);

		assertEquals("7", prefs.getString("head", ""));
		// Seconds are compared because the text date drops milliseconds; for example 12345678 ms
		// is saved as 12345000, and both give 12345 when divided by 1000.
		assertEquals(date / 1000, prefs.getLong("date7", 0) / 1000);
		assertEquals("Energy", prefs.getString("title7", null));
		assertEquals(2, prefs.getInt("type7", 0));
		// After 30 s of the 60 s delay, nothing has been shown yet.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertTrue(shadowOf(manager()).getAllNotifications().isEmpty());

		// 31 more seconds makes 61 s in total, which is past the due time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		Notification shown = shadowOf(manager()).getNotification(7);
		assertEquals("Energy", shown.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("content of Energy", shown.extras.getString(Notification.EXTRA_TEXT));
		assertEquals("", prefs.getString("head", ""));
		assertFalse(prefs.contains("title7"));
		// With its only record shown and removed, the service stops itself.
		assertTrue(shadowOf(service.get()).isStoppedBySelf());

		Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
		// The tap intent must reach the engine as message type 16 with the notification id as its
		// key.
		Robolectric.buildActivity(MainActivity.class).setup().newIntent(tap);
		boolean found = false;
		// The queue is read under the same lock that guards it.
		synchronized (FancyGLRenderer.render) {
			for (FancyMessage msg : FancyGLRenderer.mMessages)
				found |= msg.mType == 16 && msg.mKey == 7;
		}
		assertTrue(found);
	}

	@Test
	public void sameIdReplacesAPastDateShowsAtOnceAndUnshownOnesStaySaved() {
		long now = System.currentTimeMillis();
		ServiceController<NotificationService> service = Robolectric
				.buildService(NotificationService.class, notify(1, now + 60000, "first")).create().startCommand(0, 1);
		service.withIntent(notify(1, now + 120000, "again")).startCommand(0, 2);
		// A repeated id replaces the saved record and does not add a second entry to head.
		assertEquals("1", prefs.getString("head", ""));
		service.withIntent(notify(2, now - 5000, "late")).startCommand(0, 3);
		// A date already in the past is shown at once, without any looper time passing.
		assertEquals("late", shadowOf(manager()).getNotification(2).extras.getString(Notification.EXTRA_TITLE));

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		// After 61 s, only the late one has been shown: id 1's first due time was replaced by the
		// later one 120 s away.
		assertEquals(1, shadowOf(manager()).getAllNotifications().size());
		// A saved record is still waiting, so the service keeps running.
		assertFalse(shadowOf(service.get()).isStoppedBySelf());

		service.destroy();
		assertEquals("1", prefs.getString("head", ""));
		// Destroying the service keeps the unshown record, with the replacing title.
		assertEquals("again", prefs.getString("title1", null));
	}

	@Test
	public void bootRestartsSavedNotifications() {
		long date = System.currentTimeMillis() + 3600000;
		// Ids in head are separated by "|", and each id has its own set of keys with the id added
		// to the end.
		prefs.edit().putString("head", "3|5")
				.putInt("id3", 3).putLong("date3", date).putString("title3", "t3").putString("content3", "c3")
				.putInt("type3", 1)
				.putInt("id5", 5).putLong("date5", date).putString("title5", "t5").putString("content5", "c5")
				.putInt("type5", 4).commit();

		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();

		// One start intent is sent for each id, in the order of head.
		Intent first = shadowOf(app).getNextStartedService();
		Intent second = shadowOf(app).getNextStartedService();
		assertEquals(NotificationService.class.getName(), first.getComponent().getClassName());
		assertEquals(3, first.getIntExtra("notifyid", -1));
		// The saved millisecond date is sent again as the same seconds text the service takes.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(new Date(date)),
				first.getStringExtra("notifydate"));
		assertEquals("c3", first.getStringExtra("notifycontent"));
		assertEquals(5, second.getIntExtra("notifyid", -1));
		assertEquals("t5", second.getStringExtra("notifytitle"));
		assertEquals(4, second.getIntExtra("notifytype", -1));
	}

	@Test
	public void runningServiceIsStoppedOnRebootAndShutdownOnly() {
		prefs.edit().putString("head", "3").putInt("id3", 3).putLong("date3", 0).commit();
		ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
		info.service = new ComponentName(app, NotificationService.class);
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		// The service is reported as running, so boot must not start it again even though a record
		// is saved.
		shadowOf(am).setServices(Collections.singletonList(info));

		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedService());
		assertNull(shadowOf(app).getNextStoppedService());

		for (String action : new String[] { Intent.ACTION_REBOOT, Intent.ACTION_SHUTDOWN }) {
			app.sendBroadcast(new Intent(action));
			shadowOf(Looper.getMainLooper()).idle();
			// Each of the two actions stops the service once.
			assertEquals(action, NotificationService.class.getName(),
					shadowOf(app).getNextStoppedService().getComponent().getClassName());
		}
	}
}
