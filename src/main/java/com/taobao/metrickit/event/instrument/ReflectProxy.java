/*
 * Records framework calls made through reflection, so that alarm, wake-lock and sensor calls made
 * via Method.invoke produce the same events as calls through the direct proxy wrappers. invoke
 * first runs the target, then passes the method, receiver, arguments and result to four matchers.
 * Each matcher compares the Method against references looked up once in the static initializer. On
 * a match, it casts the arguments to that framework signature and calls the right recorder in
 * AlarmManagerProxy, PowerManagerProxy or SensorManagerProxy. A method that matches nothing is run
 * and its result returned, with nothing recorded.
 */
package com.taobao.metrickit.event.instrument;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.PowerManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectProxy {

    // Calls the target method, then records the call if it is one of the tracked framework methods.
    public static Object invoke(Method method, Object obj, Object[] args) throws InvocationTargetException, IllegalAccessException {
        // The call comes first, so if the target throws, the InvocationTargetException propagates
        // and nothing is recorded; PowerManagerProxy.acquire and release instead record before
        // calling.
        Object result = method.invoke(obj, args);
        invokeAlarmMethod(method, obj, args);
        // Gets the call's result instead of the receiver, because the lock returned by newWakeLock
        // is what gets keyed, not the PowerManager.
        invokeNewWakeLockMethod(method, result, args);
        invokeWakeLockOptMethod(method, obj, args);
        invokeSensorMethod(method, obj, args);
        return result;
    }

    private static void invokeAlarmMethod(Method method, Object obj, Object args[]) {
        if (method_AlarmManager_setRepeating == method) {
            // The arguments arrive boxed; args[0] is the alarm type, args[1] and args[2] the
            // trigger and interval times, and args[3] the PendingIntent, in setRepeating(int,
            // long, long, PendingIntent) order.
            AlarmManagerProxy.onSetRepeating((AlarmManager) obj, (Integer) args[0], (Long) args[1], (Long) args[2], (PendingIntent) args[3]);
        }
    }

    private static void invokeNewWakeLockMethod(Method method, Object obj, Object args[]) {
        if (method_PowerManager_newWakeLock == method) {
            PowerManagerProxy.onNewWakeLock((PowerManager.WakeLock) obj, (Integer) args[0], (String) args[1]);
        }
    }

    private static void invokeWakeLockOptMethod(Method method, Object obj, Object args[]) {
        // These checks are separate ifs; a method can equal at most one reference, since each was
        // looked up with a different signature.
        if (method_WakeLock_acquire == method) {
            PowerManagerProxy.onAcquire((PowerManager.WakeLock) obj);
        }

        if (method_WakeLock_acquire_timeout == method) {
            PowerManagerProxy.onAcquire((PowerManager.WakeLock) obj, (Long) args[0]);
        }

        if (method_WakeLock_release == method) {
            PowerManagerProxy.onRelease((PowerManager.WakeLock) obj);
        }

        if (method_WakeLock_release_flags == method) {
            PowerManagerProxy.onRelease((PowerManager.WakeLock) obj, (Integer) args[0]);
        }
    }

    private static void invokeSensorMethod(Method method, Object obj, Object args[]) {
        // Each registerListener or unregisterListener overload is mapped onto a SensorManagerProxy
        // recorder's parameter order, and any parameter the overload lacks is filled with null or
        // 0.
        if (method_SensorManager_registerListener_listener_sensor_samplingPeriodUs == method) {
            // The (int) casts unbox Integer arguments; every SensorEventListener register call
            // here passes 0 as the last argument.
            SensorManagerProxy.recordRegister((SensorEventListener) args[0], (Sensor) args[1], (int) args[2], null, 0,0);
        }

        if (method_SensorManager_registerListener_listener_sensor_samplingPeriodUs_handler == method) {
            SensorManagerProxy.recordRegister((SensorEventListener) args[0], (Sensor) args[1], (int) args[2], (Handler) args[3],0,0);
        }

        if (method_SensorManager_registerListener_listener_sensor_samplingPeriodUs_maxReportLatencyUs == method) {
            SensorManagerProxy.recordRegister((SensorEventListener) args[0], (Sensor) args[1], (int) args[2], null, (int)args[3] ,0);
        }

        if (method_SensorManager_registerListener_listener_sensor_samplingPeriodUs_maxReportLatencyUs_handler == method) {
            // In this overload the handler is the fifth argument and the latency the fourth, so
            // args[4] and args[3] are swapped to fit recordRegister's order: listener, sensor,
            // period, handler, latency, 0.
            SensorManagerProxy.recordRegister((SensorEventListener) args[0], (Sensor) args[1], (int) args[2], (Handler)args[4], (int)args[3] ,0);
        }

        if (method_SensorManager_registerListener_SensorListener_int == method) {
            // This legacy form has no rate argument, so a fixed 3 is passed where the
            // three-argument form passes args[2].
            SensorManagerProxy.recordRegister((SensorListener) args[0], (int) args[1], 3);
        }

        if (method_SensorManager_registerListener_SensorListener_int_int == method) {
            SensorManagerProxy.recordRegister((SensorListener) args[0], (int) args[1], (int) args[2]);
        }

        if (method_SensorManager_unregisterListener_SensorEventListener == method) {
            SensorManagerProxy.recordUnregister((SensorEventListener) args[0], null);
        }

        if (method_SensorManager_unregisterListener_SensorEventListener_Sensor == method) {
            SensorManagerProxy.recordUnregister((SensorEventListener) args[0], (Sensor) args[1]);
        }

        if (method_SensorManager_unregisterListener_SensorListener == method) {
            // No sensor mask is given here, so a fixed 255 is passed where the two-argument form
            // passes args[1].
            SensorManagerProxy.recordUnregister((SensorListener) args[0], 255);
        }

        if (method_SensorManager_unregisterListener_SensorListener_int == method) {
            SensorManagerProxy.recordUnregister((SensorListener) args[0], (int) args[1]);
        }
    }

    /**
     * A null reference never matches, because invoke has already called method before any
     * comparison, so method is non-null there.
     */
    private static Method method_AlarmManager_setRepeating;

    private static Method method_PowerManager_newWakeLock;
    private static Method method_WakeLock_acquire;
    private static Method method_WakeLock_acquire_timeout;
    private static Method method_WakeLock_release;
    private static Method method_WakeLock_release_flags;

    private static Method method_SensorManager_registerListener_listener_sensor_samplingPeriodUs;
    private static Method method_SensorManager_registerListener_listener_sensor_samplingPeriodUs_handler;
    private static Method method_SensorManager_registerListener_listener_sensor_samplingPeriodUs_maxReportLatencyUs;
    private static Method method_SensorManager_registerListener_listener_sensor_samplingPeriodUs_maxReportLatencyUs_handler;
    private static Method method_SensorManager_registerListener_SensorListener_int;
    private static Method method_SensorManager_registerListener_SensorListener_int_int;
    private static Method method_SensorManager_unregisterListener_SensorEventListener;
    private static Method method_SensorManager_unregisterListener_SensorEventListener_Sensor;
    private static Method method_SensorManager_unregisterListener_SensorListener;
    private static Method method_SensorManager_unregisterListener_SensorListener_int;

    static {
        // All lookups share one try block, so a failing getDeclaredMethod leaves its field and
        // every later one null while earlier ones stay set; the exception is discarded and invoke
        // records only the methods that were found.
        try {
            // getDeclaredMethod finds only methods declared on that exact class, with exactly
            // these parameter types.
            method_AlarmManager_setRepeating = AlarmManager.class.getDeclaredMethod("setRepeating", int.class, long.class, long.class, PendingIntent.class);

            method_PowerManager_newWakeLock = PowerManager.class.getDeclaredMethod("newWakeLock", int.class, String.class);
            method_WakeLock_acquire = PowerManager.WakeLock.class.getDeclaredMethod("acquire");
            method_WakeLock_acquire_timeout = PowerManager.WakeLock.class.getDeclaredMethod("acquire", long.class);
            method_WakeLock_release = PowerManager.WakeLock.class.getDeclaredMethod("release");
            method_WakeLock_release_flags = PowerManager.WakeLock.class.getDeclaredMethod("release", int.class);

            method_SensorManager_registerListener_listener_sensor_samplingPeriodUs = SensorManager.class.getDeclaredMethod("registerListener", SensorEventListener.class, Sensor.class, int.class);
            method_SensorManager_registerListener_listener_sensor_samplingPeriodUs_handler = SensorManager.class.getDeclaredMethod("registerListener", SensorEventListener.class, Sensor.class, int.class, Handler.class);
            method_SensorManager_registerListener_listener_sensor_samplingPeriodUs_maxReportLatencyUs = SensorManager.class.getDeclaredMethod("registerListener", SensorEventListener.class, Sensor.class, int.class, int.class);
            method_SensorManager_registerListener_listener_sensor_samplingPeriodUs_maxReportLatencyUs_handler = SensorManager.class.getDeclaredMethod("registerListener", SensorEventListener.class, Sensor.class, int.class, int.class, Handler.class);
            method_SensorManager_registerListener_SensorListener_int = SensorManager.class.getDeclaredMethod("registerListener", SensorListener.class, int.class);
            method_SensorManager_registerListener_SensorListener_int_int = SensorManager.class.getDeclaredMethod("registerListener", SensorListener.class, int.class, int.class);
            method_SensorManager_unregisterListener_SensorEventListener = SensorManager.class.getDeclaredMethod("unregisterListener", SensorEventListener.class);
            method_SensorManager_unregisterListener_SensorEventListener_Sensor = SensorManager.class.getDeclaredMethod("unregisterListener", SensorEventListener.class, Sensor.class);
            method_SensorManager_unregisterListener_SensorListener = SensorManager.class.getDeclaredMethod("unregisterListener", SensorListener.class);
            method_SensorManager_unregisterListener_SensorListener_int = SensorManager.class.getDeclaredMethod("unregisterListener", SensorListener.class, int.class);
        } catch (Exception e) {
        }
    }
}
