/*
 * Decides whether a device gets the smart detail page by comparing a per-device bucket with a
 * remotely configured percentage, and reports the outcome as a custom tracking event.
 * isUseSmartDetail is the public entry: it runs the percentage check, then sends the decision, the
 * configured ratio and the device bucket under "/1688ai.abtest.newod". A second check reads the
 * parameter group that the static block registers with Valve and tracks its variations under the
 * same event name.
 */
package com.alibaba.lite.abtest;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lite.config.ActivationManager;
import com.alibaba.lite.util.AppLiteUtil;
import com.alibaba.lite.util.DataTrackUtil;
import com.alibaba.ut.abtest.Variation;
import com.alibaba.ut.abtest.VariationSet;
import com.alibaba.wireless.ut.DataTrack;
import com.alibaba.wireless.valve.ParamGroup;
import com.alibaba.wireless.valve.Valve;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SmartDetailVerify {
    private static final String AB_COMPONENT = "AB_";
    private static final String AB_MODULE = "202509151109_1053";

    static {
        // Registering the group at class load lets Valve.get find it later under the same
        // component and module keys.
        ParamGroup pg = new ParamGroup(AB_COMPONENT, AB_MODULE);
        Valve.put(pg);
    }

    /**
     * 是否选用智能页
     */
    public static boolean isUseSmartDetail() {
        // The decision is computed once, and that value is both tracked and returned, so the event
        // matches what the caller receives.
        boolean result = isUseSmartDetailByOrange();

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("isUseSmartDetail", String.valueOf(result));
        params.put("newSmartDetailRadio", ActivationManager.getInstance().getNewSmartDetailRadio());
        params.put("utdidHash", "" + AppLiteUtil.getUtdidIntFrom1_100_For_SmartDetail());
        DataTrackUtil.custom("/1688ai.abtest.newod", "", params);

        return result;
    }

    /**
     * 通过orange配置返回是否使用智能页
     */
    private static boolean isUseSmartDetailByOrange() {
        // With the feature switch off, every device gets false whatever the ratio is.
        if(!ActivationManager.getInstance().isEnableNewSmartDetail()) return false;
        String ratio = ActivationManager.getInstance().getNewSmartDetailRadio();
        int ratioInt = 0;
        try {
            // A ratio that fails to parse leaves ratioInt at 0, so no bucket above 0 is selected.
            // Parsed values are clamped, so "150" becomes 100 and "-5" becomes 0.
            ratioInt = Integer.parseInt(ratio);
            if(ratioInt < 0) ratioInt = 0;
            if(ratioInt > 100) ratioInt = 100;
        } catch (Exception e) {
        }
        int deviceId = AppLiteUtil.getUtdidIntFrom1_100_For_SmartDetail();
        // The comparison is inclusive: with a ratio of 30, a bucket of 30 is selected and a bucket
        // of 31 is not.
        boolean users = deviceId <= ratioInt;
        return users;
    }

    /**
     * 通过忆修平台返回是否使用智能页
     */
    private static boolean isUseSmartDetailByYixiu() {
        String variations = "";
        String idKey = "";

        HashMap<String, String> params = new HashMap<String, String>();
        ParamGroup pg = (ParamGroup) Valve.get(AB_COMPONENT, AB_MODULE);
        if (pg != null) {
            if (pg.getVariationSet() != null) {
                VariationSet vs = pg.getVariationSet();
                JSONObject vsJo = null;
                // Each variation becomes one JSON entry from its name to its string value, using
                // "" as the default for getValueAsString.
                Iterator<Variation> it = pg.getVariationSet().iterator();
                if (it != null) {
                    vsJo = new JSONObject();
                    while (it.hasNext()) {
                        Variation variation = it.next();
                        vsJo.put(variation.getName(), variation.getValueAsString(""));
                    }
                    variations = vsJo.toJSONString();
                }
                // Joins the experiment, bucket and release ids with underscores, for example
                // "12_3_45".
                idKey = vs.getExperimentId() + "_" + vs.getExperimentBucketId() + "_" + vs.getExperimentReleaseId();
            }

            // When no group is found, the event is still sent, but with an empty params map.
            params.put("variations", variations);
            params.put("id_key", idKey);
        }

        DataTrack.getInstance().customEvent("", "/1688ai.abtest.newod", params);
        return true;
    }
}
