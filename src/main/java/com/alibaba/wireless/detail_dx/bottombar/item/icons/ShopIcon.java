/*
 * Sends a tap to the page named by the bar model's winportUrl and logs it with the offer id,
 * reading the bar-wide model rather than the tapped item's model.
 */
package com.alibaba.wireless.detail_dx.bottombar.item.icons;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.wireless.detail_dx.bottombar.model.BaseItemModel;
import com.alibaba.wireless.detail_dx.bottombar.model.BottomBarModel;
import com.alibaba.wireless.detail_dx.model.DXOfferDetailData;
import com.alibaba.wireless.nav.Navn;
import com.alibaba.wireless.ut.DetailUTHelper;

import java.util.HashMap;

public class ShopIcon extends ExtendIconItem {
    public ShopIcon(DXOfferDetailData offerDetailData) {
        super(offerDetailData);
    }

    @Override
    public void onItemClick(View view, Context context, BottomBarModel model, BaseItemModel baseItemModel) {
        // With no winportUrl nothing is opened and no event is logged.
        if (!TextUtils.isEmpty(model.winportUrl)) {
            Navn.from(context).to(Uri.parse(model.winportUrl));
            HashMap<String, String> param = new HashMap<String, String>();
            // The offerId key is left out of the event parameters when the id is null or empty, so
            // the event may carry an empty map.
            if (!TextUtils.isEmpty(model.offerId)) {
                param.put("offerId", model.offerId);
            }
            DetailUTHelper.commitClickEvent(context, "bar_winport", param);
        }
    }

}
