/*
 * Routes configuration, device-identity, URL-parsing and persisted-cache queries to one static
 * delegate installed through init, and falls back to local defaults or platform lookups when none
 * is set. Because the delegate lives in a single static field, every caller sees whatever was last
 * passed to init, and calls made before init get the fallbacks. Several fallbacks read from the
 * Application held by AppUtil, so that must be set before they run.
 */
package com.alibaba.wireless.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.alibaba.wireless.AliConfigDelegate;
import com.alibaba.wireless.cache.CacheManager;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AliConfig {
    public static final int ENV_KEY_ONLINE = 0;
    public static final int ENV_KEY_PRE = 1;
    public static final int ENV_KEY_TEST = 2;

    /**
     * Null until init runs; each method checks it on every call, so a later init(null) returns all
     * methods to their fallbacks.
     */
    private static AliConfigDelegate mAliConfigDelegate;

    public static void init(AliConfigDelegate aliConfigDelegate) {
        mAliConfigDelegate = aliConfigDelegate;
    }

    public static boolean isOnline() {
        if (mAliConfigDelegate != null) {
            return mAliConfigDelegate.isOnline();
        }

        return false;
    }

    /**
     * preEnvironment测试环境， ONLINE生产环境
     */
    public static int getENV_KEY() {

        if (mAliConfigDelegate != null) {
            return mAliConfigDelegate.getENV_KEY();
        }
        // Without a delegate the environment reads as ENV_KEY_ONLINE (0), while isOnline above
        // returns false in the same situation.
        return ENV_KEY_ONLINE;
    }

    public static boolean isOpenEnivChanged() {
        if (mAliConfigDelegate != null) {
            return mAliConfigDelegate.isOpenEnivChanged();
        }
        return false;
    }

    public static void setOpenEnivChanged(boolean openEnivChanged) {
        if (mAliConfigDelegate != null) {
            mAliConfigDelegate.setOpenEnivChanged(openEnivChanged);
        }
    }

    public static void changeEnv(int env) {
        if (mAliConfigDelegate != null) {
            mAliConfigDelegate.changeEnv(env);
        }
    }

    public static String getAppKey() {
        if (mAliConfigDelegate != null) {
            return mAliConfigDelegate.getAppKey();
        }

        return "";
    }

    public static String getString(int id) {
        if (mAliConfigDelegate != null) {
            return mAliConfigDelegate.getString(id);
        }

        return "";
    }

    public static int getInteger(int id) {
        if (mAliConfigDelegate != null) {
            return mAliConfigDelegate.getInteger(id);
        }

        // The fallback for any resource id is 1, not 0, when no delegate is set.
        return 1;
    }

    public static String getTTID() {

        if (mAliConfigDelegate != null) {
            return mAliConfigDelegate.getTTID();
        }

        return "";
    }

    /**
     * This never consults the delegate. It reads the application resources directly, so the
     * running Application must already be set in AppUtil.
     */
    public static boolean getBoolean(int id) {
        return AppUtil.getApplication().getResources().getBoolean(id);
    }

    public static String getOsVersion() {
        if (mAliConfigDelegate != null) {
            return android.os.Build.VERSION.RELEASE;
        }

        return android.os.Build.VERSION.RELEASE;
    }

    public static String getOsImei() {

        if (mAliConfigDelegate != null) {
            return mAliConfigDelegate.getOsImei();
        }

        // The system service is used directly; a SecurityException, as thrown when phone-state
        // permission is not granted, is printed and the empty string is returned.
        TelephonyManager telephonyManager = (TelephonyManager) AppUtil.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        String imei = "";
        try {
            imei = telephonyManager.getDeviceId();
        } catch (SecurityException e) {
            e.printStackTrace();
        }

        return imei;
    }

    public static String getOsImsi() {

        if (mAliConfigDelegate != null) {
            return mAliConfigDelegate.getOsImsi();
        }

        TelephonyManager telephonyManager = (TelephonyManager) AppUtil.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        String imei = "";
        try {
            imei = telephonyManager.getSubscriberId();
        } catch (SecurityException e) {
            e.printStackTrace();
        }

        return imei;
    }

    public static String getPhoneType() {

        if (mAliConfigDelegate != null) {
            return mAliConfigDelegate.getPhoneType();
        }
        return android.os.Build.MODEL;
    }

    public static HashMap<String, String> parseUrlParams(String url) {
        if (mAliConfigDelegate != null) {
            return mAliConfigDelegate.parseUrlParams(url);
        }
        HashMap<String, String> argMap = new HashMap<String, String>();
        // Group 2 is the key, matched lazily up to the first '=', and group 3 is the value up to
        // the next '&'. For "a?x=1&&y=" the map gets x→"1" and y→"", because "&+" also absorbs
        // doubled ampersands; a repeated key keeps the last value.
        String patternValue = "(\\?|&+)(.+?)=([^&]*)";
        Pattern patternReg = Pattern.compile(patternValue);
        Matcher matcherParam = patternReg.matcher(url);
        while (matcherParam.find()) {
            argMap.put(matcherParam.group(2), matcherParam.group(3));
        }
        return argMap;
    }

    public static void putCacheKeyContent(String key, String content) {

        if (mAliConfigDelegate != null) {
            mAliConfigDelegate.putCacheKeyContent(key, content);
            return;
        }
        // Without a delegate the value goes to CacheManager's persisted store, where
        // getCacheKeyContent below reads it back under the same key.
        CacheManager.putPersisted(key, content);
    }

    public static String getCacheKeyContent(String key) {

        if (mAliConfigDelegate != null) {
            return mAliConfigDelegate.getCacheKeyContent(key);
        }

        Object obj = CacheManager.getPersisted(key);
        if (obj == null) {
            return null;
        }
        // The cast assumes the entry under key is a String, which holds for entries written by
        // putCacheKeyContent.
        return (String) obj;
    }
}
