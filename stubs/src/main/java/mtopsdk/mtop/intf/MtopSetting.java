// Stand-in for the mtop SDK: per-instance app settings given before an Mtop instance is used.
package mtopsdk.mtop.intf;

import android.content.Context;

import mtopsdk.mtop.global.MtopConfig;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class MtopSetting {

    /** Settings stored per instance id: "appKey", "appVersion", "onlineIndex", "dailyIndex". */
    private static final Map<String, Map<String, Object>> SETTINGS = new ConcurrentHashMap<>();
    private static volatile Object configListener;

    private MtopSetting() {
    }

    private static Map<String, Object> of(String instanceId) {
        return SETTINGS.computeIfAbsent(instanceId == null ? Mtop.Id.INNER : instanceId, k -> new ConcurrentHashMap<>());
    }

    private static void apply(String instanceId) {
        Mtop mtop = Mtop.getMtopInstance(instanceId);
        if (mtop == null) {
            return;
        }
        MtopConfig config = mtop.getMtopConfig();
        Map<String, Object> s = of(instanceId);
        config.appKey = (String) s.get("appKey");
        config.appVersion = (String) s.get("appVersion");
    }

    public static void setAppKeyIndex(String instanceId, int onlineIndex, int dailyIndex) {
        of(instanceId).put("onlineIndex", onlineIndex);
        of(instanceId).put("dailyIndex", dailyIndex);
    }

    public static void setAppKey(String instanceId, String appKey) {
        if (appKey != null) {
            of(instanceId).put("appKey", appKey);
            apply(instanceId);
        }
    }

    public static void setAppVersion(String instanceId, String appVersion) {
        if (appVersion != null) {
            of(instanceId).put("appVersion", appVersion);
            apply(instanceId);
        }
    }

    public static String getAppKey(String instanceId) {
        return (String) of(instanceId).get("appKey");
    }

    public static String getAppVersion(String instanceId) {
        return (String) of(instanceId).get("appVersion");
    }

    public static void setMtopConfigListener(Object listener) {
        configListener = listener;
    }

    public static Object getMtopConfigListener() {
        return configListener;
    }

    /** Stores a parameter of a type ("HEADER", "QUERY", ...) for an instance, e.g. a custom request header. */
    public static void setParam(String instanceId, String type, String key, String value) {
        if (type == null || key == null) {
            return;
        }
        Map<String, Object> s = of(instanceId);
        @SuppressWarnings("unchecked")
        Map<String, String> params = (Map<String, String>) s.computeIfAbsent("param:" + type, k -> new ConcurrentHashMap<String, String>());
        if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
    }

    /** The parameters of a type set for an instance (empty when none). */
    @SuppressWarnings("unchecked")
    public static Map<String, String> getParams(String instanceId, String type) {
        Object m = of(instanceId).get("param:" + type);
        return m == null ? java.util.Collections.<String, String>emptyMap() : (Map<String, String>) m;
    }

    public static void setContext(Context context) {
        // nothing to keep: instances take their context from Mtop.instance
    }
}
