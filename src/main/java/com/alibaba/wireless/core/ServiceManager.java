package com.alibaba.wireless.core;

import android.content.Context;
import android.util.Log;

import com.alibaba.wireless.util.AppUtil;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The app's service registry. {@link #get} hands out one instance per service interface, made
 * from the implementations the app carries (first class of the interface's list that loads and
 * initialises; the Null* classes close each list). Classes are named, not referenced, so the
 * registry works whichever of them are in the build.
 * <p>
 * {@link #init} (from the launch task InitAliSdkTask) supplies the context and config; a service
 * asked for earlier is made with the Application and a config holding only the ttid and the
 * online env, and is initialised again with the real config when {@link #init} runs.
 * Every service gets {@link Service#lazyInit} before it is first handed out.
 */
public final class ServiceManager {

    private static final String TAG = "ServiceManager";

    /** service interface name -> implementation class names, in order of preference. */
    private static final Map<String, String[]> REGISTRY = new HashMap<>();

    static {
        REGISTRY.put("com.alibaba.wireless.net.NetService", new String[]{
                "com.alibaba.lite.network.NetServiceSupportByMtopSDK",
                "com.alibaba.wireless.net.support.NetServiceSupportByMtopSDK",
                "com.alibaba.wireless.net.NullNetService"});
        REGISTRY.put("com.alibaba.wireless.image.ImageService", new String[]{
                "com.alibaba.wireless.image.support.ImageServiceSupportByFresco",
                "com.alibaba.wireless.image.phenix.support.ImageServiceSupportByPhenix",
                "com.alibaba.wireless.image.NullImageService"});
        REGISTRY.put("com.alibaba.wireless.user.AliMemberService", new String[]{
                "com.alibaba.wireless.common.user.mobile.AliMemberServiceSupport",
                "com.alibaba.wireless.user.NullAliMemberService"});
        REGISTRY.put("com.alibaba.wireless.cache.CacheService", new String[]{
                "com.alibaba.wireless.cache.support.CacheServiceSupport"});
        REGISTRY.put("com.alibaba.wireless.cache.SceneCacheService", new String[]{
                "com.alibaba.wireless.jarvan4.support.SceneServiceSupport",
                "com.alibaba.wireless.cache.NullSceneCacheService"});
        REGISTRY.put("com.alibaba.wireless.flow.FlowService", new String[]{
                "com.alibaba.wireless.flow.NullFlowService"});
        REGISTRY.put("com.alibaba.wireless.sku.SkuService", new String[]{
                "com.alibaba.wireless.sku.NullSkuService"});
        REGISTRY.put("com.alibaba.wireless.update.updateversion.UpdateService", new String[]{
                "com.alibaba.wireless.update.updateversion.NullUpdateService"});
    }

    private static final Object LOCK = new Object();
    private static final Map<Class<?>, Service> SERVICES = new LinkedHashMap<>();
    private static Context sContext;
    private static ServiceConfig sConfig;

    private ServiceManager() {
    }

    /**
     * Takes the app's context and config; services already made are initialised again with them.
     */
    public static void init(Context context, ServiceConfig config) {
        synchronized (LOCK) {
            sContext = context != null ? context.getApplicationContext() != null
                    ? context.getApplicationContext() : context : null;
            sConfig = config != null ? config : defaultConfig();
            for (Service service : SERVICES.values()) {
                try {
                    service.init(currentContext(), sConfig);
                } catch (RuntimeException e) {
                    Log.e(TAG, "re-init of " + service.getClass().getName() + " failed", e);
                }
            }
        }
    }

    public static boolean isInited() {
        synchronized (LOCK) {
            return sConfig != null && sContext != null;
        }
    }

    /**
     * The service registered for the interface, made on first call; null when the app has no
     * implementation of it.
     */
    @SuppressWarnings("unchecked")
    public static <T> T get(Class<T> serviceClass) {
        if (serviceClass == null) {
            return null;
        }
        Service service;
        synchronized (LOCK) {
            service = SERVICES.get(serviceClass);
            if (service == null) {
                service = create(serviceClass);
                if (service == null) {
                    return null;
                }
                SERVICES.put(serviceClass, service);
            }
        }
        try {
            service.lazyInit();
        } catch (RuntimeException e) {
            Log.e(TAG, "lazyInit of " + service.getClass().getName() + " failed", e);
        }
        return (T) service;
    }

    private static Service create(Class<?> serviceClass) {
        String[] candidates = REGISTRY.get(serviceClass.getName());
        if (candidates == null) {
            return null;
        }
        ServiceConfig config = sConfig != null ? sConfig : defaultConfig();
        for (String name : candidates) {
            Class<?> implClass;
            try {
                implClass = Class.forName(name, true, ServiceManager.class.getClassLoader());
            } catch (ClassNotFoundException | LinkageError e) {
                continue; // not in this build
            }
            if (!serviceClass.isAssignableFrom(implClass) || !Service.class.isAssignableFrom(implClass)) {
                Log.w(TAG, name + " does not implement " + serviceClass.getName());
                continue;
            }
            try {
                Service service = (Service) implClass.getDeclaredConstructor().newInstance();
                service.init(currentContext(), config);
                return service;
            } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
                Log.e(TAG, "could not start " + name + " for " + serviceClass.getName(), e);
            }
        }
        return null;
    }

    private static Context currentContext() {
        if (sContext != null) {
            return sContext;
        }
        return AppUtil.getApplication();
    }

    private static ServiceConfig defaultConfig() {
        ServiceConfig config = new ServiceConfig();
        config.setTTID(AppUtil.getTTID());
        config.setEnvMode(EnvEnum.ONLINE);
        return config;
    }
}
