/*
 * Registers itself with the accelerometer when constructed. On each event at least 50 ms after the
 * last one handled, it compares the new x, y and z with the previous reading, and a large enough
 * change over that interval fires OnShakeListener.
 */
package com.sp.sdk.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Calls the shake listener when the accelerometer sees a shake (a fast change of acceleration).
 */
public class SensorManagerHelper implements SensorEventListener {
    private OnShakeListener onShakeListener;
    private float lastX;
    private float lastY;
    private float lastZ;
    /**
     * Starts at 0, so the first event always passes the 50 ms check. Its huge interval keeps the
     * first speed near zero, even though the last values also start at 0.
     */
    private long lastUpdateTime;

    public SensorManagerHelper(Context context) {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            // Without an accelerometer nothing is registered, and the listener never fires.
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void setOnShakeListener(OnShakeListener listener) {
        onShakeListener = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        long now = System.currentTimeMillis();
        long interval = now - lastUpdateTime;
        // Events closer together than 50 ms are dropped without updating the last values, so each
        // compared change spans at least 50 ms.
        if (interval < 50) {
            return;
        }
        lastUpdateTime = now;
        float dx = event.values[0] - lastX;
        float dy = event.values[1] - lastY;
        float dz = event.values[2] - lastZ;
        lastX = event.values[0];
        lastY = event.values[1];
        lastZ = event.values[2];
        // The length of the change vector divided by the milliseconds elapsed, times 10000. For
        // example, a change of 15 over 50 ms gives 15 / 50 * 10000 = 3000, which just reaches the
        // threshold.
        double speed = Math.sqrt(dx * dx + dy * dy + dz * dz) / interval * 10000;
        if (speed >= 3000 && onShakeListener != null) {
            onShakeListener.onShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public interface OnShakeListener {
        void onShake();
    }
}
