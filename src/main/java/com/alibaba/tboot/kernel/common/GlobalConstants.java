/*
 * Holds a process-wide application Context. It is either set explicitly or, when read while still
 * null, looked up by reflection on android.app.ActivityThread.
 */
package com.alibaba.tboot.kernel.common;

import android.app.Application;
import android.content.Context;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 全局变量
 *
 */
public class GlobalConstants {

    /**
     * Static cache. setApplicationContext can overwrite it at any time, and a null from the
     * reflective lookup leaves it null, so the next getter call tries the lookup again.
     */
    private static Context applicationContext;

    public static Context getApplicationContext() {
        if (applicationContext == null) {
            applicationContext = getSystemApp();
        }
        return applicationContext;
    }

    public static void setApplicationContext(Context applicationContext) {
        GlobalConstants.applicationContext = applicationContext;
    }


    //当前application  by反射
    private static Application getSystemApp() {
        try {
            Class<?> activityThread = Class
                    .forName("android.app.ActivityThread");
            Method currentActivityThread = activityThread.getDeclaredMethod(
                    "currentActivityThread", new Class[]{});
            Field mInitialApplication = activityThread
                    .getDeclaredField("mInitialApplication");
            mInitialApplication.setAccessible(true);
            // Calls the static currentActivityThread with a null receiver, then reads the private
            // mInitialApplication field from the object it returns.
            Object at = currentActivityThread.invoke(null, new Object[]{});
            Application mInitialApplicationObj = (Application) mInitialApplication
                    .get(at);
            return mInitialApplicationObj;
        } catch (Exception e) {
            // Any reflection failure is printed and turned into a null return.
            e.printStackTrace();
            return null;

        }
    }
}
