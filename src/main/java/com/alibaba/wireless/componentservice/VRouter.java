package com.alibaba.wireless.componentservice;

import android.content.Context;
import android.util.Log;

import com.alibaba.wireless.componentservice.component.IComponentService;
import com.alibaba.wireless.util.AppUtil;

/**
 * Finds component services by their interface: service(IFoo.class) answers the one instance of the
 * class registered for IFoo in NodeManager, made and initialised on first use with the application
 * context, or null when nothing is registered or it cannot be made.
 */
public final class VRouter {

    private static final String TAG = "VRouter";
    private static final VRouter INSTANCE = new VRouter();

    private VRouter() {
    }

    public static VRouter instance() {
        return INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public <T> T service(Class<T> serviceClass) {
        return (T) service(AppUtil.getApplication(), serviceClass);
    }

    public IComponentService service(Context context, Class<?> serviceClass) {
        if (serviceClass == null) {
            return null;
        }
        try {
            IComponentService instance = NodeManager.instance().instanceComponentService(context, serviceClass);
            if (serviceClass.isInstance(instance)) {
                return instance;
            }
        } catch (Exception e) {
            Log.w(TAG, "no service for " + serviceClass.getName() + ": " + e.getMessage());
        }
        return null;
    }
}
