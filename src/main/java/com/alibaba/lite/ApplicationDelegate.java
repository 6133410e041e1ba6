/*
 * Runs app startup for every process and holds back the main process's launcher work until the
 * privacy protocol has been read. attachBaseContext sets the shared static
 * needCheckPrivacyProtocol from the stored read status before onCreate runs, and both methods test
 * it to decide whether AppInitializer attaches and initializes in the main process. While the flag
 * is true, checkPermission reports ACCESS_NETWORK_STATE as denied. Separately, registerReceiver
 * refuses any filter that carries a package added, removed or replaced action. In debug builds
 * only, the main process also loads TMDisguiser through reflection.
 */
package com.alibaba.lite;

import android.Manifest;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.lite.app.AppConfigInitializer;
import com.alibaba.lite.app.AppLiteInfo;
import com.alibaba.lite.base.screenshot.ScreenShotWaterMarkDetector;
import com.alibaba.lite.launch.core.AppInitializer;
import com.alibaba.lite.launch.core.DefaultGenerator;
import com.alibaba.lite.launch.core.LauncherProvider;
import com.alibaba.lite.launch.core.MotuCrashInitializer;
import com.alibaba.wireless.AliBaseApplication;
import com.alibaba.lite.splash.PrivacyProtocolManager;
import com.alibaba.wireless.core.util.Global;
import com.alibaba.wireless.core.util.Tools;
import com.alibaba.wireless.util.AppBaseUtil;
import com.alibaba.wireless.yasuo.launcher.bootstrap.AppDelegate;
import com.alibaba.wireless.yasuo.launcher.bootstrap.Bootstrap;
import com.alibaba.wireless.yasuo.launcher.bootstrap.Options;
import com.aliyun.wuying.aspsdk.aspengine.LogLevel;
import com.aliyun.wuying.aspsdk.aspengine.LoggerAdapter;
import com.aliyun.wuying.aspsdk.utils.LogUtil;
import com.next.next1688biz.AppContextHolder;
import com.taobao.android.launcher.common.LauncherRuntime;
import com.taobao.aranger.ARanger;
import com.taobao.tao.log.TLog;
import com.taobao.tao.log.TLogInitializer;

import java.lang.reflect.Method;

public class ApplicationDelegate extends AliBaseApplication {

    /**
     * Starts true and is then set in attachBaseContext to the inverse of the stored read status,
     * so onCreate and checkPermission always see the computed value.
     */
    public static boolean needCheckPrivacyProtocol = true;

    /**
     * Assigned in attachBaseContext, so getContext returns null until the framework has attached
     * the base context.
     */
    private static Application instance;

