/*
 * Robolectric tests for two pieces of the app's Android glue: a scanned QR code travelling through
 * CaptureActivity into the engine's message queue, and AdvertisingConnection handing over a bound
 * service's binder. The scan test drives the camera by hand, creating the capture surface, fixing
 * the preview size and feeding frames through the shadow camera's preview callback. The binder
 * test binds through the shadowed Application and reads the binder on a worker thread with a
 * timeout.
 */
package com.Drabeto.F3D;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.Drabeto.QrCode.CaptureActivity;
import com.Drabeto.jay.FancyGLRenderer;
import com.Drabeto.jay.FancyMessage;
import com.Drabeto.jay.MainActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BarCodeAndAdvertisingTest {
	/**
	 * Side of the square QR image and of the preview frame; the two must match so the luminance
	 * plane lines up with the preview size.
	 */
	private static final int SIZE = 120;

	/** The camera's preview frame (NV21) holding the QR code of text: its luminance plane. */
	private static byte[] frameOf(String text) throws Exception {
		BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, SIZE, SIZE);
		// NV21 is a full-size Y plane followed by interleaved VU at quarter size, so 120 by 120
		// needs 120*120*3/2 = 21600 bytes; the chroma part stays zero.
		byte[] frame = new byte[SIZE * SIZE * 3 / 2];
		for (int y = 0; y < SIZE; y++) {
			// Dark modules become luminance 0 and light ones 255; the cast stores 255 as byte -1,
			// which reads back as 255 unsigned.
			for (int x = 0; x < SIZE; x++) frame[y * SIZE + x] = (byte) (code.get(x, y) ? 0 : 255);
		}
		return frame;
	}

	@Test
	public void aScannedQrCodeReachesTheEngineAsMessage29() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// mMessages is static, so it is cleared to drop anything earlier tests left.
		FancyGLRenderer.mMessages.clear();
		new AndroidBarCode().scanBarCode();
		// The scan must be started for a result with request code 1.
		ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
		assertEquals(1, scan.requestCode);

		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
		// The preview is taken as the first child of the content root, so this test depends on
		// CaptureActivity laying it out there.
		SurfaceView preview = (SurfaceView) ((ViewGroup) capture.findViewById(android.R.id.content)).getChildAt(0);
		// Called directly so that mCamera is set before the test reads it by reflection.
		capture.surfaceCreated(preview.getHolder());
		Camera camera = ReflectionHelpers.getField(capture, "mCamera");
		Camera.Parameters parameters = camera.getParameters();
		// Matches the preview size to the 120 by 120 frames the test feeds.
		parameters.setPreviewSize(SIZE, SIZE);
		camera.setParameters(parameters);

		// A frame without a code: the scanner waits for the next one.
		shadowOf(camera).invokePreviewCallback(new byte[SIZE * SIZE * 3 / 2]);
		assertTrue(FancyGLRenderer.mMessages.isEmpty());
		assertFalse(capture.isFinishing());

		// A decodable frame yields exactly one message of type 29 carrying the text unchanged, and
		// it finishes the capture activity.
		shadowOf(camera).invokePreviewCallback(frameOf("gift|42"));
		assertEquals(1, FancyGLRenderer.mMessages.size());
		FancyMessage msg = FancyGLRenderer.mMessages.get(0);
		assertEquals(29, msg.mType);
		assertEquals("gift|42", msg.mStr);
		assertTrue(capture.isFinishing());
	}

	@Test
	public void theBoundServicesBinderIsHandedOverOnce() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		IBinder binder = new Binder();
		// Maps the advertising ID service component to the Binder, so a matching bind delivers it
		// to the connection.
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName("com.google.android.gms", "com.google.android.gms.ads.identifier.service.AdvertisingIdService"), binder);
		final AdvertisingConnection connection = new AdvertisingConnection();
		Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START").setPackage("com.google.android.gms");
		assertTrue(app.bindService(intent, connection, Context.BIND_AUTO_CREATE));
		// Idling the main looper delivers the posted connection callback.
		shadowOf(Looper.getMainLooper()).idle();

		// getBinder waits for a binder: called on another thread, so a wait fails the test, not hangs it.
		ExecutorService caller = Executors.newSingleThreadExecutor();
		Callable<IBinder> getBinder = () -> connection.getBinder();
		try {
			// The first call returns the very binder bound; the second fails with
			// IllegalStateException, wrapped by the future in ExecutionException.
			assertSame(binder, caller.submit(getBinder).get(5, TimeUnit.SECONDS));
			ExecutionException second = assertThrows(ExecutionException.class, () -> caller.submit(getBinder).get(5, TimeUnit.SECONDS));
			assertTrue(second.getCause() instanceof IllegalStateException);
		} finally {
			// shutdownNow interrupts a worker still blocked in getBinder so it cannot outlive the
			// test.
			caller.shutdownNow();
		}
	}
}
