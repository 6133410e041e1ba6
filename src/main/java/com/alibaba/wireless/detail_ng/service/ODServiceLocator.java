/*
 * A process-wide singleton that lazily creates and caches one instance per requested class. It
 * uses double-checked locking on a volatile field for the locator and a synchronized get for the
 * cache.
 */
package com.alibaba.wireless.detail_ng.service;

import java.util.HashMap;
import java.util.Map;

public class ODServiceLocator {

    private static volatile ODServiceLocator instance;

    private final Map<Class<?>, Object> serviceMap = new HashMap<>();

    private ODServiceLocator() {

    }

    public static ODServiceLocator getInstance() {
        if (null == instance) {
            synchronized (ODServiceLocator.class) {
                if (null == instance) {
                    instance = new ODServiceLocator();
                }
            }
        }

        return instance;
    }

    public synchronized <T> T get(Class<T> tClass) {
        if (serviceMap.get(tClass) != null) {
            return (T) serviceMap.get(tClass);
        } else {
            T t = null;
            try {
                // Needs an accessible no-arg constructor; if creation fails, the exception is
                // printed, null is returned and nothing is cached, so the next call tries again.
                t = tClass.newInstance();
                serviceMap.put(tClass, t);
                return t;
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

            return null;
        }
    }
}
