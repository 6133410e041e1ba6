// Stand-in for the WindVane hybrid container: plugin registry, JS bridge callbacks and a system-WebView based container.
package android.taobao.windvane.jsbridge;

import android.content.Context;
import android.taobao.windvane.webview.IWVWebView;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Process-wide table of JS API plugin classes by name; plugins are made from it per page. */
public final class WVPluginManager {
    private static final String TAG = "WVPluginManager";
    private static final Map<String, Class<? extends WVApiPlugin>> PLUGINS = new ConcurrentHashMap<>();
    private static final Map<String, String> ALIASES = new ConcurrentHashMap<>();

    private WVPluginManager() {
    }

    public static void registerPlugin(String name, Class<? extends WVApiPlugin> cls) {
        registerPlugin(name, cls, true);
    }

    public static void registerPlugin(String name, Class<? extends WVApiPlugin> cls, boolean isSafe) {
        if (name == null || cls == null) {
            return;
        }
        PLUGINS.put(name, cls);
    }

    /** Registers the plugin's class: each page gets its own instance, made like the given one. */
    public static void registerPlugin(String name, WVApiPlugin plugin) {
        if (plugin != null) {
            registerPlugin(name, plugin.getClass(), true);
        }
    }

    public static void registerAlias(String alias, String name) {
        ALIASES.put(alias, name);
    }

    public static void unregisterPlugin(String name) {
        PLUGINS.remove(name);
    }

    public static Class<? extends WVApiPlugin> getPluginClass(String name) {
        if (name == null) {
            return null;
        }
        Class<? extends WVApiPlugin> cls = PLUGINS.get(name);
        if (cls == null && ALIASES.containsKey(name)) {
            cls = PLUGINS.get(ALIASES.get(name));
        }
        return cls;
    }

    public static Map<String, Class<? extends WVApiPlugin>> getPlugins() {
        return new HashMap<>(PLUGINS);
    }

    /** Makes and initialises a new plugin for the page, or null when the name is unknown. */
    public static WVApiPlugin createPlugin(String name, Context context, IWVWebView webView) {
        Class<? extends WVApiPlugin> cls = getPluginClass(name);
        if (cls == null) {
            return null;
        }
        try {
            WVApiPlugin plugin = cls.getDeclaredConstructor().newInstance();
            plugin.initialize(context, webView);
            return plugin;
        } catch (ReflectiveOperationException | RuntimeException e) {
            Log.e(TAG, "cannot create plugin " + name, e);
            return null;
        }
    }
}
