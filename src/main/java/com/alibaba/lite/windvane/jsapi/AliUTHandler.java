/*
 * Passes page tracking calls on to the native tracker. "pageLeave" ends the page, and every other
 * action is read as an event whose eventId picks the kind: 2001 page enter, 2101 click, 2201
 * exposure, or any other number as a custom event. The args object is flattened into a string map
 * for the tracker, and spm-cnt values are passed to SpmManager. Both paths reply with success to
 * the page and return false.
 */
package com.alibaba.lite.windvane.jsapi;

import android.app.Activity;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.windvane.jsapi.JSAPIUtil;
import com.alibaba.wireless.ut.DataTrack;
import com.alibaba.wireless.ut.SpmManager;
import com.alibaba.wireless.ut.core.IDataTrack;
import com.alibaba.wireless.ut.util.CamelCaseUtil;
import com.alibaba.wireless.windvane.AliWvApiPlugin;
import com.taobao.application.common.ApmManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Js通知UT
 *
 */
public class AliUTHandler extends AliWvApiPlugin {
    
    /**
     * Js调用Native统一分发前的控制
     */
    @Override
    public boolean execute(final String action, final String params, final WVCallBackContext context) {
        // Marks the web view's context as leaving the page, then replies with success before
        // returning.
        if ("pageLeave".equals(action)) {
            DataTrack.getInstance().pageLeave(context.getWebview().getContext()); //js 通知页面离开，native调用该api来表示页面离开
            JSAPIUtil.callbackSucess(context, null);
            return false;
        }
        {
            JSONObject paramsMap = JSON.parseObject(params);
            // Null params become an empty object, so every field below reads as null and no event
            // is sent, but the page still gets a success reply.
            if (paramsMap == null) {
                paramsMap = new JSONObject();
            }

            String pageName = paramsMap.getString("pageName");
            String eventId = paramsMap.getString("eventId");
            String arg1 = paramsMap.getString("arg1");
            String arg2 = paramsMap.getString("arg2");
            String arg3 = paramsMap.getString("arg3");

            JSONObject args = paramsMap.getJSONObject("args");

            // Flattens args into strings for the tracker: {"count":3} becomes "3", and a null
            // value becomes the string "null".
            HashMap<String, String> argsMap = new HashMap<String, String>();
            if (args != null) {
                Iterator<Map.Entry<String, Object>> iterator = args.entrySet().iterator();

                while (iterator.hasNext()) {
                    Map.Entry<String, Object> next = iterator.next();

                    if (next.getValue() instanceof String) {
                        argsMap.put(next.getKey(), (String) next.getValue());
                    } else {
                        argsMap.put(next.getKey(), String.valueOf(next.getValue()));
                    }
                }
            }

            // 如果当前界面是SmartDetailActivity，参数增加一个标记
            Activity top = ApmManager.getTopActivity();
            // The smart-detail flag is added only when args were sent. It goes into both args and
            // argsMap, so the page properties and click or expose events carry it.
            if (top != null && args != null) {
                String activityName = top.getClass().getSimpleName();
                if (activityName.contains("SmartDetailActivity")) {
                    args.put("is_smart_detail", "true");
                    argsMap.put("is_smart_detail", "true");
                }
            }

            // Each event kind below runs only when arg1 is present; without it nothing is tracked.
            if ("2001".equals(eventId)) {
                if (arg1 != null) {
                    // 处理page_name
                    String utPageName = pageName;
                    // A page name that starts with "http" is converted to camel case before it is
                    // used as the tracking name.
                    if (pageName != null && pageName.startsWith("http")) {
                        // 如果指定的page_name是一个url，转换为“UrlCamelCase”的形式
                        utPageName = CamelCaseUtil.urlToCamelCase(pageName);
                    }

                    // 去除pageName中的Page_前缀
                    if (!TextUtils.isEmpty(utPageName) && utPageName.startsWith("Page_")) {
                        // Drops the five-character prefix, so "Page_Home" becomes "Home".
                        utPageName = utPageName.substring(5);
                    }

                    DataTrack.getInstance().pageEnter(context.getWebview().getContext(), utPageName); //js 通知页面进入
                    DataTrack.getInstance().updatePageName(context.getWebview().getContext(), utPageName); //js 通知页面名称变化
                    //为上报spm，在DecorView中设置UT页面名

                    if (mContext instanceof Activity
                            && ((Activity) mContext).getWindow() != null) {
                        View decorView = ((Activity) mContext).getWindow().getDecorView();

                        // The decor view is tagged with the raw pageName, not the converted
                        // utPageName used for tracking.
                        decorView.setTag(IDataTrack.ID_UT_PAGE_NAME,
                                pageName);
                    }

                    if (args != null && args.containsKey("spm-cnt")) {
                        String spmCntStr = args.getString("spm-cnt");

                        // The literal prefix check makes the pattern match at index 0, so
                        // "1688ai.a.b" becomes "a.b".
                        if (spmCntStr != null && spmCntStr.startsWith("1688ai.")) {
                            spmCntStr = spmCntStr.replaceFirst("1688ai.", "");
                        }
                        SpmManager.getInstance().addSpmCnt(spmCntStr, "h5");
                    }

                    DataTrack.getInstance().updatePageProperty(context.getWebview().getContext(),argsMap);


                }

            } else if ("2101".equals(eventId)) {
                if (arg1 != null) {
                    // A click or exposure that carries spm-cnt is marked as coming from h5.
                    if (argsMap.containsKey("spm-cnt")) {
                        argsMap.put("spm-cnt-source", "h5");
                    }
                    DataTrack.getInstance().viewClick(pageName, arg1, argsMap);
                }
            } else if ("2201".equals(eventId)) {

                if (arg1 != null) {

                    // Exposure length comes from arg3; a missing or non-numeric value gives a
                    // duration of 0.
                    long duration = 0l;
                    if (!TextUtils.isEmpty(arg3)) {
                        try {
                            duration = Long.parseLong(arg3);
                        } catch (NumberFormatException e) {
                            duration = 0l;
                        }
                    }

                    if (argsMap.containsKey("spm-cnt")) {
                        argsMap.put("spm-cnt-source", "h5");
                    }
                    DataTrack.getInstance().viewExpose(pageName, arg1, duration,argsMap);
                }

            } else {
                if (eventId != null && arg1 != null) {
                    // Any other eventId must parse as an int. A non-numeric id leaves -1, which,
                    // like a literal "-1", sends no event.
                    int intEventId = -1;
                    try {
                        intEventId = Integer.parseInt(eventId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (intEventId != -1) {
                        DataTrack.getInstance().customEvent(pageName, intEventId, arg1, arg2, arg3,argsMap);
                    }
                }
            }
            // This reply is sent even when no event was tracked.
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("message", "success to send ut");
            JSAPIUtil.callbackSucess(context, map);
            return false;
        }
    }
}
