/*
 * Opens a CTPopupWindow for the URL in the first element of a Dinamic event's list parameters, on
 * the Activity found from the tapped view. Non-list data, an empty list or an empty URL does
 * nothing.
 */
package com.alibaba.wireless.detail_dx.dxui;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.wireless.cybertron.dialog.CTPopupWindow;
import com.alibaba.wireless.detail_dx.dxui.service.ServicePopUpEventHandler;
import com.taobao.android.dinamic.dinamic.AbsDinamicEventHandler;

import java.util.List;

public class OfferFreeCreditPopEventHandler extends AbsDinamicEventHandler {
    @Override
    public void handleEvent(View view, String eventName, Object eventData, Object data, Object ctx) {
        super.handleEvent(view, eventName, eventData, data, ctx);
        if (eventData instanceof List){
            List<String> params = (List<String>) eventData;
            if (params.size() < 1){
                return;
            }
            String url = params.get(0);
            if (!TextUtils.isEmpty(url)){
                // The Activity comes from ServicePopUpEventHandler and is passed on without a null
                // check.
                Activity activity = ServicePopUpEventHandler.getActivity(view);
                CTPopupWindow.newInstance(activity,url).startShow();
            }

        }
    }
}
