/*
 * Bottom-bar button that calls the seller. The lookup and dialling are left to
 * WTODPhoneCallOperateItem.
 */
package com.alibaba.wireless.detail_dx.bottombar.item;

import android.content.Context;
import android.view.View;

import com.alibaba.wireless.detail_dx.bottombar.item.base.BaseUIOperateItem;
import com.alibaba.wireless.detail_dx.bottombar.model.BaseItemModel;
import com.alibaba.wireless.detail_dx.bottombar.model.BottomBarModel;
import com.alibaba.wireless.detail_dx.model.DXOfferDetailData;

/** The "phone_call" button: looks up the seller's number and opens the dialler with it. */
public class PhoneCallOperateItem extends BaseUIOperateItem {
    public PhoneCallOperateItem(DXOfferDetailData offerDetailData) {
        super(offerDetailData);
    }

    @Override
    public void onItemClick(View v, Context context, BottomBarModel model, BaseItemModel item) {
        // Only the context and the detail data are passed on; the view, model and item are not
        // used.
        WTODPhoneCallOperateItem.Companion.callPhone(context, offerDetailData);
    }
}
