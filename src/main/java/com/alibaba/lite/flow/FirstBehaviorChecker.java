/*
 * Keeps one-time and once-per-day flags as marker strings in the preferences handled by
 * SharedPrefsUtil. Each check reads its key, treats an empty result as "not yet seen", then writes
 * a non-empty value so later calls see it. So each check both asks and consumes its flag: two
 * calls in a row give true, then false.
 */
package com.alibaba.lite.flow;

import android.text.TextUtils;

import com.alibaba.wireless.util.AppUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 首次行为判断工具类
 *
 */

public class FirstBehaviorChecker {

    private static final String IS_OPEN_APP = "hasOpen";
    private static final String IS_FIRST_LAUNCH_APP = "reportFirstInstall";
    private static final String APP_OPEN_DATE = "appOpenDateV2";
    private static final String USER = "user";
    private static final String FIRST_LAUNCH_REPORT = "firstLaunchReport";

    private FirstBehaviorChecker() {
    }

    /**
     * 判断是否首次安装
     */
    public static boolean isFirstInstall(){
        // An empty read also covers a missing application context; the write is then skipped too,
        // so this keeps returning true.
        if (TextUtils.isEmpty(SharedPrefsUtil.getString(AppUtil.getApplication(), USER))){
            SharedPrefsUtil.putString(AppUtil.getApplication(),USER,IS_OPEN_APP);
            return  true;
        }
        return false;
    }
    /**
     * Uses its own key, so it answers apart from isFirstInstall, and returns its answer as the
     * text "true" or "false".
     */
    public static String isFirstInstallReport(){
        if (TextUtils.isEmpty(SharedPrefsUtil.getString(AppUtil.getApplication(), FIRST_LAUNCH_REPORT))){
            SharedPrefsUtil.putString(AppUtil.getApplication(),FIRST_LAUNCH_REPORT,IS_FIRST_LAUNCH_APP);
            return  "true";
        }
        return "false";
    }

    /**
     * 判断今天是否首次打开
     */
    public static boolean isTodayFirstOpen() {
        return isFirstOpen();
    }

    /**
     * 今天首次打开
     * @return 是否今天打开首次打开
     */
    private static boolean isFirstOpen() {
        final String appOpenDate = SharedPrefsUtil.getString(AppUtil.getApplication(), APP_OPEN_DATE);
        // Days are compared as yyyyMMdd text in the default time zone; a stored day other than
        // today, or no stored day, counts as first open and is replaced by today.
        if (!TextUtils.isEmpty(appOpenDate) && appOpenDate.equals(getNowDateStr())) {
            return false;
        }
        updateAppDate();
        return true;
    }

    private static String getNowDateStr() {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        return sdf.format(calendar.getTime());
    }

    /**
     * 更新打开日期
     */
    public static void updateAppDate() {
        SharedPrefsUtil.putString(AppUtil.getApplication(), APP_OPEN_DATE, getNowDateStr());
    }
}
