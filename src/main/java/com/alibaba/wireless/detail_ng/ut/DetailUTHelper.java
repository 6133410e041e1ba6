/*
 * Sends click, exposure and custom tracking events for the detail page through DataTrack, adding
 * page-level parameters on the way. Every public overload funnels into one private method with an
 * event id: 2101 for clicks, 2201 for exposures and 19999 for custom events, the last reaching the
 * default branch. That method fills detail scene, offer id and spm-cnt into the parameter map
 * before dispatching. A static map keyed by context hash code remembers which spm values were
 * already exposed, so once-only exposures rely on ActivityDestroy being called to clear a
 * context's record.
 */
package com.alibaba.wireless.detail_ng.ut;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.detail_ng.context.DetailContext;
import com.alibaba.wireless.detail_ng.context.DetailContextProvider;
import com.alibaba.wireless.detail_ng.utils.ODUtils;
import com.alibaba.wireless.ut.DataTrack;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * UT埋点工具类
 */
public class DetailUTHelper {

    /**
     * Maps a context's hashCode to the spm values already reported by commitExposureOnceEvent;
     * entries stay until ActivityDestroy removes them, since nothing else shrinks the map.
     */
    private static final Map<Integer, Set<String>> onceRecordMap = new HashMap<>();

    /**
     * Enriches params in place, so a caller's map ends up holding the added keys, then dispatches
     * by eventId. Context-derived keys are added only when the context resolves to an Activity
     * implementing DetailContextProvider; a provider whose DetailContext is null stops the event
     * without sending it, while any other context skips straight to the common keys.
     */
    private static void commitEvent(Context context, int eventId, String pageNameOrSpm, Map<String, String> params) {
        if (params == null) {
            params = new HashMap<>();
        }
        Activity activity = ODUtils.INSTANCE.getActivity(context);
        if (activity instanceof DetailContextProvider) {
            DetailContext ctx = ((DetailContextProvider) activity).getDetailContext();
            if (ctx == null) {
                // 上下文为空，直接返回
                return;
            }
            JSONObject detailData = ctx.getDetailData();
            if (detailData != null) {
                // detailScene is taken from the detail data's SK field only when the caller passed
                // none and SK is present.
                if (!params.containsKey("detailScene") && detailData.getString("SK") != null) {
                    params.put("detailScene", detailData.getString("SK"));
                }
                // When the caller gave no offerId, offer_id is filled from the context; a
                // caller-supplied offerId is instead copied to offer_id below, replacing any
                // offer_id value already in the map.
                if (!params.containsKey("offerId")) {
                    params.put("offer_id", ctx.getOfferId());
                }
            }
        }

        params.put("arg1_none_prefix", "1");
        if (params.containsKey("offerId")) {
            params.put("offer_id", params.get("offerId"));
        }
        // Names starting with the offer detail prefix get a derived spm-cnt unless one was passed:
        // the prefix is stripped and the remainder appended to a fixed spm string, so
        // "/1688.od_offerdetail.buy" yields that fixed string plus ".buy".
        if (!params.containsKey("spm-cnt") && pageNameOrSpm.startsWith("/1688.od_offerdetail")) {
            params.put("spm-cnt", "a262eq.8239380/24V2" + pageNameOrSpm.replace("/1688.od_offerdetail", ""));
        }

        // 2101：点击，2201：曝光，其余：自定义
        switch (eventId) {
            case 2101:
                DataTrack.getInstance().viewClick("", pageNameOrSpm, params);
                break;
            case 2201:
                DataTrack.getInstance().viewExpose("", pageNameOrSpm, 0L, params);
                break;
            default:
                DataTrack.getInstance().customEvent("", pageNameOrSpm, params);
                break;
        }
    }

    /**
     * 上报controlName参数，点击
     *
     * @param context
     * @param controlName
     */
    public static void commitClickEvent(final Context context, final String controlName) {
        commitClickEvent(context, controlName, null);
    }

    /**
     * 上报pageName、spm-cnt参数，点击
     *
     * @param pageName
     * @param spmc     spm-cnt
     * @param context
     */
    public static void commitClickEvent(final String pageName, final String spmc, final Context context) {
        // Because spm-cnt is already set from spmc, commitEvent will not derive one from the page
        // name.
        Map<String, String> params = new HashMap<>();
        params.put("spm-cnt", spmc);
        commitClickEvent(context, pageName, params);
    }

