package com.alibaba.openid;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.openid.device.DeviceIdSupplier;

/**
 *
 * OAID 获取类
 *
 */
public class OpenDeviceId {
    private static boolean isInitDeviceIdSupplier = false;
    private static IDeviceIdSupplier mDeviceIdSupplier = null;
    private static String mOaid = null;

    /**
     * 该方法用于获取OAID，需要在异步线程调用，在主线程调用会抛出异常
     * @param context context 不能为空
     * @return 可能返回 null | oaid
     */
    public synchronized static String getOAID(Context context) {
        if (context == null) {
            throw new RuntimeException("Context is null");
        }
        // Calls on the main looper always get this exception, so the supplier is only ever queried
        // off the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Cannot be called from the main thread");
        }

        if(mDeviceIdSupplier == null) {
            mDeviceIdSupplier = DeviceIdSupplier.getDeviceIdSupplier();
        }
        if (mDeviceIdSupplier != null) {
            try {
                String oaid = mDeviceIdSupplier.getOAID(context);
                // An empty result leaves the earlier cached value in place, so a good OAID is
                // never overwritten by an empty one.
                if(!TextUtils.isEmpty(oaid)) {
                    mOaid = oaid;
                }
                // Set even when the value was empty, so later cache reads return the cached value,
                // possibly null, without retrying. If the supplier throws, the flag stays unset.
                isInitDeviceIdSupplier = true;
                return mOaid;
            } catch (Throwable e) {
            }
        }
        return null;
    }

    /**
     * 该方法用于获取OAID，用于频繁调用的场合
     * 和getOAID(Context)的区别：该方法只有在首次成功获取前会调用mDeviceIdSupplier.getOAID(context)函数，之后返回缓存值
     *
     * @param context context 不能为空
     * @return 可能返回 null | oaid
     */
    public static String getOAIDFromCache(Context context) {
        // After one supplier call that did not throw, this skips the context and thread checks and
        // returns the cache.
        if(isInitDeviceIdSupplier) {
            return mOaid;
        }
        return getOAID(context);
    }

    @Deprecated
    public synchronized static String getHonorCompatibleOaid(Context context) {
        // do nothing
        return null;
    }


    @Deprecated
    public synchronized static String getHonorCompatibleOaidFromCache(Context context) {
        // do nothing
        return null;
    }

}
