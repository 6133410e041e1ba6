/*
 * Tracks whether the user has accepted the privacy policy, and whether a newer remote version has
 * made that acceptance stale, all in one SharedPreferences file. saveReadStatus stores a read flag
 * with the current time. fetchUpdateTimeRemote and the listener added by registerSpacexListener
 * store the remote policy's update time when the config says needUpdate. getReadStatus compares
 * the two times, so it can only reflect a remote change once one of those remote paths has run.
 */
package com.alibaba.wireless.privacy;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.spacex.SpacexBizGroupListener;
import com.alibaba.wireless.spacex.SpacexService;
import com.alibaba.wireless.spacex.support.SpacexServiceSupport;
import com.alibaba.wireless.util.AppUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class PrivacyProtocolManager {
    public static final String PRIVACY_PROTOCOL_SP_NAME = "privacy_protocol";

    private PrivacyProtocolManager() {

    }

    /**
     * Holder idiom: the JVM initialises this nested class, and with it the single instance, lazily
     * and once, on the first getInstance call.
     */
    private static class PrivacyProtocolManagerInstance {
        private static final PrivacyProtocolManager single = new PrivacyProtocolManager();
    }

    public static PrivacyProtocolManager getInstance() {
        return PrivacyProtocolManagerInstance.single;
    }


    /**
     * 记录用户阅读状态
     */
    public void saveReadStatus(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PRIVACY_PROTOCOL_SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("read_status", true);
        // Acceptance time in epoch milliseconds, compared with the remote update time in
        // getReadStatus.
        editor.putLong("update_time", System.currentTimeMillis());
        editor.apply();
    }

    /**
     * 获取用户阅读状态(本地保存时间 >=远端修改时间)
     */
    public boolean getReadStatus(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PRIVACY_PROTOCOL_SP_NAME, Context.MODE_PRIVATE);
        boolean readStatus = sp.getBoolean("read_status", false);
        if (readStatus) {
            long localUpdateTime = sp.getLong("update_time", 0);
            long remoteUpdateTime = sp.getLong("update_time_remote", 0);
            // Acceptance stays valid only if it happened at or after the remote change. Read at
            // 5000 with a remote time of 8000 gives false, so the policy must be shown again. A
            // missing remote time reads as 0 and never invalidates a stored read.
            readStatus = remoteUpdateTime <= localUpdateTime;
        }
        return readStatus;
    }

    /**
     * 注册spacex 监听 监听用户隐私协议远端更新
     */
    public void registerSpacexListener() {
        registerSpacexListener("com.alibaba.mobile.common.configcenter.settings", "privacyPolicy");
    }

    /**
     * 注册spacex 监听 监听用户隐私协议远端更新
     * @param settingName
     * @param tag
     */
    public void registerSpacexListener(String settingName, String tag) {
        SpacexService spacex = SpacexServiceSupport.instance();
        spacex.registBizGroupListener(settingName, tag, new SpacexBizGroupListener() {

            @Override
            public void onDataChange(JSON json) {
                // Non-object payloads are ignored. When needUpdate is false or missing, the stored
                // remote time is left unchanged.
                if (json instanceof JSONObject) {
                    JSONObject data = (JSONObject)json;
                    boolean needUpdate = data.getBooleanValue("needUpdate");
                    if (needUpdate) {
                        String updateDate = data.getString("updateTime");
                        // An empty or unparseable updateTime is stored as 0, which overwrites any
                        // earlier remote time and so lets a stored read count again.
                        saveUpdateTimeRemote(AppUtil.getApplication(),time2Stamp(updateDate));

                    }
                }
            }
        });
    }

    /**
     * 远端配置修改时间保存，和阅读状态保存时间对比，对比后页面重新弹窗提示用户阅读
     */
    private void saveUpdateTimeRemote(Context context, long updateTimeRemote) {
        SharedPreferences sp = context.getSharedPreferences(PRIVACY_PROTOCOL_SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong("update_time_remote", updateTimeRemote);
        // commit writes synchronously, so the remote time is persisted before the caller
        // continues, unlike the apply used in saveReadStatus.
        editor.commit();
    }

    /**
     * 获取远端更新时间
     */
    public void fetchUpdateTimeRemote(){
        fetchUpdateTimeRemote("com.alibaba.mobile.common.configcenter.settings","privacyPolicy");
    }
    public void fetchUpdateTimeRemote(String settingName, String tag){
        SpacexService spacex = SpacexServiceSupport.instance();
        // Reads the currently cached config instead of waiting for a change. A null result leaves
        // the stored remote time as it is.
        JSONObject data = (JSONObject)spacex.getData(settingName, tag);
        if (data != null) {
            boolean needUpdate = data.getBooleanValue("needUpdate");
            if (needUpdate) {
                String updateDate = data.getString("updateTime");
                saveUpdateTimeRemote(AppUtil.getApplication(),time2Stamp(updateDate));
            }
        }
    }

    /**
     * 时间戳和时间转换
     */
    private long time2Stamp(String time) {
        long stamp = 0;
        if (TextUtils.isEmpty(time)) {
            return stamp;
        }
        // Parses to minute precision in the device's default time zone, giving epoch milliseconds
        // at the start of that minute.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            stamp = simpleDateFormat.parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            // Unparseable text yields 0, the same result as an empty or null string.
            return 0;
        }
        return stamp;
    }





}
