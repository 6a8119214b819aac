/*
 * Scans QR codes from the live camera preview. Once the SurfaceView exists, the surface callback
 * opens the camera and starts the preview. Each preview frame then goes to onPreviewFrame, which
 * wraps the frame's luminance as a binary bitmap and tries to decode it. The callback set through
 * the static putOnBarCodeCallback gets the first decoded text, then frame delivery stops and the
 * activity finishes. surfaceDestroyed releases the camera.
 */
package com.Drabeto.QrCode;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

/**
 * Shows the camera preview and decodes each preview frame (NV21, its luminance plane first) as a
 * QR code; the first decoded text goes to the callback and the activity finishes.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	/**
	 * Static so it can be set before the activity starts; it stays set across scans until it is
	 * replaced.
	 */
	private static OnBarCode mCallback = null;
	private Camera mCamera = null;

	public static void putOnBarCodeCallback(OnBarCode callback) {
		mCallback = callback;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SurfaceView preview = new SurfaceView(this);
		preview.getHolder().addCallback(this);
		setContentView(preview);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Opened only here, because setPreviewDisplay needs the holder of a surface that already
		// exists.
		mCamera = Camera.open();
		try {
			mCamera.setPreviewDisplay(holder);
		} catch (IOException e) {
			e.printStackTrace();
		}
		mCamera.setPreviewCallback(this);
		mCamera.startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (mCamera != null) {
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// The source reads the first width*height bytes of the frame as luminance; for example, a
		// 640x480 preview reads 307200 bytes, and false means the image is not mirrored.
		Camera.Size size = camera.getParameters().getPreviewSize();
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
				0, 0, size.width, size.height, false);
		String text;
		try {
			text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
		} catch (ReaderException e) {
			// No QR code in this frame: wait for the next one.
			return;
		}
		// Stops further frames first, so the callback runs only once for this scan.
		camera.setPreviewCallback(null);
		if (mCallback != null) mCallback.onResult(text);
		finish();
	}
}
