// Stand-in for the file uploader SDK: process-wide context, app keys by environment and the app's dependency.
package com.uploader.export;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UploaderGlobal {
    private static volatile Context sContext;
    private static volatile IUploaderDependency sDependency;
    private static final Map<Integer, String> APP_KEYS = new ConcurrentHashMap<>();

    public static void setContext(Context context) {
        sContext = context == null ? null : context.getApplicationContext();
    }

    public static Context retrieveContext() {
        return sContext;
    }

    public static void putElement(int env, String appKey) {
        if (appKey != null) {
            APP_KEYS.put(env, appKey);
        }
    }

    public static String getAppKey(int env) {
        return APP_KEYS.get(env);
    }

    public static void putDependency(IUploaderDependency dependency) {
        sDependency = dependency;
    }

    public static IUploaderDependency getDependency() {
        return sDependency;
    }
}
