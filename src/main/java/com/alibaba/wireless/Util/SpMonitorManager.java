/*
 * Counts, per preferences file name, first gets, apply calls and commit calls made before launch
 * is marked finished. It reports those counts and each file's size on disk once, as custom
 * tracking events. The singleton's constructor registers an APM listener; event 1 triggers send,
 * which posts the report and clears all four maps, and then the listener removes itself. Recording
 * stops once ApmWatcher.isLaunched is true, and every map update and the report run as runnables
 * posted via Handler_.getInstance(false).
 */
package com.alibaba.wireless.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.telescope.anr.AliSharedPreferencesWrapper;
import com.alibaba.wireless.telescope.anr.AliSpDataTrackWrapper;
import com.alibaba.wireless.ut.DataTrack;
import com.alibaba.wireless.watcher.ApmWatcher;
import com.taobao.application.common.ApmManager;
import com.taobao.application.common.IApmEventListener;
import com.taobao.tao.log.TLog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 操作SharedPreference记录器
 */
public class SpMonitorManager {
    private static final String TAG = "SpMonitorManager";

    private static final String SHARED_PREFERENCES_CATEGORY = "SharedPreferences";

    private static final String ALL_SP = "allSp";
    private static final String FIRST_GET_SP = "firstGetSp";
    private static final String COMMIT_SP = "commitSp";
    private static final String APPLY_SP = "applySp";

    /**
     * 监控的所有sp,only one
     */
    private final HashMap<String, Object> mAllSpMap = new HashMap<>();
    /**
     * 第一次getSharedPreference时请求的sp
     */
    private final HashMap<String, Object> mFirstGetSpMap = new HashMap<>();
    /**
     * Per-name counts, stored as decimal strings like the other maps.
     */
    private final HashMap<String, Object> mCommitSpMap = new HashMap<>();
    private final HashMap<String, Object> mApplySpMap = new HashMap<>();


    private SpMonitorManager() {
        registerLifecycleListener();
    }

    private void registerLifecycleListener() {
        ApmManager.addApmEventListener(new IApmEventListener() {
            @Override
            public void onEvent(int event) {
                // Reports on the first event with code 1 and then unregisters, so later events
                // send nothing.
                if (1 == event) {
                    send();
                    ApmManager.removeApmEventListener(this);
                }
            }
        });
    }

    public static SpMonitorManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Holder idiom: the instance, and with it the listener registration, is created on the first
     * getInstance call.
     */
    private static class Holder {
        private static final SpMonitorManager INSTANCE = new SpMonitorManager();
    }

    private void send() {

        Handler_.getInstance(false).post(new Runnable() {
            @Override
            public void run() {
                // Each map is cleared right after its event is built, so no count is reported
                // twice.
                sendData(SHARED_PREFERENCES_CATEGORY, FIRST_GET_SP, null, mFirstGetSpMap);
                mFirstGetSpMap.clear();

                sendData(SHARED_PREFERENCES_CATEGORY, APPLY_SP, null, mApplySpMap);
                mApplySpMap.clear();

                sendData(SHARED_PREFERENCES_CATEGORY, COMMIT_SP, null, mCommitSpMap);
                mCommitSpMap.clear();

                // Must run before mAllSpMap is cleared, because it reads the file names from that
                // map.
                sendSpSize();

                mAllSpMap.clear();
            }
        });
    }

    /**
     * The tracking argument is the action alone or "action$detail", e.g. "allSp$spSize"; the map
     * becomes the JSON payload.
     */
    private void sendData(String category, String action, String detail, Map<String,Object> args) {
        String arg = null;
        if(!TextUtils.isEmpty(detail)) {
            arg = action + "$" + detail;
        } else {
            arg = action;
        }
        JSONObject jsonObject = new JSONObject(args);
        DataTrack.getInstance().customEvent("alibaba_launch", category, arg,
                jsonObject.toString(), null);
    }

    private void sendSpSize() {
        HashMap<String, Object> args = new HashMap<>();
        // Keys of mAllSpMap, the union of names seen by any record call, decide which files get a
        // size entry.
        Set<String> name = mAllSpMap.keySet();
        for (Iterator i = name.iterator(); i.hasNext(); ) {
            final String spName = (String) i.next();
            SharedPreferences sharedPreferences = AppUtil.getApplication().getSharedPreferences(
                    spName, Context.MODE_PRIVATE);
            // Unwraps two wrapper layers to reach the platform object that owns the file; any
            // other shape gives null, which makes the reflective read in getSpSize fail and report
            // -1.
            sharedPreferences = getRealSharedPreferences(sharedPreferences);
            // Values are strings; -1 marks a size that could not be read.
            args.put(spName, String.valueOf(getSpSize(sharedPreferences)));
        }
        sendData(SHARED_PREFERENCES_CATEGORY, ALL_SP, "spSize", args);
    }

    private SharedPreferences getRealSharedPreferences(SharedPreferences sp) {
        if(sp instanceof AliSpDataTrackWrapper) {
            SharedPreferences preferences = ((AliSpDataTrackWrapper) sp).getSharedPreferences();
            if(preferences instanceof AliSharedPreferencesWrapper) {
                preferences = ((AliSharedPreferencesWrapper) preferences).getSharedPreferences();
                if(preferences instanceof SharedPreferences) {
                    return preferences;
                }
            }
        }
        return null;
    }

    /**
     * 获取sharedPreference总大小
     */
    private long getSpSize(SharedPreferences preferences) {
        // Reads the private mFile field of the platform preferences class by reflection and
        // returns its length in bytes; any failure is logged and yields -1.
        long fileSize = -1;
        try {
            Class<?> clazz = Class.forName("android.app.SharedPreferencesImpl");
            Field field = clazz.getDeclaredField("mFile");
            field.setAccessible(true);
            File file = (File) field.get(preferences);
            if (null != file) {
                fileSize = file.length();
            }
        } catch (Exception e) {
            TLog.loge(TAG, "getSpSize error " + e);
        }
        return fileSize;
    }

    public void recordFirstGetData(final String name) {
        // Calls after launch finishes are ignored, so only startup access is counted.
        if(ApmWatcher.isLaunched) {
            return;
        }
        Handler_.getInstance(false).post(new Runnable() {
            @Override
            public void run() {
                countRecord(mFirstGetSpMap, name);
                countRecord(mAllSpMap, name);
            }
        });
    }

    public void recordApply(final String name) {
        if(ApmWatcher.isLaunched) {
            return;
        }
        Handler_.getInstance(false).post(new Runnable() {
            @Override
            public void run() {
                countRecord(mApplySpMap, name);
                countRecord(mAllSpMap, name);
            }
        });
    }

    public void recordCommit(final String name) {
        if(ApmWatcher.isLaunched) {
            return;
        }
        Handler_.getInstance(false).post(new Runnable() {
            @Override
            public void run() {
                countRecord(mCommitSpMap, name);
                countRecord(mAllSpMap, name);
            }
        });
    }

    /**
     * A missing name starts at 0, so the first call stores "1", and a stored "2" becomes "3".
     */
    private void countRecord(Map<String, Object> map, String name) {
        int count = 0;
        String value = (String) map.get(name);
        if (null != value) {
            count = Integer.parseInt(value);
        }
        map.put(name, String.valueOf(++count));
    }
}
