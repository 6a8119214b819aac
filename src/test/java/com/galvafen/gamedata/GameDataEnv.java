/*
 * Test fixture that each game-data test builds once and closes in teardown. Field initialisers run
 * before the constructor body, so realClient and crashHandler capture HttpUtil's client and the
 * default handler before newProcess and the client swap run. Tests steer the fake server through
 * shared fields that OkHttp threads read: statuses supplies one status per upload, hold and
 * timeGate park callers inside intercept until they are counted down, and reports and
 * reportThreads grow together. The static helpers idle the Robolectric main looper, so work posted
 * to the UI thread keeps going while a test waits.
 */
package com.galvafen.gamedata;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.galvafen.gamedata.http.HttpUtil;
import com.galvafen.gamedata.managers.NetWorkManager;
import com.galvafen.gamedata.model.beanmodel.UserExtraData;
import com.galvafen.gamedata.model.beantool.ReportDataModel;
import com.galvafen.gamedata.model.type.InitType;
import com.galvafen.gamedata.utils.CaughtExceptionUtil;
import com.galvafen.gamedata.utils.DeviceUtil;
import com.galvafen.gamedata.utils.GalvaFenGameDataConfig;
import com.galvafen.gamedata.utils.database.DataBaseUtil;
import com.galvafen.gamedata.utils.task.TaskManager;

import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Test side of the game-data tests: gives each test (and each simulated restart) the module's
 * singletons as a new process has them, and answers the analytics hosts inside OkHttp without
 * network: timestamp = local time + 1000 s, client ip = IP, uploads = status from statuses (200
 * when empty). Every upload is recorded as its form fields plus "_url". close() leaves the
 * singletons new again and the real HTTP client back, so later tests do not meet this state.
 */
class GameDataEnv implements Interceptor {
	static final String IP = "203.0.113.7";
	/**
	 * Copy-on-write lists because intercept appends from upload threads while the test thread
	 * reads. The uploading thread adds to reportThreads and reports one after the other, so the
	 * same index refers to the same upload while uploads run one at a time.
	 */
	final List<Map<String, String>> reports = new CopyOnWriteArrayList<>();
	final List<Thread> reportThreads = new CopyOnWriteArrayList<>();
	/**
	 * Consumed one per upload in arrival order; polling an empty queue yields null, which
	 * intercept turns into status 200.
	 */
	final ConcurrentLinkedQueue<Integer> statuses = new ConcurrentLinkedQueue<>();
	/**
	 * Volatile so a latch set by the test thread is seen by OkHttp threads; null means no gate.
	 * hold pauses uploads after they are recorded, and timeGate pauses timestamp requests before
	 * they are answered.
	 */
	volatile CountDownLatch hold, timeGate;
	/**
	 * Every call made through this client is answered by intercept, which never calls
	 * chain.proceed, so no request leaves the process.
	 */
	final OkHttpClient client = new OkHttpClient.Builder().addInterceptor(this).build();
	/**
	 * Captured at construction so close can reinstate the handler that was in place when the env
	 * was built.
	 */
	private final Thread.UncaughtExceptionHandler crashHandler = Thread.getDefaultUncaughtExceptionHandler();
	/**
	 * Read from HttpUtil's private httpClient field before the constructor body swaps in client,
	 * so close can put this one back.
	 */
	private final OkHttpClient realClient = ReflectionHelpers.getField(HttpUtil.getInstance(), "httpClient");

	GameDataEnv() {
		// HttpUtil is not among the singletons newProcess clears, so the client set below survives
		// simulated restarts within a test.
		newProcess();
		ReflectionHelpers.setField(HttpUtil.getInstance(), "httpClient", client);
	}

	void newProcess() {
		// The old TaskManager's executor is shut down before the singleton is dropped, so it
		// accepts no new tasks; ExecutorService.shutdown still lets already submitted tasks
		// finish.
		Object tasks = ReflectionHelpers.getStaticField(TaskManager.class, "taskManager");
		if (tasks != null && ReflectionHelpers.getField(tasks, "executor") != null) {
			((ExecutorService) ReflectionHelpers.getField(tasks, "executor")).shutdown();
		}
		// Nulling each static singleton makes the next getInstance call build a new one, as a
		// fresh process would.
		ReflectionHelpers.setStaticField(GalvaFenGameData.class, "instance", null);
		ReflectionHelpers.setStaticField(ReportData.class, "reportData", null);
		ReflectionHelpers.setStaticField(BatchPerserveData.class, "perserveData", null);
		ReflectionHelpers.setStaticField(DataBaseUtil.class, "dataBaseUtil", null);
		ReflectionHelpers.setStaticField(TaskManager.class, "taskManager", null);
		ReflectionHelpers.setStaticField(NetWorkManager.class, "netWorkManager", null);
		ReflectionHelpers.setStaticField(CaughtExceptionUtil.class, "caughtExceptionUtil", null);
	}

