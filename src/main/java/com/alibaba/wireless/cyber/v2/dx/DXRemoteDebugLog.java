/*
 * Each log level the engine uses (d, i, v, w, e) maps to the matching Log call. Every overload
 * gets its tag from tag and builds its text in one of three ways: msg on its own, page and msg
 * with one space between them, or a varargs array passed through join. Only the w and e levels
 * have Throwable overloads, and those pass the throwable on unchanged.
 */
package com.alibaba.wireless.cyber.v2.dx;

import com.alibaba.wireless.core.util.Log;
import com.taobao.android.dinamicx.log.IDXRemoteDebugLog;

/**
 * Sends the DX engine's remote debug lines to the app log, tagged "DX_" plus the page id.
 * Several message parts are joined with spaces.
 */
public class DXRemoteDebugLog implements IDXRemoteDebugLog {

    /**
     * A null pageId gives the bare tag "DX_"; pageId "home" gives "DX_home".
     */
    private static String tag(String pageId) {
        return "DX_" + (pageId == null ? "" : pageId);
    }

    /**
     * A null array gives "", and a null element is appended as "null".
     */
    private static String join(String... message) {
        if (message == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String m : message) {
            // A space is added only when something has already been written, so {"a", "b"} gives
            // "a b" but {"", "b"} gives "b" with no leading space.
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(m);
        }
        return sb.toString();
    }

    @Override
    public void logd(String pageId, String msg) {
        Log.d(tag(pageId), msg);
    }

    @Override
    public void logd(String pageId, String page, String msg) {
        // String concatenation turns a null page into "null", so (null, "x") logs "null x".
        Log.d(tag(pageId), page + " " + msg);
    }

    @Override
    public void logd(String pageId, String... message) {
        Log.d(tag(pageId), join(message));
    }

    @Override
    public void logi(String pageId, String msg) {
        Log.i(tag(pageId), msg);
    }

    @Override
    public void logi(String pageId, String page, String msg) {
        Log.i(tag(pageId), page + " " + msg);
    }

    @Override
    public void logi(String pageId, String... message) {
        Log.i(tag(pageId), join(message));
    }

    @Override
    public void logv(String pageId, String msg) {
        Log.v(tag(pageId), msg);
    }

    @Override
    public void logv(String pageId, String page, String msg) {
        Log.v(tag(pageId), page + " " + msg);
    }

    @Override
    public void logv(String pageId, String... message) {
        Log.v(tag(pageId), join(message));
    }

    @Override
    public void logw(String pageId, String msg) {
        Log.w(tag(pageId), msg);
    }

    @Override
    public void logw(String pageId, String msg, Throwable throwable) {
        Log.w(tag(pageId), msg, throwable);
    }

    @Override
    public void logw(String pageId, String page, String msg) {
        Log.w(tag(pageId), page + " " + msg);
    }

    @Override
    public void logw(String pageId, String... message) {
        Log.w(tag(pageId), join(message));
    }

    @Override
    public void loge(String pageId, String msg) {
        Log.e(tag(pageId), msg);
    }

    @Override
    public void loge(String pageId, String msg, Throwable throwable) {
        Log.e(tag(pageId), msg, throwable);
    }

    @Override
    public void loge(String pageId, String page, String msg) {
        Log.e(tag(pageId), page + " " + msg);
    }

    @Override
    public void loge(String pageId, String... message) {
        Log.e(tag(pageId), join(message));
    }
}
