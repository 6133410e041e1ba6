package com.alibaba.wireless.sharelibrary;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The default {@link IServiceHelper}: an in-memory map from service class to bundle; putting again
 * under a class replaces the earlier bundle.
 */
public class BundleServiceHelper implements IServiceHelper {

    private final ConcurrentHashMap<Class, IBundleBase> mServices = new ConcurrentHashMap<>();

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getService(Class clazz) {
        if (clazz == null) {
            return null;
        }
        return (T) mServices.get(clazz);
    }

    @Override
    public void putService(Class clazz, IBundleBase bundle) {
        if (clazz == null) {
            return;
        }
        if (bundle == null) {
            mServices.remove(clazz);
        } else {
            mServices.put(clazz, bundle);
        }
    }

    @Override
    public void removeService(Class clazz) {
        if (clazz != null) {
            mServices.remove(clazz);
        }
    }

    @Override
    public boolean checkService(Class clazz) {
        return clazz != null && mServices.containsKey(clazz);
    }
}
