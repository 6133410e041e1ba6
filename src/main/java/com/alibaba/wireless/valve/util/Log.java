/*
 * Formats Valve's experiment events and sends each to two sinks. DLog receives a code, an args
 * map, the page's class name and this module name. LogUtils receives one readable line to report.
 * Ids are the experiment key plus an optional bracketed group id.
 */
package com.alibaba.wireless.valve.util;

import android.text.TextUtils;

import com.alibaba.ut.abtest.internal.util.ABUtils;
import com.alibaba.ut.abtest.internal.util.LogUtils;
import com.alibaba.wireless.dlog.DLog;

import java.util.HashMap;
import java.util.Map;

public class Log {

    private static final String log_Module = "com.alibaba.wireless.valve";

    public static final String TAG = "VALVE";

    // ---------------------   7.自定义事件 -------------------
    public static final String INFO_CODE_EXPERIMENT_GROUP_BE_COVERED = "7100";
    public static final String MSG_EXPERIMENT_GROUP_BE_COVERED = "实验组被覆盖";
    public static final String INFO_CODE_EXPERIMENT_GROUP_HIT = "7101";
    public static final String MSG_EXPERIMENT_GROUP_HIT = "返回本地命中实验组";
    public static final String INFO_CODE_BACKUP_GROUP_HIT = "7102";
    public static final String MSG_BACKUP_GROUP_HIT = "返回本地兜底实验组";

    /**
     * Error codes in the 70xx range go through e, while the 71xx codes above go through i.
     */
    public static final String ERROR_CODE_EXPERIMENT_NOT_HIT = "7000";
    public static final String MSG_EXPERIMENT_NOT_HIT = "未命中实验";

    public static final String ERROR_CODE_EXPERIMENT_GROUPS_NOT_FOUND = "7001";
    public static final String MSG_EXPERIMENT_GROUPS_NOT_FOUND = "本地无该实验";

    public static final String ERROR_CODE_EXPERIMENT_GROUP_NOT_FOUND = "7002";
    public static final String MSG_EXPERIMENT_GROUP_NOT_FOUND = "本地无该实验组";

    public static final String ERROR_CODE_BACKUP_GROUP_NOT_FOUND = "7003";
    public static final String MSG_BACKUP_GROUP_NOT_FOUND = "本地无兜底实验组";


    public static void i(String errorCode, String e_msg, String componet, String module, String groupId, Object page) {

        // The page object is reduced to its class name; a null page gives a null name, and no "@"
        // suffix then appears in the content line.
        String activity = getPageName(page);
        DLog.iR(Log.TAG, errorCode, getArgs(e_msg, componet, module, groupId), activity, log_Module);
        LogUtils.logIAndReport(TAG, getContent(e_msg, componet, module, groupId, activity));
    }

    public static void e(String errorCode, String e_msg, String component, String module, String groupId, Object page) {
        String activity = getPageName(page);
        DLog.eR(Log.TAG, errorCode, getArgs(e_msg, component, module, groupId), activity, log_Module);
        LogUtils.logEAndReport(Log.TAG, getContent(e_msg, component, module, groupId, activity));
    }

    /**
     * Group id "5" gives the experiment key followed by "[5]"; a null or empty group id gives the
     * key alone.
     */
    public static String getId(String component, String module, String groupId) {
        StringBuilder sb = new StringBuilder();
        sb.append(ABUtils.generateExperimentKey(component, module));
        sb.append(TextUtils.isEmpty(groupId) ? "" : "[" + groupId + "]");
        return sb.toString();
    }

    private static Map<String, String> getArgs(String msg, String componet, String module, String sopGroupId) {
        // Holds exactly the "msg" and "id" entries that DLog receives as arguments.
        Map<String, String> arg = new HashMap<>(2);
        arg.put("msg", msg);
        arg.put("id", getId(componet, module, sopGroupId));
        return arg;
    }

    private static String getContent(String msg, String componet, String module, String sopGroupId, String activity) {
        StringBuilder sb = new StringBuilder();
        // Produces e.g. "【VALVE】msg:key[5]@com.x.Page", with the id part taken from getId.
        sb.append("【").append("VALVE").append("】");
        sb.append(msg);
        sb.append(":").append(getId(componet, module, sopGroupId));
        sb.append(TextUtils.isEmpty(activity) ? "" : "@" + activity);
        return sb.toString();
    }


    private static String getPageName(Object page) {
        if (null == page) {
            return null;
        }
        // Returns the fully qualified runtime class name, so subclasses report their own name.
        return page.getClass().getName();
    }
}
