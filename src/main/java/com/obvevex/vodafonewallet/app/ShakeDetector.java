/*
 * Turns raw accelerometer events into single shake callbacks. Each reading is stored with its
 * timestamp and a strong/weak flag in a sliding half-second window, and a running count of the
 * strong readings is kept in step with that window. start registers for events, and stop
 * unregisters and empties the window, so the same object can be started again later.
 */
package com.obvevex.vodafonewallet.app;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.ArrayDeque;

/**
 * Hears a shake on the accelerometer: readings covering at least a quarter and at most half a
 * second, four or more of them, three quarters of them above 13 m/s^2.
 */
public class ShakeDetector implements SensorEventListener {

	public interface ShakeDetectionListener {
		void hearShake();
	}

	private static final int ACCELERATION_THRESHOLD = 13;
	private static final long WINDOW_NS = 500000000L;
	private static final long MIN_WINDOW_NS = 250000000L;
	private static final int MIN_SAMPLES = 4;

	private final ShakeDetectionListener listener;
	/**
	 * Each entry is {timestamp in ns, 1 if strong else 0}, oldest first. accelerating always
	 * equals the sum of the flags currently in the deque.
	 */
	private final ArrayDeque<long[]> samples = new ArrayDeque<long[]>();
	private int accelerating;
	private SensorManager sensorManager;

	public ShakeDetector(ShakeDetectionListener listener) {
		this.listener = listener;
	}

	/** Starts listening; false when the device has no accelerometer. */
	public boolean start(SensorManager sensorManager) {
		Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (accelerometer == null) {
			return false;
		}
		this.sensorManager = sensorManager;
		sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
		return true;
	}

	public void stop() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
			sensorManager = null;
		}
		samples.clear();
		accelerating = 0;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0], y = event.values[1], z = event.values[2];
		// Compares the squared magnitude with 13 squared (169), which avoids a square root. A
		// device at rest feels about 9.8 m/s^2 of gravity, giving about 96, which stays below the
		// threshold.
		boolean isAccelerating = x * x + y * y + z * z > ACCELERATION_THRESHOLD * ACCELERATION_THRESHOLD;
		long now = event.timestamp;
		// Drops readings more than 0.5 s older than the new one and subtracts their flags from the
		// count before the new reading is added.
		while (!samples.isEmpty() && now - samples.peekFirst()[0] > WINDOW_NS) {
			accelerating -= (int) samples.pollFirst()[1];
		}
		samples.addLast(new long[] { now, isAccelerating ? 1 : 0 });
		if (isAccelerating) {
			accelerating++;
		}
		// size >> 2 is a quarter rounded down, so 4 samples need 3 strong readings, 6 need 5 and 8
		// need 6. The span check stops a fast burst shorter than 0.25 s from counting as a shake.
		if (samples.size() >= MIN_SAMPLES && now - samples.peekFirst()[0] >= MIN_WINDOW_NS
				&& accelerating >= samples.size() - (samples.size() >> 2)) {
			// Emptying the window means one shake fires once, not again on each reading that
			// follows.
			samples.clear();
			accelerating = 0;
			listener.hearShake();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
