/*
 * Checks GalvaFenGameData start-up as a whole. The start-up tasks finish as one group, and
 * anything submitted before that is held, then sent once the group ends. env.timeGate holds the
 * remote-time task, so the test can look at the in-between state where the client IP is already
 * known. The install report waits for the GPU strings, which the test supplies by calling the GPU
 * view's renderer with a proxy GL10.
 */
package com.galvafen.gamedata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.view.ViewGroup;

import com.galvafen.gamedata.model.type.InitType;
import com.galvafen.gamedata.utils.DeviceUtil;
import com.galvafen.gamedata.utils.gpu.GpuGLSurfaceView;
import com.galvafen.sdk.GalvaFenGameSDK;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import javax.microedition.khronos.opengles.GL10;

@RunWith(RobolectricTestRunner.class)
public class GalvaFenGameDataTest {
	private final GameDataEnv env = new GameDataEnv();

	@After
	public void tearDown() {
		env.close();
	}

	@Test
	public void startUpTasksEndAsOneGroupThenHeldEventsGoOutAndInstallWaitsForTheGpuStrings() {
		env.timeGate = new CountDownLatch(1);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		GalvaFenGameData data = env.start(activity);
		GalvaFenGameSDK.getInstance().submitExtraData(GameDataEnv.role("r1"));
		data.addBatchDataEvent(5, "opened");

		// the client-ip task has ended, the remote-time one has not: everything is still held
		GameDataEnv.await(() -> GameDataEnv.IP.equals(data.getIp()));
		shadowOf(Looper.getMainLooper()).idle();
		// One ended task is not enough: init is still in progress and nothing has been stored.
		assertEquals(InitType.INITING, GalvaFenGameData.initState);
		assertTrue(GameDataEnv.rows().isEmpty());

		env.timeGate.countDown();
		GameDataEnv.awaitFinish();
		// Waits for one report to be sent, which is the role submitted during init.
		env.settle(1);
		Map<String, String> role = env.reports.get(0);
		assertEquals("r1", role.get("rname"));
		assertTrue(role.get("_url").endsWith("/report/extraData"));
		// The role's time is the local time plus 1000, within a tolerance of 2.
		assertEquals(DeviceUtil.getLocalTime() + 1000, Long.parseLong(role.get("time")), 2);
		assertEquals(1, ((List<?>) ReflectionHelpers.getField(BatchPerserveData.getInstance(), "datas")).size());
		// The batch event added during init is now queued and stored as one row.
		assertEquals(1, GameDataEnv.rows().size());

		// the GPU strings arrive from the GL thread: now the install event goes out
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		GLSurfaceView gpuView = null;
		for (int i = 0; i < decor.getChildCount(); i++) {
			// Looks for the GPU view among the decor's direct children only.
			if (decor.getChildAt(i) instanceof GpuGLSurfaceView) gpuView = (GLSurfaceView) decor.getChildAt(i);
		}
		GLSurfaceView.Renderer renderer = ReflectionHelpers.getField(gpuView, "mRenderer");
		renderer.onSurfaceCreated((GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class},
				(proxy, method, args) -> (Integer) args[0] == GL10.GL_RENDERER ? "Adreno 640" : "Qualcomm"), null);
		env.settle(2);
		Map<String, String> install = env.reports.get(1);
		assertEquals("Install", install.get("act"));
		assertEquals("Adreno 640", install.get("gr"));
		assertEquals("Qualcomm", install.get("gv"));
		// The install report also carries the client IP found during start-up.
		assertEquals(GameDataEnv.IP, install.get("cip"));
	}
}
