/*
 * Turns rotation vector events into a 4x4 matrix whose rows and signs are rearranged from the
 * system matrix. open registers the listener, onSensorChanged fills the shared matrix and
 * timestamp under the object lock, getValue copies them out, and close unregisters and resets to
 * identity with time zero.
 */
package com.taobao.android.librace.platform.sensor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.taobao.android.librace.platform.ISensorProxy;

/**
 * 旋转向量传感器 (TYPE_ROTATION_VECTOR)
 * 系统旋转矩阵在此重新排列并变换符号后输出
 *
 */

class VectorSensor implements ISensorProxy, SensorEventListener {
    private SensorManager mSensorManager;
    private Sensor mRotation;
    private boolean isSensorOpened = false;
    /**
     * All zero until the first event or a close.
     */
    private float[] matrix = new float[16];
    private long time = 0;

    public VectorSensor(SensorManager mSensorManager) {
        this.mSensorManager = mSensorManager;
        mRotation = mSensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
    }

    @Override
    public boolean isOpened() {
        return isSensorOpened;
    }

    @Override
    public void open() {
        if(!isSensorOpened) {
            mSensorManager.registerListener(this, mRotation, SensorManager.SENSOR_DELAY_GAME);
            isSensorOpened = true;
        }
    }

    @Override
    public void close() {
        if(!isSensorOpened) return;
        mSensorManager.unregisterListener(this);
        matrix[0] = 1;matrix[1] = 0;matrix[2] = 0;matrix[3] = 0;
        matrix[4] = 0;matrix[5] = 1;matrix[6] = 0;matrix[7] = 0;
        matrix[8] = 0;matrix[9] = 0;matrix[10] = 1;matrix[11] = 0;
        matrix[12] = 0;matrix[13] = 0;matrix[14] = 0;matrix[15] = 1;
        time = 0;
        isSensorOpened = false;
    }

    @Override
    public long getValue(int rotation, float[] matrix) {
        // rotation is not used; the destination needs at least 16 elements.
        synchronized(this){
            System.arraycopy(this.matrix,0,matrix,0,16);
        }
        return time;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        synchronized(this) {
            // A 16-element array makes getRotationMatrixFromVector produce a 4x4 matrix.
            float[] mat = new float[16];
            SensorManager.getRotationMatrixFromVector(mat, event.values);
            // Output row 0 is source row 1 with its y entry negated, row 1 is source row 2 with x
            // and z negated, and row 2 is source row 0 with x and z negated; the fourth column and
            // row are copied. With the identity as source this gives rows (0,-1,0,0), (0,0,-1,0)
            // and (-1,0,0,0).
            matrix[0] = mat[4];
            matrix[1] = -mat[5];
            matrix[2] = mat[6];
            matrix[3] = mat[3];
            matrix[4] = -mat[8];
            matrix[5] = mat[9];
            matrix[6] = -mat[10];
            matrix[7] = mat[7];
            matrix[8] = -mat[0];
            matrix[9] = mat[1];
            matrix[10] = -mat[2];
            matrix[11] = mat[11];
            matrix[12] = mat[12];
            matrix[13] = mat[13];
            matrix[14] = mat[14];
            matrix[15] = mat[15];
            // The event timestamp is in nanoseconds and is returned by getValue alongside the
            // matrix.
            time = event.timestamp;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // do nothing
    }
}
