package com.alibaba.wireless.detail_ng.utils;

import android.util.Log;

/**
 * 详情日志处理类
 */
public class DetailLog {

    /**
     * 默认使用的行为打印
     *
     * @param tag 强制以DetailNg_作为前缀
     * @param msg
     */
    public static void loge(String tag, String msg) {
        if (msg == null) {
            msg = "null";
        }
        // A null tag becomes "DetailNg_NULL", so every line still matches the DetailNg_ prefix
        // filter.
        Log.e("DetailNg_" + (null == tag ? "NULL" : tag), msg);
    }

    /**
     * 默认使用的行为打印
     *
     * 带错误对象的打印
     *
     * @param tag 强制以DetailNg_作为前缀
     * @param msg
     * @param throwable
     */
    public static void loge(String tag, String msg, Throwable throwable) {
        if (msg == null) {
            msg = "null";
        }
        Log.e("DetailNg_" + (null == tag ? "NULL" : tag), msg, throwable);
    }
}
