/*
 * Reports location update registrations and removals as metric events while still passing every
 * call on to the real LocationManager. When the "switch_location_manager_proxy_event" switch is
 * on, each static wrapper builds a parameter map, hands it to dispatch, and only then makes the
 * framework call with the same arguments. dispatch sends the map through the instance held in
 * sProxy, which is set only between onStart and onStop, so calls outside that window still reach
 * LocationManager but produce no event. Request wrappers emit type 29 and removal wrappers emit
 * type 30, both keyed by the identity hash of the listener or PendingIntent so the two can be
 * paired.
 */
package com.taobao.metrickit.event.instrument;

import android.app.PendingIntent;
import android.location.Criteria;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.taobao.metrickit.context.MetricContext;
import com.taobao.metrickit.context.Switcher;
import com.taobao.metrickit.event.EventSource;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

public class LocationManagerProxy extends EventSource {

    private static final String TAG = "MetricKit.LocationManagerProxy";
    /**
     * The static wrappers dispatch through this instance; onStart sets it, onStop clears it, and
     * it is null whenever the source is not running.
     */
    private static LocationManagerProxy sProxy;

    public LocationManagerProxy(Handler handler) {
        super(handler);
    }

    @Override
    public String geTag() {
        // Returns the same key that every Switcher check in this class tests.
        return "switch_location_manager_proxy_event";
    }

    @Override
    public int[] dispatchTypes() {
        // Every requestLocationUpdates wrapper emits 29 and both removeUpdates wrappers emit 30.
        return new int[]{29,
                30
        };
    }

    @Override
    public void onStart(MetricContext ctx) {
        sProxy = this;
    }

    @Override
    public void onStop() {
        sProxy = null;
    }

    /**
     * While the switch is on, listener must be non-null, because its class name is read before the
     * framework call.
     */
    public static void requestLocationUpdates(LocationManager lm, String provider, long minTime, float minDistance, LocationListener listener) {
        if (Switcher.isSwitchOn("switch_location_manager_proxy_event")) {
            Map<String, Object> params = new HashMap<>();
            // The key is the listener's identity hash in hex, so an identity hash of 305441741
            // gives "1234abcd"; removeUpdates computes it the same way, so a request and a later
            // removal of the same listener object share a key.
            params.put("uniqueKey", Integer.toHexString(System.identityHashCode(listener)));
            // Taken from the same uptime clock as the endTime written by removeUpdates, so the two
            // values can be subtracted.
            params.put("startTime", SystemClock.uptimeMillis());
            params.put("provider", provider);
            params.put("minTimeMs", minTime);
            params.put("minDistanceM", minDistance);
            params.put("listener", listener.getClass().getName());
            // The event goes out before the framework call, so it is reported even if
            // requestLocationUpdates then throws.
            dispatch(29, params);
        }
        // Runs whether or not the switch is on, so turning the switch off changes only reporting
        // and never location behaviour.
        lm.requestLocationUpdates(provider, minTime, minDistance, listener);
    }

    public static void requestLocationUpdates (LocationManager lm, String provider, long minTime, float minDistance, LocationListener listener, Looper looper) {
        if (Switcher.isSwitchOn("switch_location_manager_proxy_event")) {
            Map<String, Object> params = new HashMap<>();
            params.put("uniqueKey", Integer.toHexString(System.identityHashCode(listener)));
            params.put("startTime", SystemClock.uptimeMillis());
            params.put("provider", provider);
            params.put("minTimeMs", minTime);
            params.put("minDistanceM", minDistance);
            params.put("listener", listener.getClass().getName());
            // A null looper is accepted and only leaves "thread" out of the map.
            if (null != looper) {
                // Stores the name of the looper's thread, which is where the listener callbacks
                // run.
                params.put("thread", looper.getThread().getName());
            }
            dispatch(29, params);
        }
        lm.requestLocationUpdates(provider, minTime, minDistance, listener, looper);
    }

    public static void requestLocationUpdates(LocationManager lm, String provider, long minTime, float minDistance, Executor executor, LocationListener listener) {
        if (Switcher.isSwitchOn("switch_location_manager_proxy_event")) {
            Map<String, Object> params = new HashMap<>();
            params.put("uniqueKey", Integer.toHexString(System.identityHashCode(listener)));
            params.put("startTime", SystemClock.uptimeMillis());
            params.put("provider", provider);
            params.put("minTimeMs", minTime);
            params.put("minDistanceM", minDistance);
            params.put("listener", listener.getClass().getName());
            // Under the same "thread" key this variant stores the executor's class name rather
            // than a thread name.
            if (null != executor) {
                params.put("thread", executor.getClass().getName());
            }
            dispatch(29, params);
        }
        lm.requestLocationUpdates(provider, minTime, minDistance, executor, listener);
    }

