package com.alibaba.wireless.roc.event;

import android.text.TextUtils;
import android.view.View;

import com.alibaba.wireless.roc.track.P4PHttpUtil;

/**
 * Template event "open_url_with_p4p": reports the ad (P4P) click url given as second argument,
 * then opens the first argument as "open_url" does.
 */
public class OpenUrlWithP4PEventHandler extends OpenUrlEventHandler {
    @Override
    public void handleEvent(View view, String eventName, Object fields, Object data, Object context) {
        String p4pUrl = DinamicEventArgs.get(fields, 1);
        if (!TextUtils.isEmpty(p4pUrl)) {
            P4PHttpUtil.connectP4PUrl(p4pUrl);
        }
        super.handleEvent(view, eventName, fields, data, context);
    }
}