    public static Application getContext() {
        return instance;
    }

    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // A null receiver or null filter falls through to return null without registering. A
        // filter holding any of the three package actions is logged and dropped as a whole, so a
        // filter with ACTION_PACKAGE_ADDED plus an unrelated action also registers nothing and
        // returns null.
        if (receiver != null && filter != null) {
            android.util.Log.w("CustomContextWrapper",
                    "registerReceiver: " + receiver.getClass().getName());
            // 拦截应用包变更相关的广播注册
            if (!filter.hasAction(Intent.ACTION_PACKAGE_ADDED) &&
                    !filter.hasAction(Intent.ACTION_PACKAGE_REMOVED) &&
                    !filter.hasAction(Intent.ACTION_PACKAGE_REPLACED)) {
                return super.registerReceiver(receiver, filter);
            } else {
                android.util.Log.w("CustomContextWrapper",
                        "Blocked sensitive broadcast registration: " + receiver.getClass().getName());
            }
        }
        return null;
    }

    @Override
    public void attachBaseContext(Context base) {
        // The base context must exist before getPackageName, the process-name lookup and the
        // privacy read status below can use it.
        super.attachBaseContext(base);
        this.instance = this;

        AppBaseUtil.setApplication(this);

        AppLiteInfo.init();
        // Example: if the read status is true, the flag becomes false, so the main process
        // attaches here and initializes in onCreate; if it is false, both steps are skipped for
        // this launch.
        needCheckPrivacyProtocol = !getReadStatus();

        TLogInitializer.getInstance().setDebugMode(Global.isDebug());

        // The crash initializer is set up before the bootstrap is built, so it is in place for the
        // launcher work that follows.
        new MotuCrashInitializer(this,"34618817").init();

        // Options carries the package name, the current process name and the start time in epoch
        // milliseconds into the Bootstrap builder.
        Options options = new Options();
        options.packageName = this.getPackageName();
        options.processName = Tools.currentProcessName(base);
        options.startTime = System.currentTimeMillis();

        // These process names must match the string that isMainProcess compares against; the
        // channel process counts as a non-main process.
        LauncherRuntime.PROCESS_MAIN = "com.alibaba.lite";
        LauncherRuntime.PROCESS_CHANNEL = "com.alibaba.lite:channel";

        AppDelegate delegate = new Bootstrap.Builder(this, options, new LauncherProvider(), new DefaultGenerator()).build();
        // The delegate is stored on the AppInitializer singleton before attach or init is called
        // on it, in this method or in onCreate.
        AppInitializer.INSTANCE.setSAppDelegate(delegate);
        // In the main process, attach follows the privacy flag, but initTMDisguiser runs whatever
        // the flag is.
        if (isMainProcess(this)) {
            if (!needCheckPrivacyProtocol) {
                AppInitializer.INSTANCE.attach(this);
            }
            initTMDisguiser(this);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // These three set-up calls run in every process, before the process-specific init below.
        ARanger.init(this);
        AppConfigInitializer.init(this);
        AppContextHolder.INSTANCE.init(this);

        // The main process tests the same flag that gated attach in attachBaseContext. Every other
        // process calls init unconditionally.
        if (isMainProcess(this)) {
            if (!needCheckPrivacyProtocol) {
                AppInitializer.INSTANCE.init();
            }
        } else {
            AppInitializer.INSTANCE.init();
        }

        //水印
        registerActivityLifecycleCallbacks(new ScreenShotWaterMarkDetector());

        // 阿里云SDK日志桥接到TLog
        LogUtil.setLogger(new LoggerAdapter() {
            @Override
            public void onLogMessage(String tag, String message, LogLevel logLevel) {
                // Every level is sent to TLog.logd under the fixed module "LogUtil"; logLevel is
                // not used.
                TLog.logd("LogUtil", tag, message);
            }
        });
    }

    @Override
    public int checkPermission(String permission, int pid, int uid) {
        // While the flag is true, any pid or uid asking for ACCESS_NETWORK_STATE gets
        // PERMISSION_DENIED. Every other permission, and every request after the flag turns false,
        // goes to the framework.
        if (needCheckPrivacyProtocol && permission.equals(Manifest.permission.ACCESS_NETWORK_STATE)) {
            return PackageManager.PERMISSION_DENIED;
        }

        return super.checkPermission(permission, pid, uid);
    }

    private boolean isMainProcess(Context context) {
        // A null or empty process name counts as not main. Only the exact name "com.alibaba.lite"
        // matches, so "com.alibaba.lite:channel" returns false.
        String process = Tools.currentProcessName(context);
        if (TextUtils.isEmpty(process)) {
            return false;
        }
        return "com.alibaba.lite".equals(process);
    }

    private void initTMDisguiser(Application application) {
        // Only in debug builds. The class is looked up by name, so if it is absent from the build,
        // the method logs an error and returns early.
        if (Global.isDebug()) {

            Class cls = null;
            try {
                cls = Class.forName("com.tmall.wireless.disguiser.TMDisguiser");
            } catch (ClassNotFoundException e) {
                android.util.Log.e("InitTMDisguiser", "Class TMDisguiser not found!");
            }

            if (cls == null) {
                android.util.Log.e("InitTMDisguiser", "failed. class TMDisguiser not found!");
                return;
            }

            //initialize
            try {
                // Invokes the static init(Application) with a null receiver. Any failure is
                // logged, and the expiry check still runs.
                Method m = cls.getDeclaredMethod("init", Application.class);
                m.setAccessible(true);
                m.invoke(null, application);
            } catch (Exception e) {
                android.util.Log.e("InitTMDisguiser", "call init() error: " + e.getMessage());
            }

            //判断是否过期
            long expireTime = Long.parseLong(application.getSharedPreferences("launcherSP", Context.MODE_PRIVATE).getString("expireTime", "0"));
            if (expireTime != 0 && expireTime > System.currentTimeMillis() / 1000L) {

                // open cap
                try {
                    Method m = cls.getDeclaredMethod("openCapture", Application.class);
                    m.setAccessible(true);
                    m.invoke(null, application);
                } catch (Exception e) {
                    android.util.Log.e("InitTMDisguiser", "error: " + e.getMessage());
                }

                android.util.Log.i("InitTMDisguiser", "success");
            } else {
                android.util.Log.e("InitTMDisguiser", "expired");
            }
        }
    }

    private boolean getReadStatus() {
        // The read status comes from PrivacyProtocolManager, with this application as the context.
        return PrivacyProtocolManager.getInstance().getReadStatus(this);
    }

}
