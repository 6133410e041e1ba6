// Stand-in for the WindVane hybrid container: plugin registry, JS bridge callbacks and a system-WebView based container.
package android.taobao.windvane.jsbridge;

import android.content.Context;
import android.content.Intent;
import android.taobao.windvane.webview.IWVWebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** The plugins of one page: each made on first use and kept until onDestroy. */
public class WVPluginEntryManager {
    private final Context context;
    private final IWVWebView webView;
    private final Map<String, WVApiPlugin> entries = new HashMap<>();

    public WVPluginEntryManager(Context context, IWVWebView webView) {
        this.context = context;
        this.webView = webView;
    }

    public synchronized WVApiPlugin getEntry(String name) {
        WVApiPlugin plugin = entries.get(name);
        if (plugin == null) {
            plugin = WVPluginManager.createPlugin(name, context, webView);
            if (plugin != null) {
                entries.put(name, plugin);
            }
        }
        return plugin;
    }

    public synchronized void addEntry(String name, WVApiPlugin plugin) {
        entries.put(name, plugin);
    }

    /** Calls plugin.execute unless an auth check (WVJsbridgeService) refuses it (HY_NO_PERMISSION); an unknown plugin or an action it declines answers HY_NO_HANDLER. */
    public boolean execute(String name, String action, String params, WVCallBackContext callback) {
        if (!WVJsbridgeService.isCallAllowed(webView, name, action, params)) {
            if (callback != null) {
                callback.error(new WVResult(WVResult.NO_PERMISSION));
            }
            return false;
        }
        WVApiPlugin plugin = getEntry(name);
        boolean handled = plugin != null && plugin.execute(action, params, callback);
        if (!handled && callback != null) {
            callback.error(new WVResult(WVResult.NO_METHOD));
        }
        return handled;
    }

    public Context getContext() {
        return context;
    }

    public IWVWebView getWebView() {
        return webView;
    }

    public void onResume() {
        for (WVApiPlugin p : snapshot()) {
            p.onResume();
        }
    }

    public void onPause() {
        for (WVApiPlugin p : snapshot()) {
            p.onPause();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (WVApiPlugin p : snapshot()) {
            p.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onDestroy() {
        for (WVApiPlugin p : snapshot()) {
            p.onDestroy();
        }
        synchronized (this) {
            entries.clear();
        }
    }

    private synchronized ArrayList<WVApiPlugin> snapshot() {
        return new ArrayList<>(entries.values());
    }
}
