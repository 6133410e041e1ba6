/*
 * Picks one orientation source at construction, preferring the rotation vector sensor, then
 * accelerometer plus magnetic field, then the orientation sensor, and forwards ISensorProxy calls
 * to it. getValue opens the chosen source on demand and posts a close five seconds later on the
 * main looper; each read while open reschedules that close, so sensors stay registered only while
 * values are being polled. With no suitable sensor proxy stays null and getValue returns the
 * identity matrix with time 0.
 */
package com.taobao.android.librace.platform.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.taobao.android.librace.platform.ISensorProxy;

import java.util.TimerTask;

/**
 * 根据传感器属性选择Android开放API中提供的传感器
 * 包括：
 *  TYPE_ROTATION_VECTOR 旋转向量
 *  ACC + MAG 加速度 + 磁场
 *  TYPE_ORIENTATION 仅方向
 *
 */

public class GenericSensor implements ISensorProxy {
    private ISensorProxy proxy;
    private SensorManager mSensorManager;
    private Handler mUIHandler;
    private Context context;
    /**
     * Identity matrix handed out when no sensor source exists.
     */
    private float[] matrix = new float[] {1,0,0,0,0,1,0,0,0,0,1,0,0,0,0,1};

    public GenericSensor(Context context) {
        // Uses the application context so this object does not hold on to the passed context.
        this.context = context.getApplicationContext();
        mSensorManager = (SensorManager) this.context.getSystemService(Context.SENSOR_SERVICE);
        mUIHandler = new Handler(context.getMainLooper());
        if(hasSensor(Sensor.TYPE_ROTATION_VECTOR))
            proxy = new VectorSensor(mSensorManager);
        else if(hasSensor(Sensor.TYPE_MAGNETIC_FIELD) &&
                hasSensor(Sensor.TYPE_ACCELEROMETER))
            proxy = new AccMagSensor(mSensorManager);
        else if(hasSensor(Sensor.TYPE_ORIENTATION))
            proxy = new OrientationSensor(mSensorManager);
    }

    private boolean hasSensor(int type){
        return mSensorManager.getDefaultSensor(type) != null;
    }

    /**
     * Run directly by open and getValue; as a TimerTask it is also a Runnable, which is all the
     * code uses.
     */
    private TimerTask openSensorTask = new TimerTask() {
        @Override
        public void run() {
            proxy.open();
            Log.i("GenericSensor","open");
        }
    };

    /**
     * Posted to the main-thread handler by getValue; it hands proxy.close to AsyncTask's thread
     * pool so the unregister call runs off the main thread.
     */
    private TimerTask closeSensorTask = new TimerTask() {
        @Override
        public void run() {
            AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    proxy.close();
                    Log.i("GenericSensor","close");
                }
            });

        }
    };

    @Override
    public boolean isOpened() {
        if(proxy != null) return proxy.isOpened();
        else return false;
    }

    @Override
    public void open() {
        if(proxy != null)
        openSensorTask.run();
    }

    @Override
    public void close() {
        if(proxy != null)
        closeSensorTask.run();
    }

    @Override
    public long getValue(int rotation, float[] matrix) {
        if(proxy == null) {
            System.arraycopy(this.matrix, 0, matrix, 0, 16);
            return 0;
        }
        if(proxy.isOpened()){
            // Removing before reposting keeps a single pending close, pushed 5000 ms past the
            // latest read.
            mUIHandler.removeCallbacks(closeSensorTask);
            mUIHandler.postDelayed(closeSensorTask,5000);
            return proxy.getValue(rotation,matrix);
        }
        else{
            // The first read after a close only opens the source and returns 0, leaving the
            // caller's matrix untouched; later reads return data from the proxy.
            openSensorTask.run();
            mUIHandler.postDelayed(closeSensorTask,5000);
            return 0;
        }
    }
}
