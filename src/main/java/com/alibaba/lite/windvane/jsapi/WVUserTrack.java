/*
 * Sends tracking calls from web pages to the app's analytics. toUT and toUT2 parse a JSON event
 * and, by its event id, update page tracking or record an exposure, click or custom event. The
 * realtime-debug actions switch UTTeamWork realtime debugging on or off. toUT picks a path from
 * the host: web views whose toString contains AliPopWebView or InteractionWebView use
 * changeArgsPoplayer, Activity contexts use changeArgs, and a non-Activity AliSmartWebView uses
 * changeArgs with the top Activity. isV2 selects funcId, spm-cnt and spm-url instead of functype,
 * spmcnt and spmpre.
 */
package com.alibaba.lite.windvane.jsapi;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.ut.DataTrack;
import com.alibaba.wireless.ut.SpmManager;
import com.alibaba.wireless.ut.UTLog;
import com.alibaba.wireless.ut.core.IDataTrack;
import com.alibaba.wireless.ut.session.SessionTrackManager;
import com.alibaba.wireless.ut.util.CamelCaseUtil;
import com.alibaba.wireless.windvane.AliWvApiPlugin;
import com.taobao.application.common.ApmManager;
import com.ut.mini.internal.UTTeamWork;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 功能描述：埋点
 */

public class WVUserTrack extends AliWvApiPlugin {
    /**
     * 插件名字
     */
    public static final String PLUGINNAME = "WVTBUserTrack";
    /**
     * AliSdk 全局log Module
     */
    private static final String log_Module = "com.alibaba.wireless.ut";
    /**
     * Activity 类名黑名单
     */
    private static final Set<String> spm_black_list = new HashSet<String>() {{
        // Matched by canonical class name in isContextInBlackList, so only this exact class counts
        // and subclasses do not.
        add("com.alibaba.wireless.detail_dx.activity.OfferDetailActivityDX");
    }};

    /**
     * 在此发起调用
     */
    @Override
    public boolean execute(String action, String params, WVCallBackContext callbackContext) {
        Map<String, Object> otherMap = new HashMap<>();
        if (callbackContext != null && callbackContext.getWebview() != null) {
            otherMap.put("action", action);
            otherMap.put("params", params);
            otherMap.put("token", callbackContext.getToken());
            otherMap.put("scene", callbackContext.getWebview().toString());
            otherMap.put("url", callbackContext.getWebview().getUrl());
        }
        // toUT and toUT2 differ only in the isV2 flag, which changes the key names read from the
        // event JSON.
        if ("toUT".equals(action)) {
            otherMap.put("msg", "toUT");
            toUT(params, callbackContext, false);
            return true;
        } else if ("toUT2".equals(action)) {
            otherMap.put("msg", "toUT2");
            toUT(params, callbackContext, true);
            return true;
        } else if ("turnOnUTRealtimeDebug".equals(action)) {
            // The UT and non-UT realtime-debug action pairs call the same UTTeamWork methods.
            turnOnUTRealtimeDebug(params, callbackContext);
            return true;
        } else if ("turnOffUTRealtimeDebug".equals(action)) {
            turnOffUTRealtimeDebug(params, callbackContext);
            return true;
        } else if ("turnOnRealtimeDebug".equals(action)) {
            turnOnRealtimeDebug(params, callbackContext);
            return true;
        } else if ("turnOffRealtimeDebug".equals(action)) {
            turnOffRealtimeDebug(params, callbackContext);
            return true;
        }
        // Unrecognised actions return false.
        return false;
    }

    /**
     * Returns without any callback when callbackContext is null. A null context or web view fails
     * the call, and otherwise the host type picks the tracking path.
     */
    public final void toUT(String params, WVCallBackContext callbackContext, boolean isV2) {
        if (callbackContext == null) {
            return;
        }
        Context context = this.getContext();
        if (context == null || mWebView == null) {
            Map<String, Object> otherMap = new HashMap<>();
            otherMap.put("params", params);
            otherMap.put("msg", "toUT".concat(isV2 ? "2" : ""));
            callbackContext.error("webview or context is null");
        } else {
            String webViewString = mWebView.toString();
            // Popup detection depends on the web view's toString containing one of these class
            // names.
            if (webViewString.contains("AliPopWebView") || webViewString.contains("InteractionWebView")) {
                changeArgsPoplayer(mWebView.getUrl(), params, isV2, callbackContext);
            } else {
                if (context instanceof Activity) {
                    changeArgs((Activity) context, params, isV2, callbackContext);
                } else if (webViewString.contains("AliSmartWebView")) {
                    // Outside an Activity, only AliSmartWebView hosts are tracked, against
                    // ApmManager's top Activity; other hosts get success with nothing recorded.
                    changeArgs(ApmManager.getTopActivity(), params, isV2, callbackContext);
                } else {
                    callbackContext.success();
                }
            }
        }
    }

