/*
 * Builds a rotation matrix from the orientation sensor. open registers one listener, each event
 * turns the three orientation angles into a 4x4 matrix with Matrix4f, and getValue copies that
 * matrix and its timestamp out under the object lock. close unregisters and resets the matrix to
 * identity and the time to zero.
 */
package com.taobao.android.librace.platform.sensor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.renderscript.Matrix4f;

import com.taobao.android.librace.platform.ISensorProxy;

/**
 * 仅方向传感器
 * 用于无 TYPE_ROTATION_VECTOR 也无 ACC & MAG 传感器
 *
 */

class OrientationSensor implements ISensorProxy, SensorEventListener {
    private SensorManager mSensorManager;
    private Sensor mRotation;
    private boolean isSensorOpened = false;
    /**
     * All zero until the first event or a close.
     */
    private float[] matrix = new float[16];
    private long time = 0;

    public OrientationSensor(SensorManager mSensorManager) {
        this.mSensorManager = mSensorManager;
        mRotation = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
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
        // Copies under the lock held by onSensorChanged; rotation is not used and the destination
        // needs at least 16 elements.
        synchronized(this){
            System.arraycopy(this.matrix,0,matrix,0,16);
        }
        return time;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        synchronized(this) {
            // Writes into the shared matrix while holding the lock, so readers see either the old
            // or the new matrix.
            getRotationMatrixFromOrientation(event.values, matrix);
            time = event.timestamp;
        }
    }

    /**
     * values[0], values[1] and values[2] become rotations about z, x and y; the orientation sensor
     * reports degrees and Matrix4f.rotate takes degrees, so no conversion is needed.
     */
    private void getRotationMatrixFromOrientation(float [] orientation, float[] dest){
        Matrix4f xM = new Matrix4f();
        Matrix4f yM = new Matrix4f();
        Matrix4f zM = new Matrix4f();
        xM.rotate(orientation[1],1,0,0);
        yM.rotate(orientation[2],0,1,0);
        zM.rotate(orientation[0],0,0,1);
        // multiply sets the receiver to receiver times argument, so the product is x times y times
        // z.
        xM.multiply(yM);
        xM.multiply(zM);
        System.arraycopy(xM.getArray(),0,dest,0,16);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // do nothing
    }
}
