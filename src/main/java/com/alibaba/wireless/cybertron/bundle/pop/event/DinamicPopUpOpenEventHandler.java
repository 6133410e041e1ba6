/*
 * Handles a Dinamic open event by launching PopUpCybertronActivity with a URL taken from the event
 * fields.
 */
package com.alibaba.wireless.cybertron.bundle.pop.event;

import android.content.Intent;
import android.view.View;

import com.alibaba.wireless.cybertron.bundle.pop.PopUpCybertronActivity;
import com.alibaba.wireless.util.AppUtil;
import com.taobao.android.dinamic.dinamic.AbsDinamicEventHandler;

import java.util.List;

//浮层自己的open
public class DinamicPopUpOpenEventHandler extends AbsDinamicEventHandler {
    @Override
    public void handleEvent(View view, String eventName, Object fields, Object eventSource, Object extraInfo) {
        super.handleEvent(view, eventName, fields, eventSource, extraInfo);

        // Only a List is handled, and its first element is read as the page URL. An empty list or
        // any non-list fields do nothing.
        if(fields instanceof List) {

            List<String> list = (List<String>) fields;

            if(list.size() < 1) {
                return;
            }
            String url = list.get(0);

            // This is the same intent that startPopUpPage builds. Because it is started from the
            // application context, FLAG_ACTIVITY_NEW_TASK is required.
            Intent intent = new Intent("com.alibaba.android.cybertron.popup.activity");
            intent.putExtra(PopUpCybertronActivity.PAGE_URL, url);
            intent.setPackage(AppUtil.getPackageName());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppUtil.getApplication().startActivity(intent);
        }
    }
}
