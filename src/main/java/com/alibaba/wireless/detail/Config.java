/*
 * Reads offer-detail feature switches from remote config held by SpacexServiceSupport, looked up
 * by namespace and key, and turns them into booleans, lists or a JSON object for callers. Most
 * readers catch any exception, including the one thrown when the config is absent, and fall back
 * to false or an empty list. getUrlParamParsingConfig instead builds a default object. No state is
 * kept between calls, so each call reads the current config.
 */
package com.alibaba.wireless.detail;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.core.util.Global;
import com.alibaba.wireless.spacex.support.SpacexServiceSupport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Config {
    public static final String CACHE_OFF_KEY = "offer_detail_cache_on";
    private static final String PREFETCH_OFF_KEY = "offer_detail_prefetch_on";
    public static final String USE_OD_PERF_LOCAL_CONFIG = "od_perf_use_local_config";

    /**
     * Reads the boolean "make" from od_config; the result is false when the key or the whole
     * config is missing.
     */
    public static boolean isMakeNeedUCNet() {
        boolean make = false;
        try {
            make = getODConfigJson().getBooleanValue("make");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return make;
    }

    /**
     * Not null-checked here; the callers in this class wrap its use in try/catch.
     */
    public static JSONObject getODConfigJson() {
        return (JSONObject) SpacexServiceSupport.instance().getData("com.alibaba.wireless.quality", "od_config");
    }

    public static JSONObject getODTrackConfig() {
        return (JSONObject) SpacexServiceSupport.instance().getData("com.alibaba.mobile.offerdetail", "trackConfig");
    }

    public static boolean canShow3DModel(Context context) {
        try {
            // Any failure here, such as a missing config or service, falls through to the catch
            // and yields false.
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            // fastjson returns 0 for a missing key, so an absent threshold disables 3D. 3D is
            // allowed only when the system is not in low memory, the value is positive and the
            // device total memory in MB is at least the threshold.
            int mem3Dthreshold = getODConfigJson().getIntValue("mem3Dthreshold");
            if (!memoryInfo.lowMemory && mem3Dthreshold > 0
                    && memoryInfo.totalMem / (1024L * 1024L) >= mem3Dthreshold) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean useNewConsign() {
        boolean useNewConsign = false;
        try {
            // 详情态 加工配置 od_config:useNewConsign 默认false
            useNewConsign = getODConfigJson().getBooleanValue("useNewConsign");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return useNewConsign;
    }

    public static List<String> getODPopupActivities() {
        List<String> activities = new ArrayList<>();
        try{
            // A null config or a missing array throws into the catch and gives an empty list.
            JSONArray popupActs = getODTrackConfig().getJSONArray("odPopupActivities");
            // If a later entry throws, the names already added are still returned.
            for(int i = 0; i<popupActs.size(); i++) {
                JSONObject act = popupActs.getJSONObject(i);
                // An entry without "disabled" counts as enabled, because fastjson returns false
                // for a missing boolean.
                if (!act.getBooleanValue("disabled")) {
                    activities.add(act.getString("name"));
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        return activities;
    }

    public static boolean isPreRenderEnabled(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // Debug builds enable pre-render for any non-empty URL without reading the config.
        if (Global.isDebug()) {
            return true;
        }
        JSONObject config = (JSONObject) SpacexServiceSupport.instance().getData("com.alibaba.mobile.offerdetail", "ODH5PreRenderConfig");
        if (config == null || config.isEmpty()) {
            return false;
        }
        JSONArray array = config.getJSONArray("config");
        if (array == null || array.isEmpty()) {
            return false;
        }
        for (int i = 0; i < array.size(); i++) {
            JSONObject item = array.getJSONObject(i);
            boolean enable = item.getBooleanValue("enable");
            String itemUrl = item.getString("url");
            // The URL must equal the entry's "url" exactly; the same page with one extra query
            // parameter does not match.
            if (enable && TextUtils.equals(itemUrl, url)) {
                return true;
            }
        }
        return false;
    }

    public static JSONObject getUrlParamParsingConfig() {
        JSONObject jsonObject = (JSONObject) SpacexServiceSupport.instance().getData("com.alibaba.mobile.offerdetail", "ODUrlParamParsingConfig");
        // Fallback used when there is no remote value: a maximum URL length of 1024 and the two ad
        // parameter keys, built fresh on each call.
        if (jsonObject == null) {
            jsonObject = new JSONObject();
            jsonObject.put("urlMaxLength", 1024);
            jsonObject.put("paramKeys", Arrays.asList("cbu_ad_adgroup_id", "cbu_ad_session_id"));
        }
        return jsonObject;
    }
}