    /**
     * 上报controlName、spm、spm-cnt参数，点击
     *
     * @param context
     * @param controlName 控件名称
     * @param params      其它如spm-cnt等参数
     */
    public static void commitClickEvent(final Context context, final String controlName, Map<String, String> params) {
        commitEvent(context, 2101, controlName, params);
    }

    /**
     * 上报controlName参数，曝光
     *
     * @param controlName
     */
    public static void commitExposureEvent(String controlName) {
        commitExposureEvent(controlName, null);
    }

    /**
     * 上报controlName、spm、spm-cnt参数，曝光
     *
     * @param controlName
     * @param params      其它如spm-cnt等参数
     */
    public static void commitExposureEvent(String controlName, Map<String, String> params) {
        commitExposureEvent(null, controlName, params);
    }

    /**
     * 上报context、controlName参数，曝光
     *
     * @param context
     * @param controlName
     */
    public static void commitExposureEvent(Context context, String controlName) {
        commitExposureEvent(context, controlName, null);
    }

    /**
     * 上报context、controlName、spm、spm-cnt参数，曝光
     *
     * @param context
     * @param controlName 控件名称
     * @param params      其它参数如spm-cnt等参数
     */
    public static void commitExposureEvent(Context context, String controlName, Map<String, String> params) {
        commitEvent(context, 2201, controlName, params);
    }

    /**
     * 上报pageName、spm-cnt参数，曝光
     *
     * @param pageName
     * @param spmc     spm-cnt
     * @param context
     */
    public static void commitExposureEvent(String pageName, String spmc, Context context) {
        Map<String, String> params = new HashMap<>();
        params.put("spm-cnt", spmc);
        commitExposureEvent(context, pageName, params);
    }

    /**
     * 在本界面，按spm去重上报
     *
     * @param context
     * @param spm        spm
     * @param params     参数可传spm-cnt、其它如点击坐标等
     * @param dataChange 数据是否有变化，true时总会上报，并带上is_bk标记
     */
    public static void commitExposureOnceEvent(final Context context, final String spm, Map<String, String> params, boolean dataChange) {
        // Example within one context: the first call for spm "a" with dataChange false reports
        // once; repeating it reports nothing; a later call with dataChange true reports again with
        // is_bk "1". A first report made with dataChange true carries is_bk "0".
        if (params == null) {
            params = new HashMap<>();
        }
        // The same context instance always finds the same set here until ActivityDestroy clears
        // it.
        int domainId = context.hashCode();
        Set<String> pageNameSet = onceRecordMap.get(domainId);
        if (pageNameSet == null) {
            pageNameSet = new HashSet<>();
            onceRecordMap.put(domainId, pageNameSet);
        }
        if (!pageNameSet.contains(spm)) {
            pageNameSet.add(spm);
            if (dataChange) {
                params.put("is_bk", "0");
            }
            commitExposureEvent(context, spm, params);
        } else if (dataChange) {
            params.put("is_bk", "1");
            commitExposureEvent(context, spm, params);
        }
    }

    /**
     * 上报controlName参数，自定义
     *
     * @param controlName
     */
    public static void commitCustomEvent(String controlName) {
        commitCustomEvent(controlName, null);
    }

    /**
     * 上报controlName、spm、spm-cnt参数，自定义
     *
     * @param controlName
     * @param params      其它如spm-cnt等参数
     */
    public static void commitCustomEvent(String controlName, Map<String, String> params) {
        commitCustomEvent(null, controlName, params);
    }

    /**
     * 上报context、controlName参数，自定义
     *
     * @param context
     * @param controlName
     */
    public static void commitCustomEvent(Context context, String controlName) {
        commitCustomEvent(context, controlName, null);
    }

    /**
     * 上报context、controlName、spm、spm-cnt参数，自定义
     *
     * @param context
     * @param controlName 控件名称
     * @param params      其它参数如spm-cnt等参数
     */
    public static void commitCustomEvent(Context context, String controlName, Map<String, String> params) {
        commitEvent(context, 19999, controlName, params);
    }

    /**
     * Must receive the same context used for commitExposureOnceEvent, otherwise that context's
     * record stays in the static map.
     */
    public static void ActivityDestroy(Context context) {
        int domainId = context.hashCode();
        onceRecordMap.remove(domainId);
    }

}
