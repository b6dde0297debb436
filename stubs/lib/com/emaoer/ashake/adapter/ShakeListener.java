/*
 * Stand-in for the shake detector of the "ashake" library (com.emaoer.ashake.adapter.ShakeListener),
 * which no registry has: listens to the accelerometer and reports a shake on the main thread.
 * start() registers once, stop() unregisters; without an accelerometer no shake is reported.
 */
package com.emaoer.ashake.adapter;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;

public class ShakeListener implements SensorEventListener {

	// 两次检测的最小间隔和速度阈值
	private static final int UPDATE_INTERVAL = 70;
	private static final int SPEED_THRESHOLD = 3000;

	private final SensorManager sensorManager;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private OnShakeListener onShakeListener;
	private boolean started;
	private float lastX, lastY, lastZ;
	private long lastUpdateTime;
	private boolean hasLast;

	public interface OnShakeListener {
		void onShake();
	}

	public ShakeListener(Context context) {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	public void setOnShakeListener(OnShakeListener listener) {
		onShakeListener = listener;
	}

	public void start() {
		if (started || sensorManager == null) {
			return;
		}
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (sensor != null) {
			started = sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	public void stop() {
		if (started) {
			sensorManager.unregisterListener(this);
			started = false;
			hasLast = false;
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// 传感器事件的时间戳（纳秒）
		long now = event.timestamp / 1000000;
		long interval = now - lastUpdateTime;
		if (hasLast && interval < UPDATE_INTERVAL) {
			return;
		}
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		boolean first = !hasLast;
		hasLast = true;
		float dx = x - lastX, dy = y - lastY, dz = z - lastZ;
		lastX = x;
		lastY = y;
		lastZ = z;
		lastUpdateTime = now;
		if (first) {
			return;
		}
		double speed = Math.sqrt(dx * dx + dy * dy + dz * dz) / interval * 10000;
		if (speed >= SPEED_THRESHOLD && onShakeListener != null) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					if (onShakeListener != null) {
						onShakeListener.onShake();
					}
				}
			});
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
