/*
 * Keeps a process-wide table from component type names to factories, so UI components of a type
 * can be made on demand; registering a name again replaces its factory.
 */
package com.alibaba.wireless.roc.register;

import com.alibaba.wireless.proxy.Supplier;
import com.alibaba.wireless.roc.component.RocUIComponent;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Component type name -> factory of its UI component.
 */
public class ComponentRegister {

    /**
     * A ConcurrentHashMap rejects null keys and values, hence the null checks in every method.
     */
    private static final ConcurrentHashMap<String, Supplier<RocUIComponent>> sRegistry = new ConcurrentHashMap<>();

    public static void register(String componentType, Supplier<RocUIComponent> supplier) {
        if (componentType == null || supplier == null) {
            return;
        }
        sRegistry.put(componentType, supplier);
    }

    public static void unregister(String componentType) {
        if (componentType != null) {
            sRegistry.remove(componentType);
        }
    }

    public static boolean contains(String componentType) {
        return componentType != null && sRegistry.containsKey(componentType);
    }

    /**
     * A new UI component of the type, or null when the type is not registered.
     */
    public static RocUIComponent get(String componentType) {
        if (componentType == null) {
            return null;
        }
        Supplier<RocUIComponent> supplier = sRegistry.get(componentType);
        // Returns whatever the factory gives on each call, and null for unknown types.
        return supplier == null ? null : supplier.get();
    }
}