    /**
     * Records events for popup web views. Every JSON field is copied as a string into the event
     * map, and the page name comes from the event's url field. logKey defaults to h5_pop_component
     * unless a non-empty logkey field is present.
     */
    private void changeArgsPoplayer(String url, String params, boolean isV2, WVCallBackContext callbackContext) {
        String currentPage = "";
        Map<String, Object> param = new HashMap<>();
        if (callbackContext != null && callbackContext.getWebview() != null) {
            param.put("token", callbackContext.getToken());
            param.put("scene", callbackContext.getWebview().toString());
            param.put("url", callbackContext.getWebview().getUrl());
            param.put("msg", "toUT".concat(isV2 ? "2" : ""));
        }
        String spm_cnt = isV2 ? "spm-cnt" : "spmcnt";
        JSONObject jsonObject;
        try {
            jsonObject = JSON.parseObject(params);
            if (jsonObject != null) {
                String logKey = "h5_pop_component";
                if (!TextUtils.isEmpty(jsonObject.getString("logkey"))) {
                    logKey = jsonObject.getString("logkey");
                }
                HashMap<String, String> map = new HashMap<String, String>();
                // Values are converted with getString, so nested objects and numbers reach the
                // tracker as strings; url, logkey and the event id are copied too.
                for (Map.Entry<String, Object> entry : jsonObject.entrySet()) {
                    map.put(entry.getKey(), jsonObject.getString(entry.getKey()));
                }
                if (!TextUtils.isEmpty(jsonObject.getString("url"))) {
                    currentPage = CamelCaseUtil.urlToCamelCase(jsonObject.getString("url"));
                }
                // For 2001 the page name comes from the web view's URL, not the event's url. The
                // spm value is registered with SpmManager under h5 and removed from the map before
                // an exposure is logged with an empty first argument. Without that spm key nothing
                // is recorded.
                if ("2001".equals(getEventId(jsonObject, isV2))) {
                    String spm = (String) jsonObject.get(spm_cnt);
                    if (spm != null) {
                        map.remove(spm_cnt);
                        String pageName = CamelCaseUtil.urlToCamelCase(url);
                        SpmManager.getInstance().addViewSpmCnt(pageName, spm, "h5");
                        DataTrack.getInstance().viewExpose("", pageName, 0, map);
                    }
                } else if ("2201".equals(getEventId(jsonObject, isV2))) {
                    // 2201 logs an exposure, 2101 a click and 19999 a custom event, each with the
                    // event's page and logKey; other ids record nothing.
                    DataTrack.getInstance().viewExpose(currentPage, logKey, 0, map);

                } else if ("2101".equals(getEventId(jsonObject, isV2))) {
                    DataTrack.getInstance().viewClick(currentPage, logKey, map);

                } else if ("19999".equals(getEventId(jsonObject, isV2))) {
                    DataTrack.getInstance().customEvent(currentPage, logKey, map);

                }
            }
            // Success is reported even when params parse to null or no event id matches.
            if (callbackContext != null) {
                callbackContext.success();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callbackContext != null) {
                callbackContext.error(e.getMessage());
            }
        }
    }

