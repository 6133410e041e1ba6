/*
 * Records a tracked click when a template fires this event, using the first event argument as the
 * click name.
 */
package com.alibaba.wireless.roc.event;

import android.text.TextUtils;
import android.view.View;

import com.alibaba.wireless.ut.DataTrack;
import com.taobao.android.dinamic.dinamic.AbsDinamicEventHandler;

/** Template event "ut_click": tracks a click named by its first argument. */
public class UTClickEventHandler extends AbsDinamicEventHandler {
    @Override
    public void handleEvent(View view, String eventName, Object fields, Object data, Object context) {
        String name = DinamicEventArgs.get(fields, 0);
        // A null or empty name records nothing, so a template that passes no argument sends no
        // click.
        if (!TextUtils.isEmpty(name)) {
            DataTrack.getInstance().viewClick(name);
        }
    }
}
