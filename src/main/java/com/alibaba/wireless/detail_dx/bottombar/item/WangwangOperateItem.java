/*
 * Bottom-bar chat button that hands its click to the chat icon, built from the same offer detail
 * data.
 */
package com.alibaba.wireless.detail_dx.bottombar.item;

import android.content.Context;
import android.view.View;

import com.alibaba.wireless.detail_dx.bottombar.item.base.BaseUIOperateItem;
import com.alibaba.wireless.detail_dx.bottombar.item.icons.WWIcon;
import com.alibaba.wireless.detail_dx.bottombar.model.BaseItemModel;
import com.alibaba.wireless.detail_dx.bottombar.model.BottomBarModel;
import com.alibaba.wireless.detail_dx.bottombar.model.IconItemModel;
import com.alibaba.wireless.detail_dx.model.DXOfferDetailData;

/** The chat button: a click acts as the chat icon does. */
public class WangwangOperateItem extends BaseUIOperateItem {
    public WangwangOperateItem(DXOfferDetailData offerDetailData) {
        super(offerDetailData);
    }

    @Override
    public void onItemClick(View v, Context context, BottomBarModel model, BaseItemModel item) {
        // The icon receives a fresh, empty IconItemModel instead of this button's item, so none of
        // the button's item fields reach it.
        new WWIcon(offerDetailData).onItemClick(v, context, model, new IconItemModel());
    }
}
