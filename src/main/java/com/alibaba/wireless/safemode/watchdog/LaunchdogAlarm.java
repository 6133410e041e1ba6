/*
 * Records, once per process, that app launch got through. init stores a context; the first stop
 * after that clears the launch crash record in CrashModel and sets the flag that isSuccess
 * reports. Later stop calls do nothing, and stop before init does nothing.
 */
package com.alibaba.wireless.safemode.watchdog;

import android.content.Context;

import com.alibaba.wireless.safemode.CrashModel;

/**
 * 启动时钟：用来保证监控App启动
 * <br/>
 * 1. 监控App启动创建时设置init
 * 2. 监控App主创建成功时清除stop()
 * 3. 官方未成功时会执行清除launchcrash
 */

public class LaunchdogAlarm {

    private static Context sContext;
    private static volatile boolean sIsSuccess = false;

    public static boolean isSuccess(){
        return sIsSuccess;
    }


    public static void init(Context context){
        sContext = context;
    }

    public static void stop(){
        if (sContext == null){
            return;
        }
        if (!sIsSuccess){
            CrashModel.getInstance(sContext).clearLaunchCrash();
            sIsSuccess = true;
        }
    }

}
