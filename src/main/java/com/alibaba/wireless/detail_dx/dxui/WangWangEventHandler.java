package com.alibaba.wireless.detail_dx.dxui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.wireless.detail_dx.bottombar.item.icons.WWIcon;
import com.alibaba.wireless.detail_dx.bottombar.model.IconItemModel;
import com.alibaba.wireless.detail_dx.model.DXOfferDetailData;
import com.alibaba.wireless.detail_dx.model.IOfferDetailInfoProvider;
import com.taobao.android.dinamic.dinamic.AbsDinamicEventHandler;

public class WangWangEventHandler extends AbsDinamicEventHandler {
    @Override
    public void handleEvent(View view, String eventName, Object eventData, Object data, Object ctx) {
        super.handleEvent(view, eventName, eventData, data, ctx);

        // Only hosts implementing IOfferDetailInfoProvider pass the tap to WWIcon; other hosts
        // ignore it.
        Activity activity =  getActivity(view);
        if (activity instanceof IOfferDetailInfoProvider) {
            IOfferDetailInfoProvider infoProvider = (IOfferDetailInfoProvider) activity;
            DXOfferDetailData offerDetailData = infoProvider.getOfferDetailData();
            WWIcon wwIcon = new WWIcon(offerDetailData);
            wwIcon.onItemClick(view, activity, null, new IconItemModel());
        }
    }

    /**
     * Walks up the parents until reaching the android.R.id.content container and returns its
     * context as an Activity. The view must be attached, and every parent must be a ViewGroup.
     */
    public static Activity getActivity(View view ){
        ViewGroup content = (ViewGroup) view.getParent();
        while (view != null && content.getId() != android.R.id.content) {
            view = content;
            content = (ViewGroup) view.getParent();
        }
        return (Activity)content.getContext();
    }
}
