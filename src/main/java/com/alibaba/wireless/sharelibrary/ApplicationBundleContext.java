/*
 * Holds a process-wide singleton registry through which bundles add, look up and remove services.
 * Storage is delegated to an IServiceHelper, and bundle class loaders are recorded in a
 * BundleRecord. A lookup with params that finds nothing stores those params, and the next
 * addService for that class consumes them to initialise the new bundle.
 */
package com.alibaba.wireless.sharelibrary;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;

public class ApplicationBundleContext {
    private static ApplicationBundleContext mInstance;
    /**
     * Pending init params keyed by service class. A second miss for the same class replaces the
     * earlier params.
     */
    private HashMap<Class, JSONObject> mInitParams = new HashMap<Class, JSONObject>();

    /**
     * Replaceable through setServiceHelper, which, unlike the service methods, is not
     * synchronized.
     */
    private IServiceHelper mServiceHelper = new BundleServiceHelper();
    private BundleRecord mBundleRecord = new BundleRecord();

    public void setServiceHelper(IServiceHelper helper) {
        mServiceHelper = helper;
    }

    public static synchronized ApplicationBundleContext getInstance() {
        if (mInstance == null) {
            mInstance = new ApplicationBundleContext();
        }
        return mInstance;
    }

    private ApplicationBundleContext() {
    }

    public void recordBundle(String bundleName, ClassLoader classLoader) {
        mBundleRecord.recordBundle(bundleName, classLoader);
    }

    public BundleRecord getRecordBundle() {
        return mBundleRecord;
    }

    public synchronized <T> T getService(Class clazz) {
        return mServiceHelper.getService(clazz);
    }

    public synchronized <T> T getService(Class clazz, JSONObject params) {
        Object obj = mServiceHelper.getService(clazz);
        if (obj == null) {
            mInitParams.put(clazz, params);
            return null;
        } else {
            return (T) obj;
        }
    }

    public synchronized void removeService(Class clazz) {
        mServiceHelper.removeService(clazz);
    }

    /**
     * 检查服务是否已经OK
     *
     * @param clazz
     */
    public synchronized boolean checkService(Class clazz) {
        return mServiceHelper.checkService(clazz);
    }

    /**
     * Example: getService(Foo.class, p) before Foo is added returns null and stores p. A later
     * addService(Foo.class, b) then runs b.preInit(p) on the calling thread, posts b.init to the
     * main looper and removes the entry.
     */
    public synchronized void addService(Class clazz, IBundleBase bundle) {
        mServiceHelper.putService(clazz, bundle);
        checkService(clazz);
        if (mInitParams.get(clazz) != null) {
            IBundleBase base = (IBundleBase) getService(clazz);
            base.preInit(mInitParams.get(clazz));
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(base::init);
            mInitParams.remove(clazz);
        }
    }
}
