/*
 * Reports wake-lock creation, acquisition and release as events 18, 19 and 20 while performing the
 * real PowerManager and WakeLock operations. The public static wrappers pair a package-private onX
 * recorder with the framework call. ReflectProxy also calls these recorders directly after a
 * reflective call, so both paths build the same maps. Recorders dispatch through sProxy only when
 * the switch is on and this source has been started.
 */
package com.taobao.metrickit.event.instrument;

import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;

import com.taobao.metrickit.context.MetricContext;
import com.taobao.metrickit.context.Switcher;
import com.taobao.metrickit.event.StickyEventSource;

import java.util.HashMap;
import java.util.Map;

public class PowerManagerProxy extends StickyEventSource {

    private static final String TAG = "MetricKit.PowerManagerProxy";

    /**
     * Set in onStart after the superclass starts and cleared in onStop after it stops; while it is
     * null, events are dropped.
     */
    public static PowerManagerProxy sProxy;

    public PowerManagerProxy(Handler handler) {
        super(handler);
    }

    @Override
    public String geTag() {
        return "switch_power_manager_proxy_event";
    }

    @Override
    public int[] dispatchTypes() {
        return new int[]{
                18,
                19,
                20};
    }

    @Override
    public void onStart(MetricContext ctx) {
        super.onStart(ctx);
        sProxy = this;
    }

    @Override
    public void onStop() {
        super.onStop();
        sProxy = null;
    }

    public static PowerManager.WakeLock newWakeLock(PowerManager pm, int levelAndFlags, String tag) {
        // The lock is created first because its identity hash becomes the uniqueKey for its later
        // acquire and release events.
        PowerManager.WakeLock lock = pm.newWakeLock(levelAndFlags, tag);
        onNewWakeLock(lock, levelAndFlags, tag);
        return lock;
    }

    static void onNewWakeLock(PowerManager.WakeLock lock, int levelAndFlags, String tag) {
        if (Switcher.isSwitchOn("switch_power_manager_proxy_event")) {
            Map<String, Object> params = new HashMap<>();
            params.put("tag", tag);
            // Uses the same key format as the acquire and release maps, so all three events for
            // one lock can be matched; an identity hash of 255 gives "ff".
            params.put("uniqueKey", Integer.toHexString(System.identityHashCode(lock)));
            params.put("levelAndFlags", levelAndFlags);
            dispatch(18, params);
        }
    }

    public static void acquire(PowerManager.WakeLock lock) {
        // Recording happens before acquiring, so the event is sent even if acquire then throws.
        onAcquire(lock);
        lock.acquire();
    }

    static void onAcquire(PowerManager.WakeLock lock) {
        if (Switcher.isSwitchOn("switch_power_manager_proxy_event")) {
            Map<String, Object> params = new HashMap<>();
            params.put("uniqueKey", Integer.toHexString(System.identityHashCode(lock)));
            params.put("startTime", SystemClock.uptimeMillis());
            dispatch(19, params);
        }
    }

    public static void acquire(PowerManager.WakeLock lock, long timeout) {
        onAcquire(lock, timeout);
        lock.acquire(timeout);
    }

    static void onAcquire(PowerManager.WakeLock lock, long timeout) {
        if (Switcher.isSwitchOn("switch_power_manager_proxy_event")) {
            Map<String, Object> params = new HashMap<>();
            params.put("uniqueKey", Integer.toHexString(System.identityHashCode(lock)));
            // The timeout is stored as given, in milliseconds, next to startTime.
            params.put("timeout", timeout);
            params.put("startTime", SystemClock.uptimeMillis());
            dispatch(19, params);
        }
    }

    public static void release(PowerManager.WakeLock lock) {
        onRelease(lock);
        lock.release();
    }

    static void onRelease(PowerManager.WakeLock lock) {
        if (Switcher.isSwitchOn("switch_power_manager_proxy_event")) {
            Map<String, Object> params = new HashMap<>();
            params.put("uniqueKey", Integer.toHexString(System.identityHashCode(lock)));
            params.put("endTime", SystemClock.uptimeMillis());
            dispatch(20, params);
        }
    }

    public static void release(PowerManager.WakeLock lock, int flags) {
        onRelease(lock, flags);
        // The flags go to release unchanged, and onRelease also stores them under "flags".
        lock.release(flags);
    }

    static void onRelease(PowerManager.WakeLock lock, int flags) {
        if (Switcher.isSwitchOn("switch_power_manager_proxy_event")) {
            Map<String, Object> params = new HashMap<>();
            params.put("uniqueKey", Integer.toHexString(System.identityHashCode(lock)));
            params.put("flags", flags);
            params.put("endTime", SystemClock.uptimeMillis());
            dispatch(20, params);
        }
    }

    private static void dispatch(int type, Map<String, ?> params) {
        // The local copy keeps an onStop that clears sProxy from nulling it mid-call, and the
        // switch is checked a second time as in PowerManagerProxy's other dispatch path.
        PowerManagerProxy proxy = sProxy;
        if (null != proxy) {
            if (Switcher.isSwitchOn("switch_power_manager_proxy_event")) {
                proxy.dispatchEvent(type, params);
            }
        }
    }
}
