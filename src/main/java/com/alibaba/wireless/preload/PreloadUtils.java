/*
 * Resolves a channel identifier for a preinstalled build of this app and caches it in a static
 * field. getPreloadId tries a system property keyed by the package name, then getXiaomiChannel,
 * then getOppoVivoChannel twice with different default directories and file-name prefixes,
 * stopping at the first non-empty result. isPreloadPkg just defers to AppUtil.
 */
package com.alibaba.wireless.preload;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.analytics.utils.SystemProperties;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.util.FileUtil;

import java.io.File;
import java.lang.reflect.Method;

public class PreloadUtils {

    /**
     * Cache shared by every call. Only a non-empty value short-circuits later lookups, so an empty
     * result makes each call repeat all the sources.
     */
    private static String sPreloadId = "";
    public static final String TAG = "PreU";
    /**
     * 获取preloadId
     */
    public static String getPreloadId(Context context) {
        String ret = "";
        try {
            if (!TextUtils.isEmpty(sPreloadId)) {
                return sPreloadId;
            }
            sPreloadId = "";
            String packageName = context.getPackageName();

            sPreloadId = SystemProperties.get("ro.channel." + packageName);
            if (TextUtils.isEmpty(sPreloadId)) {
                sPreloadId = getXiaomiChannel(packageName);
            }
            if (TextUtils.isEmpty(sPreloadId)) {
                sPreloadId = getOppoVivoChannel(packageName, "/data/etc/appchannel/", "oppo_" + packageName);
            }
            if (TextUtils.isEmpty(sPreloadId)) {
                sPreloadId = getOppoVivoChannel(packageName, "/data/yzfswj/another/", "vivo_" + packageName);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Any exception, including one from a null Context, has been swallowed above. The method
        // returns whatever sPreloadId holds, or an empty string when a lookup left it null.
        if(sPreloadId!= null){
            ret = sPreloadId;
        }
        return ret;

    }

    private static String getXiaomiChannel(String packName) {
        try {
            Class clazz = Class.forName("miui.os.MiuiInit");
            Method method = clazz.getMethod("getMiuiChannelPath", String.class);
            // The static method is found by reflection, so a build without that class lands in the
            // catch and yields an empty string. A null path also ends up there, because the File
            // constructor throws on it.
            String filePath = (String) method.invoke(null, new Object[]{packName});
            File mFile = new File(filePath);
            return FileUtil.readFromFile(mFile);
        } catch (Exception e) {
            Log.d(TAG, "get MiuiInit Exception" + e.getMessage());
            return "";
        }
    }

    private static String getOppoVivoChannel(String packName, String defaultPath, String defaultFileName) {
        // When set, this system property replaces the directory for both callers, so only the file
        // name then differs.
        String path = SystemProperties.get("ro.preinstall.path", defaultPath);
        File mFile = new File(path, defaultFileName);
        return FileUtil.readFromFile(mFile);
    }

    public static boolean isPreloadPkg() {
        return AppUtil.isPreloadPkg();
    }
}
