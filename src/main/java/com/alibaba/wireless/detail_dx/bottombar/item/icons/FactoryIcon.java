/*
 * Makes an extended-icon bottom-bar item whose tap opens the item model's link through Navn,
 * keeping the icon-plus-badge view of ExtendIconItem.
 */
package com.alibaba.wireless.detail_dx.bottombar.item.icons;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.wireless.detail_dx.bottombar.model.BaseItemModel;
import com.alibaba.wireless.detail_dx.bottombar.model.BottomBarModel;
import com.alibaba.wireless.detail_dx.bottombar.model.IconItemModel;
import com.alibaba.wireless.detail_dx.model.DXOfferDetailData;
import com.alibaba.wireless.nav.Navn;

public class FactoryIcon extends ExtendIconItem {

    public FactoryIcon(DXOfferDetailData offerDetailData) {
        super(offerDetailData);
    }

    @Override
    public void onItemClick(View view, Context context, BottomBarModel component, BaseItemModel item) {
        // Taps do nothing when the model is not an IconItemModel or its link is empty. The base
        // click handler is not invoked.
        if (item instanceof IconItemModel) {
            IconItemModel iconModel = (IconItemModel) item;
            if (!TextUtils.isEmpty(iconModel.link)) {
                Navn.from(context).to(Uri.parse(iconModel.link));
            }
        }
    }
}
