package com.alibaba.wireless.roc.event;

import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.roc.track.ClickHelper;
import com.alibaba.wireless.roc.track.P4PHttpUtil;
import com.taobao.android.dinamic.dinamic.AbsDinamicEventHandler;

/**
 * Template event "requestP4PUrl": reports an ad (P4P) click, as the DinamicX handler of the same
 * name does. A first argument is the click url (with the offer id as second argument when given);
 * without one, the bound data's trackInfo is reported.
 */
public class P4PClickEventHandler extends AbsDinamicEventHandler {
    @Override
    public void handleEvent(View view, String eventName, Object fields, Object data, Object context) {
        String url = DinamicEventArgs.get(fields, 0);
        if (!TextUtils.isEmpty(url)) {
            String offerId = DinamicEventArgs.get(fields, 1);
            if (TextUtils.isEmpty(offerId)) {
                P4PHttpUtil.connectP4PUrl(url);
            } else {
                P4PHttpUtil.connectP4PUrl(offerId, url);
            }
        } else if (data instanceof JSONObject) {
            ClickHelper.p4pClick((JSONObject) data);
        }
    }
}
