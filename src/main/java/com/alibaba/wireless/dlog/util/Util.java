/*
 * Static helpers for DLog module names, log trace ids and Android logcat output under the DLog
 * tag. The module getters that take an argument ignore it and return the fixed default module,
 * while getFormattedModule adds the package prefix to a given name.
 */
package com.alibaba.wireless.dlog.util;

import android.util.Log;

public class Util {
    public static final String DEFAULT_MODULE = "default";
    public static final String MODULE_PREFIX = "com.alibaba.wireless.";

    public static String getModule() {
        return MODULE_PREFIX + DEFAULT_MODULE;
    }

    /**
     * For example, order and .order both become com.alibaba.wireless.order, and an already
     * prefixed name is returned unchanged.
     */
    public static String getFormattedModule(String module) {
        // 检查是否已经包含前缀
        if(module.startsWith(MODULE_PREFIX)){
            return module;
        }

        // 处理相对路径满足兼容性
        if (module.startsWith(".")) {
            module = module.substring(1);
            return MODULE_PREFIX + module;
        }

        // 否则，添加前缀并返回
        return MODULE_PREFIX + module;
    }


    public static String getScopeName(String scopeName) {
        return getModule();
    }

    @Deprecated
    public static String getModule(StackTraceElement[] stackTraceElements) {
        return getModule();
    }

    /**
     * 统一的module，不允许修改
     */
    @Deprecated
    public static String getModule(String module) {
        return getModule();
    }


    /***
     * logTrace 格式：【业务前缀_longTime_threadName】
     * */
    public static String generateLogTrace(String scopeName) {
        // Spaces are removed from the thread name so the trace has no blanks; a thread named "pool
        // 1" yields scope_<millis>_pool1.
        return scopeName + "_" + System.currentTimeMillis() + "_" + Thread.currentThread().getName().replaceAll(" ", "");
    }

    public static String extendLogTrace(String logTrace) {
        return logTrace + "_" + System.currentTimeMillis() + "_" + Thread.currentThread().getName().replaceAll(" ", "");
    }


    public static void d(String message) {
        Log.d("DLog", message);
    }

    public static void e(String message) {
        Log.e("DLog", message);
    }
}