	void close() {
		// Latches are released first so any thread parked in intercept can return before the
		// executor is shut down and the singletons are dropped; otherwise those threads would stay
		// blocked.
		if (hold != null) hold.countDown();
		if (timeGate != null) timeGate.countDown();
		Thread.setDefaultUncaughtExceptionHandler(crashHandler);
		ReflectionHelpers.setField(HttpUtil.getInstance(), "httpClient", realClient);
		newProcess();
	}

	/**
	 * Initialises the module with appId 10001 and debug on and returns the singleton; callers then
	 * wait with awaitFinish before relying on init having completed.
	 */
	GalvaFenGameData start(Activity activity) {
		GalvaFenGameDataConfig config = new GalvaFenGameDataConfig();
		config.setAppId("10001");
		config.setDebug(true);
		GalvaFenGameData.getInstance().init(activity, config);
		return GalvaFenGameData.getInstance();
	}

	static void awaitFinish() {
		// Polls the static initState, shared by every instance, until it reaches FINISH.
		await(() -> GalvaFenGameData.initState == InitType.FINISH);
	}

	/** Runs the main looper's due tasks until cond holds (10 s at most). */
	static void await(BooleanSupplier cond) {
		// The deadline is 10 s in nanoseconds. fail throws AssertionError, so the loop ends either
		// by return or by a test failure.
		long end = System.nanoTime() + 10_000_000_000L;
		while (true) {
			// Running the due main-looper tasks on each pass lets receivers and handler callbacks
			// posted to the UI thread advance while the test thread waits.
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) return;
			if (System.nanoTime() > end) fail("condition not met in time");
			try {
				// The short sleep hands time to background threads; an interrupt becomes a test
				// failure.
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Waits until no upload is in flight and n uploads were made. */
	void settle(int n) {
		// Both conditions are needed: the count alone can already match while the last upload is
		// still parked in intercept or its result is not yet handled.
		await(() -> reports.size() == n && !ReportData.getInstance().isUploadData());
	}

	static List<ReportDataModel> rows() {
		// Returns every stored row of the batch table, reported or not, read straight through the
		// database singleton.
		return DataBaseUtil.getInstance().getBatchPerserve().getAllData();
	}

	/**
	 * Builds the role payload the tests submit through the SDK; each name gives a distinct role
	 * id, and the tests find the name in uploads under the form field rname.
	 */
	static UserExtraData role(String name) {
		UserExtraData data = new UserExtraData();
		data.setDataType(2);
		data.setServerID("1");
		data.setRoleID("id-" + name);
		data.setRoleName(name);
		return data;
	}

	static void network(Activity activity, boolean on) {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Activity.CONNECTIVITY_SERVICE);
		// On installs a connected Wi-Fi NetworkInfo and off installs none. The connectivity
		// broadcast is then sent and the looper idled, so registered receivers have seen the
		// change before this returns.
		shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
		activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Override
	public Response intercept(Chain chain) throws IOException {
		Request request = chain.request();
		// Requests are routed only by the path suffix, so any host is answered; everything that is
		// neither timestamp nor clientip counts as an upload.
		String path = request.url().encodedPath(), body;
		if (path.endsWith("/tools/timestamp")) {
			// When a test has set timeGate, the timestamp request blocks here, which keeps the
			// module's time request in flight.
			pass(timeGate);
			body = String.valueOf(DeviceUtil.getLocalTime() + 1000);
		} else if (path.endsWith("/tools/clientip")) {
			body = IP;
		} else {
			Map<String, String> fields = new HashMap<>();
			// _url goes in first, so a form field of the same name would overwrite it.
			fields.put("_url", request.url().toString());
			FormBody form = (FormBody) request.body();
			for (int i = 0; i < form.size(); i++) fields.put(form.name(i), form.value(i));
			// Recorded before pass(hold), so a test can see a held upload and its thread while it
			// is still waiting.
			reportThreads.add(Thread.currentThread());
			reports.add(fields);
			pass(hold);
			// Polled after the latch, so statuses the test queues while an upload is held still
			// apply to it. For example, queue 200 and then 500 and release: the held upload gets
			// 200 and the next one gets 500.
			Integer status = statuses.poll();
			body = "{\"status\":" + (status == null ? 200 : status) + ",\"message\":\"m\",\"data\":\"ok\"}";
		}
		// The HTTP code is always 200, so success or failure reaches the module only through the
		// status field of the JSON body.
		return new Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(200).message("OK")
				.body(ResponseBody.create(MediaType.get("text/plain"), body)).build();
	}

	/**
	 * A null gate passes straight through. An interrupt while waiting becomes an IOException,
	 * which OkHttp reports as a failed call.
	 */
	private static void pass(CountDownLatch gate) throws IOException {
		try {
			if (gate != null) gate.await();
		} catch (InterruptedException e) {
			throw new IOException(e);
		}
	}
}
