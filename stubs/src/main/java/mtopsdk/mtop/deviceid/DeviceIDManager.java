// Stand-in for the gateway SDK's device-id manager: makes a random device id per app key on the device and keeps it in SharedPreferences (no server).
package mtopsdk.mtop.deviceid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;
import java.util.HashMap;

public class DeviceIDManager {

    private static final String PREFS = "mtopsdk_deviceid";
    private static final String KEY_PREFIX = "deviceId_";

    /** In-memory ids by app key (the app swaps it for a concurrent copy by reflection). */
    private static Map<String, Object> deviceIdMap = new HashMap<>();

    private static final DeviceIDManager INSTANCE = new DeviceIDManager();

    public static DeviceIDManager getInstance() {
        return INSTANCE;
    }

    /** The id stored on the device for the app key, or null when none was made yet. */
    public String getLocalDeviceID(Context context, String appKey) {
        Object cached = deviceIdMap.get(key(appKey));
        if (cached instanceof String) {
            return (String) cached;
        }
        if (context == null) {
            return null;
        }
        String stored = prefs(context).getString(KEY_PREFIX + key(appKey), null);
        if (stored != null) {
            deviceIdMap.put(key(appKey), stored);
        }
        return stored;
    }

    /** The device id for the app key: the stored one, or a new random one that is stored. Done at once. */
    public Future<String> getDeviceID(Context context, String appKey) {
        String id = getLocalDeviceID(context, appKey);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            if (context != null) {
                prefs(context).edit().putString(KEY_PREFIX + key(appKey), id).apply();
            }
            deviceIdMap.put(key(appKey), id);
        }
        return CompletableFuture.completedFuture(id);
    }

    private static String key(String appKey) {
        return appKey == null ? "" : appKey;
    }

    private static SharedPreferences prefs(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
