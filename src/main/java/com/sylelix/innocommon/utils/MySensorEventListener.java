/*
 * Keeps the latest accelerometer reading, scaled and rounded, in static fields that getValue joins
 * into a comma-separated string. A reading is taken only when the gyro option is on, and at most
 * once per configured interval. The listener unregisters itself once the report option is no
 * longer 1. All state is static, so every instance shares it.
 */
package com.sylelix.innocommon.utils;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.sylelix.innocommon.main.InnoMainImpl;

public class MySensorEventListener implements SensorEventListener {
	private static long time = 0;
	private static Sensor sensor;
	private static MySensorEventListener listener;
	private static SensorManager sensorManager;
	private static double lastX = 0;
	private static double lastY = 0;
	private static double lastZ = 0;

	public MySensorEventListener() {

	}

	public static void start() {
	}

	/**
	 * Clears state only when both the manager and the listener are set; otherwise nothing changes.
	 */
	public static void close() {
		try {
			if (sensorManager != null && listener != null) {
				sensorManager.unregisterListener(listener);
				listener = null;
				sensorManager = null;
			}
		} catch (Exception e) {
			Tools.e(e);
		}

	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		try {
			if (!InnoMainImpl.getOption().isUpGyro()) {
				return;
			}
			long millis = System.currentTimeMillis();
			// The interval option is in seconds and is shortened by two seconds. For example, an
			// interval of 10 accepts an event only 8000 ms after the last accepted one. time
			// advances even if the values are not stored.
			if (millis - time < (InnoMainImpl.getOption().getInterval() - 2) * 1000) {
				return;
			}
			time = millis;
			// Raw values are compared with stored values that are already divided by 10, and only
			// an increase above 0.01 counts. A stored raw 9.81 becomes round(98.1)/100 = 0.98.
			if ((event.values[0] - lastX > 0.01 || event.values[1] - lastY > 0.01 || event.values[2] - lastZ > 0.01) && event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
				lastX = Math.round(event.values[0] / 10 * 100) / 100.0;
				lastY = Math.round(event.values[1] / 10 * 100) / 100.0;
				lastZ = Math.round(event.values[2] / 10 * 100) / 100.0;
			}
			if (InnoMainImpl.getOption().getReport() != 1) {
				close();
			}
		} catch (Exception e) {
			Tools.e(e);
		}

	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	/**
	 * Returns "0.0,0.0,0.0" before any reading is stored.
	 */
	public static String getValue() {
		return lastX + "," + lastY + "," + lastZ;
	}
}
