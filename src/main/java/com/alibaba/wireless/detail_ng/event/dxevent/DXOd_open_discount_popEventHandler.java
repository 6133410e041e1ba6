/*
 * Handles a DinamicX event that opens a popup activity for seller coupons. The positional
 * arguments are read as page name, URL, data, parameters and height fraction, then packed as
 * intent extras, and the activity is started from the application. A click is then logged, with
 * the offer id when the data carries one.
 */
package com.alibaba.wireless.detail_ng.event.dxevent;

import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.cyber.v2.component.CyberDXUserContext;
import com.alibaba.wireless.detail_ng.ut.DetailUTHelper;
import com.alibaba.wireless.util.AppUtil;
import com.taobao.android.dinamicx.DXAbsEventHandler;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.event.DXEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 打开卖家优惠券
 */
public class DXOd_open_discount_popEventHandler extends DXAbsEventHandler {

    /**
     * 打开优惠券
     */
    public static final long DX_EVENT_OD_OPEN_DISCOUNT_POP = -7883299870771909010L;

    @Override
    public void prepareBindEventWithArgs(Object[] args, DXRuntimeContext dxRuntimeContext) {
        super.prepareBindEventWithArgs(args, dxRuntimeContext);
    }

    @Override
    public void handleEvent(DXEvent dxEvent, Object[] args, final DXRuntimeContext dxRuntimeContext) {
        List<Object> objects = new ArrayList<>();
        for (int i = 0; i < args.length; i++) {
            objects.add(args[i]);
        }
        // With fewer than five arguments the handler returns silently. The first, second, fourth
        // and fifth arguments must be strings or null, or the casts below throw.
        if (objects.size() < 5) {
            return;
        }
        String pageName = (String) objects.get(0);
        String pageUrl = (String) objects.get(1);
        Object pageDataObj = objects.get(2);
        String pageParam = (String) objects.get(3);
        String heightPercentageStr = (String) objects.get(4);
        // Half the screen is the default. A value such as "0.7" overrides it, and a non-numeric
        // string makes Float.valueOf throw.
        float heightPercentage = 0.5f;
        if (!TextUtils.isEmpty(heightPercentageStr)) {
            heightPercentage = Float.valueOf(heightPercentageStr);
        }

        JSONObject data = null;
        // A third argument that is not a JSONObject is dropped, so pageData is sent as an empty
        // string.
        if (pageDataObj instanceof JSONObject) {
            data = (JSONObject) pageDataObj;
        }
        Intent intent = new Intent("android.alibaba.action.offer.pop_ng");
        intent.putExtra("pageName", pageName);
        intent.putExtra("pageUrl", pageUrl);
        intent.putExtra("pageData", data != null ? data.toJSONString() : "");
        intent.putExtra("pageParam", pageParam);
        intent.putExtra("pageHeightPercent", heightPercentage);
        intent.setPackage(AppUtil.getPackageName());
        // This flag is required because the activity is started from the application context, not
        // from an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppUtil.getApplication().startActivity(intent);

        //记录UT日志
        HashMap<String, String> params = new HashMap<>();
        if (data != null && !TextUtils.isEmpty(data.getString("offerId"))) {
            params.put("offerId", data.getString("offerId"));
        }
        // The popup is already open at this point. Logging is skipped when the user context is not
        // a CyberDXUserContext.
        if (dxRuntimeContext.getUserContext() instanceof CyberDXUserContext) {
            DetailUTHelper.commitClickEvent(((CyberDXUserContext) dxRuntimeContext.getUserContext()).getContext(), "coupon_dx",
                    params);
        }
    }
}
