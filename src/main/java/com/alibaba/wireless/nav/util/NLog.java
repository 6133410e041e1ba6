/*
 * Routes navigation logging to two sinks: local logcat and an optional remote logger. Local output
 * is gated by the DEBUG flag or by Global.isDebug(), and while sReplace is true the fixed TAG
 * replaces the caller's tag. Event helpers such as redirect, intercept or jumpToNative put the
 * details into a small string map and pass it, with a code string, to remoteLogI or remoteLogE.
 * Those two do nothing until setRemoteLogger has installed a logger. Failures while building a
 * map, such as a null Uri, are caught and logged locally instead of propagating to the navigation
 * caller.
 */
package com.alibaba.wireless.nav.util;

import android.net.Uri;

import com.alibaba.wireless.core.util.Global;
import com.alibaba.wireless.core.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * 只负责新Nav相关内容的Log
 */
public class NLog {
    public static final String TAG = "Navn";
    private static final String module = "com.alibaba.wireless.nav";
    /**
     * DEBUG gates v, i, w, e and exception. The d and dumpTime methods check Global.isDebug()
     * instead.
     */
    private static boolean DEBUG = true;
    /**
     * Nav-v2 log 标签是否替换为`Navn`
     */
    private static boolean sReplace = true;

    public static void v(String tag, String msg) {
        if (DEBUG) {
            Log.v(sReplace ? TAG : tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (Global.isDebug()) {
            Log.d(sReplace ? TAG : tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (DEBUG) {
            Log.i(sReplace ? TAG : tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (DEBUG) {
            Log.w(sReplace ? TAG : tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (DEBUG) {
            Log.e(sReplace ? TAG : tag, msg);
        }
    }

    public static void exception(Throwable ex){
        if(DEBUG){
            android.util.Log.e(TAG, "exception", ex);
        }
    }

    /**
     * 打印XAction流程
     */
    public static void dumpNavChain(String tag, String msg) {
        // Passes through i, which applies the same tag replacement again, so the result is TAG
        // when sReplace is true and the caller's tag otherwise.
        i(sReplace ? TAG : tag, msg);
    }
    public static void dumpTime(String tag, String msg) {
        // d repeats the Global.isDebug() check. The current time in milliseconds is appended to
        // the message so the spacing between successive dumpTime calls can be read from the log.
        if (Global.isDebug()) {
            d(sReplace ? TAG : tag, msg + " " + System.currentTimeMillis());
        }
    }

    // code 配置

    /**
     * 无效Url
     */
    public static final String FAIL_ILLEGAL_URL = "2000";
    /**
     * 到达页面栈最深
     */
    public static final String FAIL_PAGE_STACK_OVERSIZE = "2001";
    /**
     * 未找到相应处理的Action
     */
    public static final String FAIL_ACTION_NOT_FOUND = "2002";
    /**
     * 特殊Scheme提示（ex: tel:133xxx）
     */
    public static final String SUCCESS_SPECIAL_SCHEME = "1000";
    /**
     * 跳转到 Windvane
     */
    public static final String SUCCESS_WINDVANE = "1001";
    /**
     * 跳转到Native
     */
    public static final String SUCCESS_NATIVE = "1002";
    /**
     * Redirect 接口被调用
     */
    public static final String NODE_REDIRECT = "3000";
    /**
     * 拦截器被调用
     */
    public static final String NODE_INTERCEPT = "3001";

    /** 无效Url */
    public static void illegalUrl(Uri uri) {
        // illegalUrl, pageStackOversize and actionNotFound report through remoteLogE as failures,
        // while the other event helpers go through remoteLogI. Codes starting with 1 mean success,
        // 2 failure and 3 an intermediate node.
        remoteLogE(FAIL_ILLEGAL_URL, "Url为空或不合法:" + uri, null);
    }

    /** 特殊Scheme */
    public static void systemScheme(Uri uri) {
        remoteLogI(SUCCESS_SPECIAL_SCHEME, "特殊Scheme:" + uri, null);
    }

    /** 到达页面栈最深 */
    public static void pageStackOversize(Uri uri) {
        remoteLogE(FAIL_PAGE_STACK_OVERSIZE, "页面栈过深:" + uri, null);
    }

    /**
     * 发生重定向
     * @param from From uri
     * @param to To uri
     * @param redirectCount 重定向次数
     * @param redirect 重定向的String
     */
    public static void redirect(Uri from, Uri to, String redirect, int redirectCount) {
        // A null from or to would throw in toString(). The try turns that into a local log line,
        // and no remote event is sent.
        try {
            Map<String, String> data = new HashMap<>(4);
            data.put("from", from.toString());
            data.put("to", to.toString());
            data.put("redirect", redirect);
            data.put("redirectCount", String.valueOf(redirectCount));
            // The message is null here, so the details travel only in the map's four entries.
            remoteLogI(NODE_REDIRECT, null, data);
        } catch (Exception e) {
            android.util.Log.e(TAG, "redirect error", e);
        }
    }

    /**
     * 拦截
     * @param uri 当前的uri
     * @param interceptor 拦截器类名
     * @param isIntercepted 是否拦截
     */
    public static void intercept(Uri uri, String interceptor, boolean isIntercepted) {
        try {
            Map<String, String> data = new HashMap<>(3);
            data.put("uri", uri.toString());
            data.put("interceptorName", interceptor);
            data.put("isIntercepted", String.valueOf(isIntercepted));
            remoteLogI(NODE_INTERCEPT, null, data);
        } catch (Exception e) {
            android.util.Log.e(TAG, "intercept error", e);
        }
    }

    /** Windvane H5 page */
    public static void jumpToWindvane(String url) {
        remoteLogI(SUCCESS_WINDVANE, "通过Windvane打开:" + url, null);
    }

    /** Native接管 */
    public static void jumpToNative(Uri uri, String action) {
        try {
            Map<String, String> data = new HashMap<>(2);
            data.put("uri", uri.toString());
            data.put("action", action);
            remoteLogI(SUCCESS_NATIVE, null, data);
        } catch (Exception e) {
            android.util.Log.e(TAG, "jumpToNative error", e);
        }
    }

    /**
     * 未找到相应的Action
     */
    public static void actionNotFound(Uri uri, String action) {
        // Reported as an error event, with the uri and the action name that had no handler.
        try {
            Map<String, String> data = new HashMap<>(2);
            data.put("uri", uri.toString());
            data.put("action", action);
            remoteLogE(FAIL_ACTION_NOT_FOUND, null, data);
        } catch (Exception e) {
            android.util.Log.e(TAG, "actionNotFound: ", e);
        }
    }

    // 远程日志
    private static IRemoteLogger sRemoteLog;

    /**
     * Replaces any previous logger, and null turns remote reporting off. Until a logger is set,
     * every remote event is silently dropped.
     */
    public static void setRemoteLogger(IRemoteLogger logger) {
        sRemoteLog = logger;
    }

    /**
     * Each remote event carries TAG and the module name alongside the code, so the receiver can
     * attribute it to this navigation module.
     */
    private static void remoteLogI(String code, String msg, Map<String, String> data) {
        if (sRemoteLog != null) {
            sRemoteLog.i(TAG, code, msg, data, module);
        }
    }

    private static void remoteLogE(String code, String msg, Map<String, String> data) {
        if (sRemoteLog != null) {
            sRemoteLog.e(TAG, code, msg, data, module);
        }
    }

    /**
     * Receives the tag, the event code, an optional message, optional key/value data and the
     * module name, separately for info and error events.
     */
    public interface IRemoteLogger {
        void i(String tag, String code, String msg, Map<String, String> data, String module);
        void e(String tag, String code, String msg, Map<String, String> data, String module);
    }
}
