/*
 * Computes device orientation from the accelerometer and magnetic field sensors. open registers
 * this listener for both, onSensorChanged low-pass filters each reading and rebuilds a 4x4
 * rotation matrix with SensorManager.getRotationMatrix, and getValue copies the latest matrix and
 * its event timestamp out under the object lock. close unregisters and resets the matrix to
 * identity and the time to zero. The matrix and time are shared between the listener callback and
 * callers of getValue.
 */
package com.taobao.android.librace.platform.sensor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.taobao.android.librace.platform.ISensorProxy;

/**
 * AccMag 组合传感器
 *
 */

class AccMagSensor implements ISensorProxy, SensorEventListener {
    private SensorManager mSensorManager;
    private Sensor mSensor, gSensor;
    private boolean isSensorOpened = false;
    private float[] mGravity = new float[3];
    private float[] mGeomagnetic = new float[3];
    private float[] R = new float[16];
    private float[] I = new float[16];
    /**
     * Starts all zero, so getValue before the first successful update or a close yields a zero
     * matrix with time 0.
     */
    private float[] matrix = new float[16];
    private long time = 0;

    public AccMagSensor(SensorManager mSensorManager) {
        this.mSensorManager = mSensorManager;
        gSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mSensor = this.mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
    }

    @Override
    public boolean isOpened() {
        return isSensorOpened;
    }

    @Override
    public void open() {
        if(!isSensorOpened) {
            // Both sensors feed the same listener; onSensorChanged tells them apart by sensor
            // type.
            mSensorManager.registerListener(this, gSensor, SensorManager.SENSOR_DELAY_GAME);
            mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_GAME);
            isSensorOpened = true;
        }
    }

    @Override
    public void close() {
        if(!isSensorOpened) return;
        // The filtered gravity and field arrays are not cleared here, so filtering resumes from
        // the last values after a reopen.
        mSensorManager.unregisterListener(this);
        matrix[0] = 1;matrix[1] = 0;matrix[2] = 0;matrix[3] = 0;
        matrix[4] = 0;matrix[5] = 1;matrix[6] = 0;matrix[7] = 0;
        matrix[8] = 0;matrix[9] = 0;matrix[10] = 1;matrix[11] = 0;
        matrix[12] = 0;matrix[13] = 0;matrix[14] = 0;matrix[15] = 1;
        // A zero time tells getValue callers that no reading has arrived since the reset.
        time = 0;
        isSensorOpened = false;
    }

    @Override
    public long getValue(int rotation, float[] matrix) {
        // Copies under the same lock the callback holds while writing, so the caller never sees a
        // half-updated matrix; the destination needs at least 16 elements and the rotation
        // argument is not used.
        synchronized(this){
            System.arraycopy(this.matrix,0,matrix,0,16);
        }
        return time;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // With alpha 0.97 each new reading contributes 3 percent: from 0 with a steady reading of
        // 9.8, the first update gives about 0.294, and the value approaches the input over many
        // events.
        final float alpha = 0.97f;
        if(event.sensor.getType() == Sensor.TYPE_ACCELEROMETER){
            // Isolate the force of gravity with the low-pass filter.
            mGravity[0] = alpha * mGravity[0] + (1 - alpha) * event.values[0];
            mGravity[1] = alpha * mGravity[1] + (1 - alpha) * event.values[1];
            mGravity[2] = alpha * mGravity[2] + (1 - alpha) * event.values[2];
        }
        if(event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD){
            // Smooth the magnetic field with the low-pass filter.
            mGeomagnetic[0] = alpha * mGeomagnetic[0] + (1 - alpha) * event.values[0];
            mGeomagnetic[1] = alpha * mGeomagnetic[1] + (1 - alpha) * event.values[1];
            mGeomagnetic[2] = alpha * mGeomagnetic[2] + (1 - alpha) * event.values[2];
        }

        // getRotationMatrix returns false when the inputs cannot give a matrix, such as while the
        // filtered gravity is still near zero after open; the previous matrix and time are then
        // kept.
        if (SensorManager.getRotationMatrix(R, I, mGravity, mGeomagnetic)) {
            synchronized(this) {
                System.arraycopy(R, 0, matrix, 0, 16);
                time = event.timestamp;
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // do nothing
    }
}
