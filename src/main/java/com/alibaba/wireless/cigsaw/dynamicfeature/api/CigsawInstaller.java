package com.alibaba.wireless.cigsaw.dynamicfeature.api;

import android.util.Log;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Installs dynamic feature modules on demand. This build ships every feature it has inside the
 * app, so a request for a module is recorded (see {@link #getRequestedModules()}) and the module
 * stays uninstalled.
 */
public class CigsawInstaller {
    private static final String TAG = "CigsawInstaller";
    private static final Set<String> sRequested = new LinkedHashSet<>();
    private static final Set<String> sInstalled = new LinkedHashSet<>();

    public static void startInstall(List<String> moduleNames) {
        if (moduleNames == null) {
            return;
        }
        synchronized (sRequested) {
            for (String name : moduleNames) {
                if (name != null && !sInstalled.contains(name)) {
                    sRequested.add(name);
                    Log.i(TAG, "install requested, no dynamic module in this build: " + name);
                }
            }
        }
    }

    public static boolean isInstalled(String moduleName) {
        synchronized (sRequested) {
            return sInstalled.contains(moduleName);
        }
    }

    public static Set<String> getRequestedModules() {
        synchronized (sRequested) {
            return Collections.unmodifiableSet(new LinkedHashSet<>(sRequested));
        }
    }
}
