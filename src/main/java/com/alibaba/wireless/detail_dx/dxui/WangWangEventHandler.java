/*
 * Handles a Dinamic event by finding the hosting Activity. If that Activity provides offer detail
 * data, the handler runs the same click action a WWIcon does, passing an empty IconItemModel.
 * Event parameters and bound data are not read.
 */
package com.alibaba.wireless.detail_dx.dxui;

import android.app.Activity;
import android.view.View;

import com.alibaba.wireless.detail_dx.bottombar.item.icons.WWIcon;
import com.alibaba.wireless.detail_dx.bottombar.model.IconItemModel;
import com.alibaba.wireless.detail_dx.model.DXOfferDetailData;
import com.alibaba.wireless.detail_dx.model.IOfferDetailInfoProvider;
import com.alibaba.wireless.detail_dx.dxui.service.ServicePopUpEventHandler;
import com.taobao.android.dinamic.dinamic.AbsDinamicEventHandler;

public class WangWangEventHandler extends AbsDinamicEventHandler {
    @Override
    public void handleEvent(View view, String eventName, Object eventData, Object data, Object ctx) {
        super.handleEvent(view, eventName, eventData, data, ctx);

        // Hosts that are not an IOfferDetailInfoProvider get no action.
        Activity activity =  getActivity(view);
        if (activity instanceof IOfferDetailInfoProvider) {
            IOfferDetailInfoProvider infoProvider = (IOfferDetailInfoProvider) activity;
            DXOfferDetailData offerDetailData = infoProvider.getOfferDetailData();
            WWIcon wwIcon = new WWIcon(offerDetailData);
            wwIcon.onItemClick(view, activity, null, new IconItemModel());
        }
    }

    /**
     * The Activity of the android.R.id.content container above view, as ServicePopUpEventHandler
     * finds it (with its top-activity fallback).
     */
    public static Activity getActivity(View view ){
        return ServicePopUpEventHandler.getActivity(view);
    }
}
