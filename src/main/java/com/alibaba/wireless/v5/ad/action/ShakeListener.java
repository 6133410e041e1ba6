/*
 * Turns accelerometer readings into shake callbacks by comparing each reading with the one before
 * it. The absolute changes on the three axes are summed and checked against SHAKE_THRESHOLD.
 * Setting a listener registers this object with the sensor service, and stop unregisters it.
 */
package com.alibaba.wireless.v5.ad.action;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Tells its listener when the phone is shaken: an acceleration change above SHAKE_THRESHOLD
 * (m/s^2) between two readings. It listens from the moment a listener is set.
 */
public class ShakeListener implements SensorEventListener {

    public interface OnShakeListener {
        void onShake();
    }

    static final float SHAKE_THRESHOLD = 15f;

    private final SensorManager mSensorManager;
    private OnShakeListener mListener;
    private float mLastX;
    private float mLastY;
    private float mLastZ;
    /**
     * False until the first reading arrives, so that reading only seeds the last values and cannot
     * fire a shake.
     */
    private boolean mHasLast;

    public ShakeListener(Context context) {
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void setOnShakeListener(OnShakeListener listener) {
        mListener = listener;
        // Without a sensor service or an accelerometer, nothing is registered: the listener is
        // stored but never called.
        Sensor sensor = mSensorManager == null ? null : mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void stop() {
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        if (mHasLast) {
            // Example: readings (0, 9.8, 0) then (10, 0, 3) give 10 + 9.8 + 3 = 22.8, which is
            // above 15, so onShake fires.
            float delta = Math.abs(x - mLastX) + Math.abs(y - mLastY) + Math.abs(z - mLastZ);
            if (delta > SHAKE_THRESHOLD && mListener != null) {
                mListener.onShake();
            }
        }
        // These update after every reading, fired or not, so each check is against the sample just
        // before it.
        mLastX = x;
        mLastY = y;
        mLastZ = z;
        mHasLast = true;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