    /**
     * Records an event for an Activity-hosted page. It copies every JSON field into a string map
     * tagged with wvTBUserTrack and defaults arg1_none_prefix to 1. It then derives the page name
     * and either updates page tracking for 2001 or logs an exposure, click or custom event under
     * logKey.
     */
    private void changeArgs(Activity context, String params, boolean isV2, WVCallBackContext callbackContext) {
        JSONObject jsonObject;
        Map<String, Object> otherMap = new HashMap<>();
        String keyStr = "";
        if (callbackContext != null && callbackContext.getWebview() != null) {
            String msg = "toUT".concat(isV2 ? "2" : "");
            String token = callbackContext.getToken();
            otherMap.put("token", token);
            otherMap.put("scene", callbackContext.getWebview().toString());
            otherMap.put("url", callbackContext.getWebview().getUrl());
            otherMap.put("msg", msg);
            // Becomes msg_token, for example toUT2_abc for token abc; it stays empty when the
            // callback or its web view is null.
            keyStr = msg + "_" + token;
        }
        Map<String, Object> pageTrackProperties = new HashMap<String, Object>(otherMap);
        String spm_cnt = isV2 ? "spm-cnt" : "spmcnt";
        String spm_pre = isV2 ? "spm-url" : "spmpre";
        try {
            jsonObject = JSON.parseObject(params);
            if (jsonObject != null) {
                HashMap<String, String> map = new HashMap<String, String>();
                // Put in before the JSON fields are copied, so a JSON field named wvTBUserTrack
                // overwrites it.
                map.put("wvTBUserTrack", keyStr);
                for (Map.Entry<String, Object> entry : jsonObject.entrySet()) {
                    map.put(entry.getKey(), jsonObject.getString(entry.getKey()));
                }
                pageTrackProperties.putAll(map);
                // Set to 1 only when the caller did not send its own arg1_none_prefix.
                if(!map.containsKey("arg1_none_prefix")){
                    map.put("arg1_none_prefix","1");

                }
                // Matched by substring of the simple class name, so any Activity whose name
                // contains SmartDetailActivity gets is_smart_detail.
                if (context != null && context.getClass().getSimpleName().contains("SmartDetailActivity")){
                    map.put("is_smart_detail","true");
                }
                String currentPage = "";
                if(!TextUtils.isEmpty(jsonObject.getString("url"))){
                  String url = jsonObject.getString("url");
                  // http and https URLs are converted with CamelCaseUtil, since the https check is
                  // already covered by the http prefix; any other url value is used as-is.
                  if(url.startsWith("http")||url.startsWith("https")){
                      currentPage = CamelCaseUtil.urlToCamelCase(jsonObject.getString("url"));
                  }else {
                      currentPage = jsonObject.getString("url");
                  }
                }
                // A non-empty pageName field overrides the url-derived name.
                if (!TextUtils.isEmpty(jsonObject.getString("pageName"))) {
                    currentPage = jsonObject.getString("pageName");
                }
                // Only the first Page_ is stripped, so a url or pageName of Page_home gives home.
                if (!TextUtils.isEmpty(currentPage) && currentPage.startsWith("Page_")) {
                    currentPage = currentPage.replaceFirst("Page_", "");
                }
                if ("2001".equals(getEventId(jsonObject, isV2))) {
                    if (context != null) {
                        if (context instanceof Activity) {
                            if (context.getWindow() != null) {
                                if (TextUtils.isEmpty(jsonObject.getString("url"))) {
                                }
                            }
                        }

                        // Only an explicit pageName renames the page in DataTrack and tags the
                        // decor view with ID_UT_PAGE_NAME; a url-derived name is used only for the
                        // session calls.
                        if (!TextUtils.isEmpty(jsonObject.getString("pageName"))) {
                            DataTrack.getInstance().updatePageName(context, currentPage);
                            context.getWindow().getDecorView().setTag(IDataTrack.ID_UT_PAGE_NAME, currentPage);
                        }
                        updateH5Spm(map);
                        // onPageLeave gets the map before the 2001 session data is merged in; the
                        // merged map is what UTLog.pageProperties receives.
                        SessionTrackManager.getInstance().onPageLeave(context, currentPage, map);
                        map.putAll(SessionTrackManager.getInstance().attachSessionData("2001", null));
                        pageTrackProperties.putAll(map);
                    }
                    String spm_pre_value = (String) jsonObject.get(spm_pre);
                    String url = (String) jsonObject.get("url");
                    if (url != null) {
                        String url_spm = Uri.parse(url).getQueryParameter("spm");
                        if (!TextUtils.isEmpty(url_spm)) {
                            spm_pre_value = url_spm;
                        }
                    }
                    if (!TextUtils.isEmpty(spm_pre_value)) {
                        SpmManager.getInstance().setSpm_pre(spm_pre_value, "h5");
                    }
                    // These removals change only jsonObject; the string map copied earlier still
                    // holds both keys when it goes to UTLog.pageProperties.
                    jsonObject.remove(spm_cnt);
                    jsonObject.remove(spm_pre);
                    UTLog.pageProperties(context, map);

                }
                // Defaults to h5_component unless the event has a non-empty logkey.
                String logKey = "h5_component";
                if (!TextUtils.isEmpty(jsonObject.getString("logkey"))) {
                    logKey = jsonObject.getString("logkey");
                }
                // Only one event id can match, so a 2001 event skips all three of these branches.
                if ("2201".equals(getEventId(jsonObject, isV2))) {
                    DataTrack.getInstance().viewExpose(currentPage, logKey, 0, map);

                } else if ("2101".equals(getEventId(jsonObject, isV2))) {
                    DataTrack.getInstance().viewClick(currentPage, logKey, map);

                } else if ("19999".equals(getEventId(jsonObject, isV2))) {
                    DataTrack.getInstance().customEvent(currentPage, logKey, map);

                }
            }
            // Success is reported even when params parse to null or the event id matches nothing.
            if (callbackContext != null) {
                callbackContext.success();
            }
        } catch (Exception e) {
            pageTrackProperties.put("error", e.getMessage());
            pageTrackProperties.put("stacktrace", Arrays.toString(e.getStackTrace()));
            e.printStackTrace();
            // A parse failure or any runtime exception in the tracking calls fails the callback
            // with the exception message.
            if (callbackContext != null) {
                callbackContext.error(e.getMessage());
            }
        }
    }


