/*
 * Drives MainActivity through Robolectric and reads what the engine receives. Output is captured
 * in two ways: printed swaps System.out to record the engine's printed calls, and frame drains the
 * static FancyGLRenderer message queue by running one onDrawFrame. Each check runs frame once
 * first, so the start-up messages are dropped and later lists hold only the effect of the step
 * under test. The MainActivity sdkinited flag and the NetWorkManager singleton are static, so
 * freshProcess resets them in tests that need the SDK to init again. CfgAssets shadows
 * AssetManager in the tests that control the dev config.
 */
package com.Drabeto.jay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.Drabeto.F3D.AndroidVideo;
import com.Drabeto.F3D.FancyJni;
import com.galvafen.gamedata.managers.NetWorkManager;
import com.galvafen.sdk.GalvaFenGameSDK;
import com.galvafen.sdk.utils.GalvaFenResourceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowArscAssetManager14;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowWifiManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * MainActivity: its start (with and without assets/fancy-dev.cfg), the device events it hands to
 * the engine (checked as the engine receives them, one GL frame played by calling the renderer),
 * and configuration change, showLogo and getApplicationName.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private ActivityController<MainActivity> controller;
	private MainActivity main;

	@Before
	public void setUp() {
		// The message queue is static and outlives each test, so messages left by an earlier test
		// must not reach this one's frames.
		FancyGLRenderer.mMessages.clear();
	}

	/** The SDK inits once per process: lets the next start init it as a fresh process would. */
	private void freshProcess() {
		ReflectionHelpers.setStaticField(MainActivity.class, "sdkinited", false);
		// Clearing the singleton makes the next init build a new network manager instead of
		// reusing one bound to an earlier activity.
		ReflectionHelpers.setStaticField(NetWorkManager.class, "netWorkManager", null);
	}

	/** What the calls print: the engine stand-in prints what it is handed. */
	private static String printed(Runnable calls) {
		PrintStream out = System.out;
		ByteArrayOutputStream seen = new ByteArrayOutputStream();
		// Autoflush makes each println land in the buffer before the stream is restored.
		System.setOut(new PrintStream(seen, true));
		try {
			calls.run();
		} finally {
			// The real stream is restored even if the calls throw, so a failing test cannot leave
			// System.out captured.
			System.setOut(out);
		}
		return seen.toString();
	}

	private String start() {
		// setup() takes the activity through create, start and resume, so everything started on
		// launch, including the engine init line, is captured.
		return printed(() -> main = (controller = Robolectric.buildActivity(MainActivity.class).setup()).get());
	}

	/** Runs the UI thread, then plays one GL frame; returns the messages the engine was handed. */
	private List<String> frame() {
		// Idling the main looper first runs anything the UI thread has posted, so those messages
		// are queued before the frame.
		shadowOf(Looper.getMainLooper()).idle();
		GLSurfaceView.Renderer renderer = ReflectionHelpers.getField(UIGlobal.glView, "mRenderer");
		// Drawing one frame drains the queue into the engine, which prints one line per message;
		// the assert after it checks that the frame emptied the queue.
		String seen = printed(() -> renderer.onDrawFrame(null));
		assertTrue(FancyGLRenderer.mMessages.isEmpty());
		List<String> got = new ArrayList<String>();
		for (String line : seen.split("\n")) {
			// The 17 characters cut off are the "[engine] message " prefix. The all-default tail
			// is removed so most messages read as type, key and select, while a touch keeps its
			// real coordinates, for example "x=5.0 y=6.0".
			if (line.startsWith("[engine] message ")) got.add(line.substring(17).replace(" str=null id=0 x=0.0 y=0.0", ""));
		}
		return got;
	}

	@Test
	public void startHandsTheConfigWithTheNewestDumpToTheEngineAndInitsTheSdk() throws Exception {
		File dumps = new File(app.getFilesDir(), "breakpad");
		dumps.mkdirs();
		// Each file is stamped 1000 ms later than the one before, so later.txt is the newest file
		// and new.dmp the newest dump.
		long time = 1000000000000L;
		for (String name : new String[] { "old.dmp", "new.dmp", "later.txt" }) {
			File file = new File(dumps, name);
			file.createNewFile();
			file.setLastModified(time += 1000);
		}
		freshProcess();
		String engine = start();
		assertTrue(engine, engine.contains("FancyInit config=appid|10001|appkey|dev-app-key|appsecret|dev-app-secret"
				+ "|_FANCY_REPORT_FILENAME|" + dumps + "/new.dmp param="));
		// new.dmp is chosen over the newer later.txt, so only .dmp files compete for newest.
		assertEquals("new.dmp", main.findFile(dumps.toString()));
		// The launch also starts the monitor that controls background download.
		assertEquals(MonitorService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertSame(main, GalvaFenGameSDK.getInstance().getContext());
		assertEquals("dev-app-secret", GalvaFenGameSDK.getInstance().getSecretKey());
		// the game runs in portrait, and so does the channel's SDK
		assertTrue(engine, engine.contains("[baidu] init appId=10001 domain=RELEASE orientation=PORTRAIT -> 0"));
	}

	/** Makes assets/fancy-dev.cfg hold cfg, or be absent while cfg is null; other assets open as shipped. */
	@Implements(AssetManager.class)
	public static class CfgAssets extends ShadowArscAssetManager14 {
		/**
		 * Static and shared by every test that uses this shadow, so each of those tests sets it
		 * before starting the activity.
		 */
		static byte[] cfg;
		@RealObject AssetManager real;

		@Implementation
		protected InputStream open(String fileName) throws IOException {
			// Other assets are opened the normal way, as a stream.
			if (!fileName.equals("fancy-dev.cfg")) return real.open(fileName, AssetManager.ACCESS_STREAMING);
			if (cfg == null) throw new FileNotFoundException(fileName);
			return new ByteArrayInputStream(cfg);
		}
	}

	@Test
	@Config(shadows = CfgAssets.class)
	public void withoutTheCfgTheStartStopsEarly() {
		CfgAssets.cfg = null;
		freshProcess();
		// Only create and start are run: with no config, start-up ends before the GL view exists,
		// the monitor is started, or the SDK is given this activity.
		main = Robolectric.buildActivity(MainActivity.class).create().start().get();
		assertNull(ReflectionHelpers.getField(main, "mGLView"));
		assertNull(shadowOf(app).getNextStartedService());
		assertNotSame(main, GalvaFenGameSDK.getInstance().getContext());
		FancyGLRenderer.mMessages.clear();
		// A battery change still produces no message, so the early return also skips registering
		// the device receivers.
		app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45).putExtra("scale", 50));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(FancyGLRenderer.mMessages.isEmpty());
	}

	@Test
	@Config(shadows = CfgAssets.class)
	public void withAnEmptyCfgTheEngineIsNotStarted() {
		// An empty file exists, which is a different case from a missing one: the activity still
		// completes setup, but the engine is never initialised.
		CfgAssets.cfg = new byte[0];
		freshProcess();
		String engine = printed(() -> main = Robolectric.buildActivity(MainActivity.class).setup().get());
		assertFalse(engine, engine.contains("FancyInit"));
		assertNull(ReflectionHelpers.getField(main, "mGLView"));
	}

	@Test
	public void deviceBroadcastsReachTheEngine() {
		start();
		frame();
		app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45).putExtra("scale", 50));
		// The battery level is reported as a percentage: 45 of a scale of 50 gives 45 * 100 / 50 =
		// 90.
		assertEquals(Arrays.asList("type=19 key=90 select=false"), frame());

		// Robolectric's WifiManager reports the level as this share of the top level 4.
		ShadowWifiManager.setSignalLevelInPercent(0.5f);
		app.sendBroadcast(new Intent(WifiManager.RSSI_CHANGED_ACTION));
		// Half of the top level 4 gives level 2.
		assertEquals(Arrays.asList("type=20 key=2 select=false"), frame());

		// One message per change of the network type, none for a repeat of the same type.
		ConnectivityManager conn = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
		for (String type : new String[] { "WIFI", "WIFI", "MOBILE" }) {
			// The type number stays 0; only the type name is changed, so the name is what the
			// activity compares.
			NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, 0, 0, true, NetworkInfo.State.CONNECTED);
			ReflectionHelpers.setField(info, "mTypeName", type);
			shadowOf(conn).setActiveNetworkInfo(info);
			app.sendBroadcast(change);
			// Idling after each broadcast delivers the three changes one at a time and in order.
			shadowOf(Looper.getMainLooper()).idle();
		}
		// WIFI counts as a change from the state before it, the second WIFI repeats it, and MOBILE
		// changes it again: two messages for three broadcasts.
		assertEquals(Arrays.asList("type=18 key=0 select=false", "type=18 key=0 select=false"), frame());

		for (int volume : new int[] { 0, 3 }) {
			main.mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
			app.sendBroadcast(new Intent("android.media.VOLUME_CHANGED_ACTION"));
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Volume 0 arrives with select=true, and volume 3 with select=false.
		assertEquals(Arrays.asList("type=25 key=0 select=true", "type=25 key=0 select=false"), frame());
	}

	@Test
	public void inputAndLifecycleReachTheEngine() throws InterruptedException {
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		// The sensor is added before start so the activity finds and registers it while starting.
		shadowOf(sensors).addSensor(accelerometer);
		start();
		frame();
		// Readings along z only, so the orientation listener sees no orientation.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { 0, 0, 10 }).build());
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { 0, 0, 30 }).build());
		// Two readings produce a single message.
		assertEquals(Arrays.asList("type=14 key=0 select=false"), frame());

		// 40 and 0 fall in the gaps and keep the orientation; a repeat posts nothing.
		OrientationEventListener orientation = ReflectionHelpers.getField(main, "mOrientationListener");
		for (int degrees : new int[] { 20, 40, 100, 100, 0, 180, 270, 340 }) orientation.onOrientationChanged(degrees);
		// Traced: 20 gives key 1, 40 changes nothing, 100 gives key 4, the second 100 repeats it,
		// 0 changes nothing, 180 gives key 2, 270 gives key 3, and 340 gives key 1 again.
		assertEquals(Arrays.asList("type=27 key=1 select=false", "type=27 key=4 select=false", "type=27 key=2 select=false",
				"type=27 key=3 select=false", "type=27 key=1 select=false"), frame());

		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		// Back produces one message; the volume-up key produces none.
		assertEquals(Arrays.asList("type=12 key=0 select=false"), frame());

		// Paused, the shake listener is off. Pause and resume queue their messages only once the GL
		// thread, here holding the renderer's lock for half a second, lets go of the queue.
		CountDownLatch held = new CountDownLatch(1);
		int[] queued = new int[2];
		Thread glThread = new Thread(() -> {
			synchronized (FancyGLRenderer.render) {
				queued[0] = FancyGLRenderer.mMessages.size();
				held.countDown();
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
				}
				queued[1] = FancyGLRenderer.mMessages.size();
			}
		});
		glThread.start();
		// Pause waits until the thread really holds the lock, otherwise it could queue its message
		// before the lock is taken.
		held.await();
		controller.pause();
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { 0, 0, 50 }).build());
		controller.resume();
		glThread.join();
		// The same size before and after the half second shows that pause and resume waited for
		// the lock instead of adding to the queue.
		assertEquals(queued[0], queued[1]);
		// The sensor reading sent while paused adds nothing: only the pause message (select=false)
		// and the resume message (select=true) come through.
		assertEquals(Arrays.asList("type=13 key=0 select=false", "type=13 key=0 select=true"), frame());

		controller.newIntent(new Intent(main, MainActivity.class).putExtra("notifyid", 7));
		controller.newIntent(new Intent(main, MainActivity.class));
		// Only the intent that carries notifyid is passed on, with the id as its key; the plain
		// intent adds nothing.
		assertEquals(Arrays.asList("type=16 key=7 select=false"), frame());

		MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 6, 0);
		shadowOf(UIGlobal.glLayout).getOnTouchListener().onTouch(UIGlobal.glLayout, touch);
		assertEquals(Arrays.asList("type=1 key=0 select=false str=null id=0 x=5.0 y=6.0"), frame());
	}

	@Test
	public void configChangeResizesTheViewsAndTheLogoGivesWayToTheGame() {
		start();
		AndroidVideo video = new AndroidVideo();
		video.CreateAndroidVideo("intro.mp4");
		// A 10 by 10 video view gives the resize something to change.
		video.play(false, 0, 0, 10, 10);
		shadowOf(Looper.getMainLooper()).idle();
		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange();
		int width = FancyJni.getDeviceWidth();
		// A width above 10 shows the config change resized the video view instead of keeping the
		// size it was played at.
		assertTrue(width > 10);
		assertEquals(width, UIGlobal.videoview.getLayoutParams().width);
		assertEquals(FancyJni.getDeviceHeight(), UIGlobal.videoview.getLayoutParams().height);
		assertEquals(width, UIGlobal.glView.getLayoutParams().width);
		assertEquals(FancyJni.getDeviceHeight(), UIGlobal.glView.getLayoutParams().height);

		ViewGroup content = main.findViewById(android.R.id.content);
		main.showLogo();
		ImageView logo = main.findViewById(GalvaFenResourceUtil.getId(main, "imageBitmap"));
		// While the logo shows, the game layout is taken out of the view tree.
		assertTrue(logo.getDrawable() != null && UIGlobal.glLayout.getParent() == null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// Within two seconds of looper time, the logo has been replaced by the game layout as the
		// first child of the content view.
		assertSame(UIGlobal.glLayout, content.getChildAt(0));

		assertEquals("mfwzx", main.getApplicationName());
	}
}
