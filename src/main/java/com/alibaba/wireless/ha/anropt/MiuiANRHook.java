/*
 * On Xiaomi or Redmi devices, cuts this process off from the MIUI MQS service through which the
 * vendor's ANR notification flows. closeMiuiANR reads the service name from
 * MQSEventManagerDelegate and replaces ServiceManager.sServiceManager with a dynamic proxy.
 * Through getServiceProxy, that proxy answers getService for that name with null and forwards
 * every other call. It then clears the delegate's cached mService and calls getMQSService,
 * counting the hook as done only if that returns null. sHooked stops repeat attempts after
 * success, and any failure resets it so a later start can try again.
 */
package com.alibaba.wireless.ha.anropt;

import android.app.Application;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.lsposed.hiddenapibypass.HiddenApiBypass;

/**
 * MIUI 厂商ANR的通知拦截
 *
 */
public class MiuiANRHook {
    private static final String TAG = "MiuiANRHook";

    /**
     * True only after getMQSService returned null behind the hook; read and written without
     * synchronization.
     */
    private static boolean sHooked = false;

    /**
     * hook
     */
    public static void start(Application application) {
        MiuiANRHook.closeMiuiANR(application);
    }

    // 系统版本大于等于 Android 9.0 时先执行一次 addHiddenApiExemptions
    private static void closeMiuiANR(Application application) {
        String brand = Build.BRAND;
        // The brand comparison ignores case, so "Xiaomi" and "REDMI" both pass.
        if (!"xiaomi".equalsIgnoreCase(brand) && !"redmi".equalsIgnoreCase(brand)) {
            Log.d(TAG, "not xiaomi device.");
            return;
        }

        if (sHooked) {
            Log.w(TAG, "already hooked.");
            return;
        }

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // From Android 9 these hidden classes are blocked to reflection unless exempted
                // first.
                HiddenApiBypass.addHiddenApiExemptions(
                     "Landroid/os/ServiceManager;", "Landroid/os/IServiceManager;", "Lmiui/mqsas/sdk/MQSEventManagerDelegate;");
            }

            // 获取MQS服务名
            Class<?> mqsAPIClass = Class.forName("miui.mqsas.sdk.MQSEventManagerDelegate");
            Field fieldServiceName = mqsAPIClass.getDeclaredField("MQS_SERVICE_NAME");
            fieldServiceName.setAccessible(true);
            // String.valueOf turns a null field into the text "null", which is why the check below
            // tests for that text as well as empty.
            String mqsServiceName = String.valueOf(fieldServiceName.get(null));
            if (TextUtils.isEmpty(mqsServiceName) || "null".equals(mqsServiceName)) {
                Log.e(TAG, "MQS_SERVICE_NAME is null.");
                return;
            }
            Log.i(TAG, "MQS_SERVICE_NAME=" + mqsServiceName);

            // 给ServiceManager设置ServiceManager的代理
            Class<?> serviceManagerClass = Class.forName("android.os.ServiceManager");
            Class<?> iServiceManagerClass = Class.forName("android.os.IServiceManager");
            Field fieldSServiceManager = serviceManagerClass.getDeclaredField("sServiceManager");
            fieldSServiceManager.setAccessible(true);

            // The original manager is captured before the swap so the proxy can forward all other
            // calls to it.
            final Object sServiceManager = fieldSServiceManager.get(null);
            fieldSServiceManager.set(null, Proxy.newProxyInstance(ClassLoader.getSystemClassLoader(), new Class[]{iServiceManagerClass}, (proxy, method, args) -> {
                return MiuiANRHook.getServiceProxy(mqsServiceName, sServiceManager, method, args);
            }));

            // MQSEventManagerDelegate 代替模拟null返回
            Field fieldMQSEventManagerDelegateService = mqsAPIClass.getDeclaredField("mService");
            fieldMQSEventManagerDelegateService.setAccessible(true);

            Method getInstanceMethod = mqsAPIClass.getDeclaredMethod("getInstance");
            Object mqsEventManagerDelegate = getInstanceMethod.invoke(null);
            // Sets the delegate singleton's cached mService to null; the check below then takes a
            // null getMQSService result as success.
            fieldMQSEventManagerDelegateService.set(mqsEventManagerDelegate, null);

            // hook 是否成功
            Method methodGetMQSService = mqsAPIClass.getDeclaredMethod("getMQSService");
            methodGetMQSService.setAccessible(true);
            Object returnObj = methodGetMQSService.invoke(mqsEventManagerDelegate);
            sHooked = (returnObj == null);

            Log.i(TAG, "closeMiuiANR: success=" + sHooked);
        } catch (Throwable e) {
            sHooked = false;
            Log.e(TAG, "closeMiuiANR: error.", e);
        }
    }

    private static Object getServiceProxy(final String mqsServiceName, Object serviceManager, Method method, Object[] args) throws Throwable {
        String methodName = method.getName();
        // Only getService with the MQS name as its first argument is blocked; other methods and
        // other names pass through.
        if ("getService".equals(methodName) && args != null && args.length > 0 && mqsServiceName.equals(args[0])) {
            Log.i(TAG, "getServiceProxy: " + mqsServiceName);
            return null;
        }

        try {
            return method.invoke(serviceManager, args);
        } catch (Throwable e) {
            Log.e(TAG, "closeMiuiANR invoke err " + methodName, e);
            // Method.invoke wraps the real manager's exception in InvocationTargetException;
            // rethrowing the cause hands the caller the original exception.
            if (e instanceof InvocationTargetException) {
                if (e.getCause() != null) {
                    throw e.getCause();
                }
            }

            throw e;
        }
    }
}
