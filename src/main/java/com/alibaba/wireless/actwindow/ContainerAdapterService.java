/*
 * Lets callers swap in their own cell container, pop page and sheet content adapters by
 * registering an implementation class per interface. Each getter instantiates the registered
 * class, or falls back to a built-in default when none is registered or instantiation fails. A
 * registration only affects getter calls made after it, and every getter call returns a new
 * instance.
 */
package com.alibaba.wireless.actwindow;

import android.util.Log;

import com.alibaba.wireless.bottomsheet.adapter.BaseSheetContentAdapter;
import com.alibaba.wireless.bottomsheet.adapter.ISheetContentAdapter;
import com.alibaba.wireless.floatcell.adapter.DefaultCellLayoutAdapter;
import com.alibaba.wireless.floatcell.adapter.ICellContainerAdapter;
import com.alibaba.wireless.popwindow.adapter.BasePopPageAdapter;
import com.alibaba.wireless.popwindow.core.PopPageAdapter;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ContainerAdapterService {

    private static final String TAG = "ContainerAdapterService";

    /**
     * Keyed by the interface's simple name, so interfaces sharing a simple name share one entry.
     * ConcurrentHashMap rejects a null class with NullPointerException.
     */
    private static final Map<String, Class<?>> sAdapterClassMap = new ConcurrentHashMap<>(3);


    private static <T> T getAdapterImpl(Class<T> adapterClass) {
        Class<?> implClass = sAdapterClassMap.get(adapterClass.getSimpleName());
        if (implClass != null) {
            try {
                // Needs an accessible no-argument constructor; any failure is logged and yields
                // null, so the caller uses its default. The cast is unchecked, so the registered
                // class must implement adapterClass.
                return (T) implClass.newInstance();
            } catch (Exception e) {
                Log.e(TAG, "getAdapterImpl error: " + e.getMessage());
            }
        }
        return null;
    }

    public static void registerAdapter(Class<?> adapterClass, Class<?> adapterClassImpl) {
        // A later call for the same interface replaces the earlier class.
        sAdapterClassMap.put(adapterClass.getSimpleName(), adapterClassImpl);
    }

    public static ICellContainerAdapter getDefaultCellContainerAdapter() {
        ICellContainerAdapter adapter = getAdapterImpl(ICellContainerAdapter.class);
        if (adapter != null) {
            return adapter;
        }
        return new DefaultCellLayoutAdapter();
    }

    public static PopPageAdapter getDefaultPopPageAdapter() {
        PopPageAdapter adapter = getAdapterImpl(PopPageAdapter.class);
        if (adapter != null) {
            return adapter;
        }
        return new BasePopPageAdapter();
    }

    public static ISheetContentAdapter getDefaultSheetContentAdapter() {
        ISheetContentAdapter adapter = getAdapterImpl(ISheetContentAdapter.class);
        if (adapter != null) {
            return adapter;
        }
        return new BaseSheetContentAdapter();
    }
}