    private void updateH5Spm(Map<String, String> map) {
    }

    private String getEventId(JSONObject jsonObject, boolean isV2) {
        // Returns null when the key is missing, and then no event branch matches.
        return isV2 ? jsonObject.getString("funcId") : jsonObject.getString("functype");
    }

    /**
     * Compares the Activity's canonical class name with spm_black_list.
     */
    private boolean isContextInBlackList(Activity context) {
        return spm_black_list.contains(context.getClass().getCanonicalName());
    }

    public final void turnOnUTRealtimeDebug(String params, WVCallBackContext callbackContext) {
        JSONObject jsonObject;
        Map<String, String> ctx = new HashMap<String, String>();
        // Null or empty params skip straight to success without turning debugging on. An empty
        // JSON object also turns nothing on, and a JSON syntax error fails and returns.
        if (!isEmpty(params)) {
            try {
                jsonObject = JSONObject.parseObject(params);
                Set<String> keySet = jsonObject.keySet();
                if (keySet != null && keySet.size() > 0) {
                    for (String key : keySet) {
                        // Every value is stored as its toString form, so {"debug_key":123} becomes
                        // debug_key to "123".
                        ctx.put(key, jsonObject.get(key).toString());
                    }
                    UTTeamWork.getInstance().turnOnRealTimeDebug(ctx);
                }
            } catch (JSONException e) {
                callbackContext.error();
                return;
            }
        }
        callbackContext.success();
    }

    public final void turnOffUTRealtimeDebug(String params, WVCallBackContext callbackContext) {
        try {
            // params are ignored; debugging is turned off whatever the input.
            UTTeamWork.getInstance().turnOffRealTimeDebug();
        } catch (JSONException e) {
            callbackContext.error();
        }
        callbackContext.success();
    }

    /**
     * Behaves the same as turnOnUTRealtimeDebug.
     */
    public final void turnOnRealtimeDebug(String params, WVCallBackContext callbackContext) {
        JSONObject jsonObject;
        Map<String, String> ctx = new HashMap<String, String>();
        if (!isEmpty(params)) {
            try {
                jsonObject = JSONObject.parseObject(params);
                Set<String> keySet = jsonObject.keySet();
                if (keySet != null && keySet.size() > 0) {
                    for (String key : keySet) {
                        ctx.put(key, jsonObject.get(key).toString());
                    }
                    UTTeamWork.getInstance().turnOnRealTimeDebug(ctx);
                }
            } catch (JSONException e) {
                callbackContext.error();
                return;
            }
        }
        callbackContext.success();
    }

    public final void turnOffRealtimeDebug(String params, WVCallBackContext callbackContext) {
        try {
            UTTeamWork.getInstance().turnOffRealTimeDebug();
        } catch (JSONException e) {
            callbackContext.error();
        }
        callbackContext.success();
    }

    /**
     * @param str 传入需要判断的字符串
     */
    private boolean isEmpty(String str) {
        // Only null and "" count as empty; whitespace such as " " does not.
        if (str == null || "".equals(str)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Adds the Page_ prefix unless it is already present, so home becomes Page_home and null
     * becomes Page_unknown.
     */
    private String formatPageName(String pageName) {
        if (pageName == null) {
            return "Page_unknown";
        }
        if (pageName.startsWith("Page_")) {
            return pageName;
        }
        return "Page_" + pageName;
    }
}
