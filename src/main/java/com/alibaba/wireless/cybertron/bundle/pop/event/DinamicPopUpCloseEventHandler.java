/*
 * Handles a Dinamic close event by posting PopUpCloseEvent on the default EventBus, which makes
 * any registered PopUpCycbertronActivity slide out and finish.
 */
package com.alibaba.wireless.cybertron.bundle.pop.event;

import android.view.View;

import com.alibaba.wireless.cybertron.bundle.pop.PopUpCloseEvent;
import com.taobao.android.dinamic.dinamic.AbsDinamicEventHandler;

import de.greenrobot.event.EventBus;

public class DinamicPopUpCloseEventHandler extends AbsDinamicEventHandler {
    @Override
    public void handleEvent(View view, String eventName, Object fields, Object eventSource, Object extraInfo) {
        super.handleEvent(view, eventName, fields, eventSource, extraInfo);

        EventBus.getDefault().post(new PopUpCloseEvent());


    }


}
