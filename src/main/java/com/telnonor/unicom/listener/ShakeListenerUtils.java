/*
 * Turns accelerometer readings into a single shake callback. A strong reading fires onShake only
 * while the interrupt flag is true, and firing sets it back to false, so the caller must call
 * setInterrupt(true) again before another shake counts.
 */
package com.telnonor.unicom.listener;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 *
 * @Description:摇一摇监听类
 *
 */
public class ShakeListenerUtils implements SensorEventListener {

	/**
	 * 是否中断震动
	 */
	private boolean isInterrupt;
	private ShakeUtilsListener listener;

	public void setInterrupt(boolean isInterrupt) {
		this.isInterrupt = isInterrupt;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		int sensorType = event.sensor.getType();

		// 当前值
		float[] values = event.values;
		float gSize = 17f;

		if (sensorType == Sensor.TYPE_ACCELEROMETER) {
			// Values are in m/s² and include gravity of about 9.8, so 17 needs a real jolt; for
			// example (3, 18.2, 9.8) fires because 18.2 > 17 on one axis.
			if ((Math.abs(values[0]) > gSize || Math.abs(values[1]) > gSize || Math.abs(values[2]) > gSize) && isInterrupt) {
				isInterrupt = false;
				if (listener != null) {
					listener.onShake();
				}
			}
		}
	}

	public void setListener(ShakeUtilsListener listener) {
		this.listener = listener;
	}

	public interface ShakeUtilsListener {
		void onShake();
	}
}
