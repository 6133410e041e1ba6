// Stand-in for the TBoot plugin kernel: plugins registered by name, actions found by annotation and called by reflection.
package com.alibaba.tboot.api;

import android.app.Application;

import com.alibaba.tboot.plugin.IPlugin;
import com.alibaba.tboot.plugin.IPluginFactory;
import com.alibaba.tboot.plugin.PluginCenter;

/** Registers the built-in plugins ("Event", "router", "config", "mtop"), found by class name when the app ships them. */
public final class TBootApiInitializer {
    private static Application sApplication;

    private TBootApiInitializer() {
    }

    public static synchronized void init(Application application) {
        if (sApplication != null) {
            return;
        }
        sApplication = application;
        register("Event", "com.alibaba.tboot.api.event.EventPluginImpl");
        register("router", "com.alibaba.tboot.api.router.RouterPluginImpl");
        register("config", "com.alibaba.uniapi.plugin.config.ConfigPluginImpl");
        register("mtop", "com.alibaba.uniapi.plugin.mtop.MtopPluginImpl");
    }

    public static Application getApplication() {
        return sApplication;
    }

    private static void register(String name, final String className) {
        final Class<?> cls;
        try {
            cls = Class.forName(className);
        } catch (ClassNotFoundException e) {
            return;
        }
        PluginCenter.getInstance().registerPlugin(name, new IPluginFactory() {
            @Override
            public IPlugin getPlugin() {
                try {
                    return (IPlugin) cls.getDeclaredConstructor().newInstance();
                } catch (ReflectiveOperationException e) {
                    return null;
                }
            }
        });
    }
}
