// Stand-in for the ACCS push SDK: the launcher base that reads the env map and keeps the shared ACCS state; subclasses do the work in initImpl.
package com.taobao.accs.init;

import android.app.Application;
import android.content.Context;

import com.taobao.accs.IAppReceiver;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Launcher_InitAccs implements Serializable {
    /** serviceId -> class name of the service that handles it. */
    public static final Map<String, String> SERVICES = new ConcurrentHashMap<>();

    public static boolean mIsInited = false;
    public static Context mContext;
    public static String mAppkey;
    public static String mTtid;
    public static String mUserId;
    public static String mSid;

    public static final IAppReceiver mAppReceiver = new IAppReceiver() {
        @Override
        public Map<String, String> getAllServices() {
            return SERVICES;
        }

        @Override
        public String getService(String serviceId) {
            return serviceId == null ? null : SERVICES.get(serviceId);
        }

        @Override
        public void onBindApp(int errorCode) {
            android.util.Log.i("Launcher_InitAccs", "onBindApp " + errorCode);
        }

        @Override
        public void onUnbindApp(int errorCode) {
            android.util.Log.i("Launcher_InitAccs", "onUnbindApp " + errorCode);
        }

        @Override
        public void onBindUser(String userId, int errorCode) {
            android.util.Log.i("Launcher_InitAccs", "onBindUser " + userId + " " + errorCode);
        }

        @Override
        public void onUnbindUser(int errorCode) {
            android.util.Log.i("Launcher_InitAccs", "onUnbindUser " + errorCode);
        }
    };

    public void init(Application application, HashMap<String, Object> env) {
        int envIndex = 0;
        Object value = env == null ? null : env.get("envIndex");
        if (value instanceof Integer) {
            envIndex = (Integer) value;
        }
        initImpl(application, env, envIndex);
    }

    public void initImpl(Application application, HashMap<String, Object> env, int envIndex) {
        mContext = application == null ? null : application.getApplicationContext();
    }
}
