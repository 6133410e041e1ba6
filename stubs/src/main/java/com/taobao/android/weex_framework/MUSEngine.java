// Stand-in for the Weex 2 (MUS) SDK: registry of JS modules and platform views by name.
package com.taobao.android.weex_framework;

import com.taobao.android.weex_framework.module.MUSModule;
import io.unicorn.plugin.platform.WeexPlatformView;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Only stores the classes by name for later lookup; nothing here creates the modules or views,
 * where the SDK makes them usable from JS pages.
 */
public class MUSEngine {
    private static final Map<String, Class<? extends MUSModule>> sModules = new ConcurrentHashMap<>();
    private static final Map<String, Class<? extends WeexPlatformView>> sPlatformViews = new ConcurrentHashMap<>();

    public static boolean registerModule(String name, Class<? extends MUSModule> moduleClass) {
        if (name == null || moduleClass == null) return false;
        sModules.put(name, moduleClass);
        return true;
    }

    public static boolean registerPlatformView(String name, Class<? extends WeexPlatformView> viewClass) {
        if (name == null || viewClass == null) return false;
        sPlatformViews.put(name, viewClass);
        return true;
    }

    public static Class<? extends MUSModule> getModuleClass(String name) {
        return name != null ? sModules.get(name) : null;
    }

    public static Class<? extends WeexPlatformView> getPlatformViewClass(String name) {
        return name != null ? sPlatformViews.get(name) : null;
    }
}
