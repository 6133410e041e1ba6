/*
 * Registry that maps an interface class to a single implementation object. It is backed by a
 * ConcurrentHashMap, so registration and lookup can happen on different threads.
 */
package com.alibaba.wireless.windvane.Interaction;

import java.util.concurrent.ConcurrentHashMap;

public abstract class InterfaceManager {
    private final ConcurrentHashMap<Class<?>, Object> mInterfaceMap = new ConcurrentHashMap<>();

    /**
     * The first registration wins: a later call for a class that is already registered is ignored,
     * and so is a call with a null argument.
     */
    public void register(Class<?> interfaceClass, Object interfaceImplement) {
        if (interfaceClass == null || interfaceImplement == null) {
            return;
        }
        if (mInterfaceMap.containsKey(interfaceClass)) {
            return;
        }
        mInterfaceMap.put(interfaceClass, interfaceImplement);
    }

    /**
     * Returns null for a null class, an unregistered class, or a stored object that is not an
     * instance of the class; the isInstance check makes the unchecked cast hold.
     */
    public <T> T getImpl(Class<T> interfaceClass) {
        if (interfaceClass == null) {
            return null;
        }
        Object implement = mInterfaceMap.get(interfaceClass);
        if (implement == null) {
            return null;
        }
        if (interfaceClass.isInstance(implement)) {
            return (T) implement;
        }
        return null;
    }
}