    /**
     * No provider is recorded here; while the switch is on, criteria must be non-null because its
     * toString result is stored.
     */
    public static void requestLocationUpdates(LocationManager lm, long minTime, float minDistance, Criteria criteria, LocationListener listener, Looper looper) {
        if (Switcher.isSwitchOn("switch_location_manager_proxy_event")) {
            Map<String, Object> params = new HashMap<>();
            params.put("uniqueKey", Integer.toHexString(System.identityHashCode(listener)));
            params.put("startTime", SystemClock.uptimeMillis());
            params.put("minTimeMs", minTime);
            params.put("minDistanceM", minDistance);
            params.put("criteria", criteria.toString());
            params.put("listener", listener.getClass().getName());
            if (null != looper) {
                params.put("thread", looper.getThread().getName());
            }
            dispatch(29, params);
        }
        lm.requestLocationUpdates(minTime, minDistance, criteria, listener, looper);
    }

    public static void requestLocationUpdates(LocationManager lm, long minTime, float minDistance, Criteria criteria, Executor executor, LocationListener listener) {
        if (Switcher.isSwitchOn("switch_location_manager_proxy_event")) {
            Map<String, Object> params = new HashMap<>();
            params.put("uniqueKey", Integer.toHexString(System.identityHashCode(listener)));
            params.put("startTime", SystemClock.uptimeMillis());
            params.put("minTimeMs", minTime);
            params.put("minDistanceM", minDistance);
            params.put("criteria", criteria.toString());
            params.put("listener", listener.getClass().getName());
            if (null != executor) {
                params.put("thread", executor.getClass().getName());
            }
            dispatch(29, params);
        }
        lm.requestLocationUpdates(minTime, minDistance, criteria, executor, listener);
    }

    public static void requestLocationUpdates(LocationManager lm, String provider, long minTime, float minDistance, PendingIntent intent) {
        if (Switcher.isSwitchOn("switch_location_manager_proxy_event")) {
            Map<String, Object> params = new HashMap<>();
            // PendingIntent variants key the event by the intent instead of a listener, and
            // removeUpdates(lm, PendingIntent) builds the same key.
            params.put("uniqueKey", Integer.toHexString(System.identityHashCode(intent)));
            params.put("startTime", SystemClock.uptimeMillis());
            params.put("provider", provider);
            params.put("minTimeMs", minTime);
            params.put("minDistanceM", minDistance);
            params.put("pendingIntent", intent.toString());
            dispatch(29, params);
        }
        lm.requestLocationUpdates(provider, minTime, minDistance, intent);
    }

    public static void requestLocationUpdates(LocationManager lm, long minTime, float minDistance, Criteria criteria, PendingIntent intent) {
        if (Switcher.isSwitchOn("switch_location_manager_proxy_event")) {
            Map<String, Object> params = new HashMap<>();
            params.put("uniqueKey", Integer.toHexString(System.identityHashCode(intent)));
            params.put("startTime", SystemClock.uptimeMillis());
            params.put("minTimeMs", minTime);
            params.put("minDistanceM", minDistance);
            params.put("criteria", criteria.toString());
            params.put("pendingIntent", intent.toString());
            dispatch(29, params);
        }
        lm.requestLocationUpdates(minTime, minDistance, criteria, intent);
    }

    public static void removeUpdates(LocationManager lm, LocationListener listener) {
        if (Switcher.isSwitchOn("switch_location_manager_proxy_event")) {
            Map<String, Object> params = new HashMap<>();
            params.put("uniqueKey", Integer.toHexString(System.identityHashCode(listener)));
            // Holds endTime instead of startTime; the map carries no provider or interval
            // settings, only what is needed to match the earlier request.
            params.put("endTime", SystemClock.uptimeMillis());
            params.put("listener", listener.getClass().getName());
            dispatch(30, params);
        }
        lm.removeUpdates(listener);
    }

    public static void removeUpdates(LocationManager lm, PendingIntent intent) {
        if (Switcher.isSwitchOn("switch_location_manager_proxy_event")) {
            Map<String, Object> params = new HashMap<>();
            params.put("uniqueKey", Integer.toHexString(System.identityHashCode(intent)));
            params.put("endTime", SystemClock.uptimeMillis());
            params.put("pendingIntent", intent.toString());
            dispatch(30, params);
        }
        lm.removeUpdates(intent);
    }

    private static void dispatch(int type, Map<String, ?> params) {
        // Reads the static field once into a local, so an onStop that clears sProxy cannot null it
        // between the check and the call.
        LocationManagerProxy proxy = sProxy;
        if (null != proxy) {
            // The switch is tested again here, so turning it off after the map was built still
            // suppresses the event.
            if (Switcher.isSwitchOn("switch_location_manager_proxy_event")) {
                proxy.dispatchEvent(type, params);
            }
        }
    }
}
