/*
 * Runs a cold start. Launcher starts MainActivity and finishes. MainActivity sets itself as
 * UIGlobal.active and queues messages of types 13 and 25. A single onDrawFrame call on the
 * GLSurfaceView's renderer then drains that queue into the engine. System.out is teed into a
 * buffer so the engine's printed lines can be checked while still appearing on the console, and a
 * PlatformServer on port 18765 answers the app's requests during start.
 */
package com.Drabeto.jay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.opengl.GLSurfaceView;

import com.galvafen.stub.PlatformServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as Android does, from Launcher, with the shipped assets and the platform server
 * stand-in, plays the GL thread by calling the renderer, and shows what reaches the engine
 * stand-in. The README's start command runs this test.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void launcherStartsMainActivityAndItsStartReachesTheEngine() throws Exception {
		PlatformServer server = new PlatformServer(18765, new File("stubs/servers.json"));
		server.start();
		PrintStream out = System.out;
		ByteArrayOutputStream seen = new ByteArrayOutputStream();
		System.setOut(new PrintStream(new Tee(out, seen), true));
		// A fresh process: no game activity yet and nothing queued.
		UIGlobal.active = null;
		// Without clearing, messages left by an earlier test would satisfy the type checks below.
		FancyGLRenderer.mMessages.clear();
		try {
			Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
			// The started intent is read from the shadow and used to build the next activity, as
			// Android would.
			Intent next = shadowOf(launcher).getNextStartedActivity();
			assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
			assertTrue(launcher.isFinishing());

			MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
			assertEquals(main, UIGlobal.active);
			List<Integer> queued = new ArrayList<Integer>();
			for (FancyMessage msg : FancyGLRenderer.mMessages) queued.add(msg.mType);
			assertTrue(queued.toString(), queued.contains(13) && queued.contains(25));

			// The renderer is read from GLSurfaceView's private mRenderer field, so the test can
			// draw a frame itself instead of on a GL thread.
			GLSurfaceView.Renderer renderer = ReflectionHelpers.getField(UIGlobal.glView, "mRenderer");
			renderer.onDrawFrame(null);
			assertTrue(FancyGLRenderer.mMessages.isEmpty());
			String engine = seen.toString();
			assertTrue(engine.contains("[engine] FancyInit config=appid|10001"));
			assertTrue(engine.contains("[engine] message type=13"));
			assertTrue(engine.contains("[engine] message type=25"));
		} finally {
			// Restored in finally, so a failed assertion cannot leave System.out teed or the port
			// in use.
			System.setOut(out);
			server.stop();
		}
	}

	private static class Tee extends OutputStream {
		private final OutputStream a, b;
		Tee(OutputStream a, OutputStream b) { this.a = a; this.b = b; }
		/**
		 * Only the single-byte write is overridden, so every byte goes to both streams in the same
		 * order.
		 */
		@Override public void write(int c) throws java.io.IOException { a.write(c); b.write(c); }
	}
}
