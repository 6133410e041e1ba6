/*
 * Implements the DinamicX remote debug log interface by writing directly to Android's Log. The
 * varargs variants join the message array into one string and hand it to the matching two-argument
 * overload. The two-argument forms tag with pageId. The three-argument forms tag with page. The
 * throwable forms pass the exception through to Log.
 */
package com.alibaba.wireless.cybertron.log;

import android.util.Log;

import com.taobao.android.dinamicx.log.IDXRemoteDebugLog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class CustomDXDebugLog implements IDXRemoteDebugLog {

    private static final String TAG = "CustomDXDebugLog";

    private static final String INFO_CODE = "2060";
    private static final String ERROR_CODE = "2061";

    @Override
    public void logv(String pageId, String... message) {
        // A null array logs nothing. A single element is logged as is, without brackets. Several
        // elements are joined by Arrays.toString, so {"a", "b"} becomes "[a, b]".
        if (message != null) {
            logv(pageId, message.length == 1 ? message[0] : Arrays.toString(message));
        }
    }

    @Override
    public void logd(String pageId, String... message) {
        if (message != null) {
            logd(pageId, message.length == 1 ? message[0] : Arrays.toString(message));
        }
    }

    @Override
    public void logi(String pageId, String... message) {
        if (message != null) {
            logi(pageId, message.length == 1 ? message[0] : Arrays.toString(message));
        }
    }

    @Override
    public void logw(String pageId, String... message) {
        if (message != null) {
            logw(pageId, message.length == 1 ? message[0] : Arrays.toString(message));
        }
    }

    @Override
    public void loge(String pageId, String... message) {
        if (message != null) {
            loge(pageId, message.length == 1 ? message[0] : Arrays.toString(message));
        }
    }

    @Override
    public void logv(String pageId, String msg) {
        // pageId becomes the Android log tag here and in the other two-argument overloads.
        Log.v(pageId, msg);
    }

    @Override
    public void logd(String pageId, String msg) {

        Log.d(pageId, msg);
    }

    @Override
    public void logi(String pageId, String msg) {
        Log.i(pageId, msg);
    }

    @Override
    public void logw(String pageId, String msg) {
        Log.w(pageId, msg);
    }

    @Override
    public void loge(String pageId, String msg) {
        Log.e(pageId, msg);
    }

    @Override
    public void logv(String pageId, String page, String msg) {
        // In the three-argument forms, page is the tag and pageId does not reach the log.
        Log.v(page, msg);
    }

    @Override
    public void logd(String pageId, String page, String msg) {

        Log.d(page, msg);
    }

    @Override
    public void logi(String pageId, String page, String msg) {
        Log.i(page, msg);
    }

    @Override
    public void logw(String pageId, String page, String msg) {
        Log.w(page, msg);
    }

    @Override
    public void loge(String pageId, String page, String msg) {
        Log.e(page, msg);
    }

    @Override
    public void logw(String pageId, String msg, Throwable throwable) {
        // Log.w and Log.e append the throwable's stack trace after msg.
        Log.w(pageId, msg, throwable);
    }

    @Override
    public void loge(String pageId, String msg, Throwable throwable) {
        Log.e(pageId, msg, throwable);
    }

    /**
     * Builds a two-entry map with the keys "module" and "content", sized for exactly those two
     * entries.
     */
    private Map<String, String> getArgs(String page, String msg) {
        Map<String, String> args = new HashMap<>(2);
        args.put("module", page);
        args.put("content", msg);
        return args;
    }
}
