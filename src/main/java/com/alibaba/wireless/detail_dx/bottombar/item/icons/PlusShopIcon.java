/*
 * Opens the link stored directly on a tapped IconItemModel, reading the item's own link field
 * rather than its nested data object, and logs no click event.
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

public class PlusShopIcon extends ExtendIconItem{
    public PlusShopIcon(DXOfferDetailData offerDetailData) {
        super(offerDetailData);
    }

    @Override
    public void onItemClick(View view, Context context, BottomBarModel model, BaseItemModel baseItemModel) {
        // Items of any other model type are ignored, and a null or empty link leaves the tap
        // without effect.
        if (baseItemModel instanceof IconItemModel) {
            final IconItemModel itemModel = (IconItemModel) baseItemModel;
            if (!TextUtils.isEmpty(itemModel.link)) {
                Navn.from().to(Uri.parse(itemModel.link));
            }
        }
    }
}
