/*
 * Turns a Dinamic event's parameter list into an explicit intent with action
 * android.alibaba.action.offer.pop. The intent is started from the application context. A
 * coupon_dx click is then recorded, with the offerId from the page data when present.
 */
package com.alibaba.wireless.detail_dx.dxui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.ut.DetailUTHelper;
import com.alibaba.wireless.util.AppUtil;
import com.taobao.android.dinamic.dinamic.AbsDinamicEventHandler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OfferPopPageEventHandler extends AbsDinamicEventHandler {


    @Override
    public void handleEvent(View view, String eventName, Object eventData, Object data, Object ctx) {
        super.handleEvent(view, eventName, eventData, data, ctx);
        if (eventData instanceof List) {
            List listParams = (List) eventData;
            // Expects at least five entries in this order: page name, url, data object, param
            // string and height percent. Shorter lists do nothing, and extra entries are ignored.
            if (listParams.size() < 5) {
                return;
            }
            String pageName = (String) listParams.get(0);
            String pageUrl = (String) listParams.get(1);
            Object pageDataObj = listParams.get(2);
            String pageParam = (String) listParams.get(3);
            String pageHeightPercent = (String) listParams.get(4);
            // The height defaults to 0.5 when empty, and "0.8" gives 0.8f. Float.valueOf throws
            // NumberFormatException for non-numeric text.
            float pageHeightPercentF = 0.5f;

            if (!TextUtils.isEmpty(pageHeightPercent)) {
                pageHeightPercentF = Float.valueOf(pageHeightPercent);
            }

            JSONObject pageData = null;
            if (pageDataObj instanceof JSONObject) {
                pageData = (JSONObject) pageDataObj;
            }

            Intent intent = new Intent("android.alibaba.action.offer.pop");
            intent.putExtra("pageName", pageName);
            intent.putExtra("pageUrl", pageUrl);
            // Page data that is not a JSONObject is sent as an empty string.
            intent.putExtra("pageData", pageData != null ? pageData.toJSONString() : "");
            intent.putExtra("pageParam", pageParam);
            intent.putExtra("pageHeightPercent", pageHeightPercentF);

            intent.setPackage(AppUtil.getPackageName());
            // NEW_TASK is needed because the activity is started from the Application context
            // rather than from an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppUtil.getApplication().startActivity(intent);

            Map<String, String> utArgs = new HashMap<String, String>();

            if (pageData != null && !TextUtils.isEmpty(pageData.getString("offerId"))) {
                utArgs.put("offerId", pageData.getString("offerId"));
            }
            // The click is recorded even when no offerId was found, with empty args.
            DetailUTHelper.commitClickEvent("coupon_dx", utArgs);
        }
    }
}
