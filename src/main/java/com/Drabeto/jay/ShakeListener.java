/*
 * Detects shakes from accelerometer events. start registers with the sensor service at game rate
 * and resets the last reading. Each event compares the new reading with the previous one and calls
 * the listener when the summed change passes the threshold. stop unregisters, and calling stop
 * before start does nothing.
 */
package com.Drabeto.jay;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Calls onShake when the accelerometer reading changes by more than SHAKE_THRESHOLD (m/s^2,
 * summed over the three axes) between two events.
 */
public class ShakeListener implements SensorEventListener {
	private static final float SHAKE_THRESHOLD = 15.0f;

	public interface OnShakeListener {
		void onShake();
	}

	private Context mContext;
	private SensorManager mSensorManager = null;
	private OnShakeListener mListener = null;
	/**
	 * False until a first reading exists, so the first event after start only sets the baseline.
	 */
	private boolean mHasLast = false;
	private float mLastX, mLastY, mLastZ;

	public ShakeListener(Context context) {
		mContext = context;
	}

	public void setOnShakeListener(OnShakeListener listener) {
		mListener = listener;
	}

	public void start() {
		mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
		mHasLast = false;
		mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_GAME);
	}

	public void stop() {
		if (mSensorManager != null) mSensorManager.unregisterListener(this);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		// For example, a change from (0, 9.8, 0) to (8, 2, 3) gives 8 + 7.8 + 3 = 18.8, which is
		// above 15 and so counts as a shake.
		float delta = Math.abs(x - mLastX) + Math.abs(y - mLastY) + Math.abs(z - mLastZ);
		boolean shaken = mHasLast && delta > SHAKE_THRESHOLD;
		// Every event becomes the next baseline, so a steady large acceleration fires only on its
		// first change.
		mHasLast = true;
		mLastX = x;
		mLastY = y;
		mLastZ = z;
		if (shaken && mListener != null) mListener.onShake();
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
