/*
 * Handles taps on the sample icon in the bottom bar. For an IconItemModel it sends a click event
 * and, when the item's link URL is non-empty, navigates to it. Taps with any other item model type
 * do nothing.
 */
package com.alibaba.wireless.detail_dx.bottombar.item;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.wireless.detail_dx.bottombar.item.base.BaseUIOperateItem;
import com.alibaba.wireless.detail_dx.bottombar.model.BaseItemModel;
import com.alibaba.wireless.detail_dx.bottombar.model.BottomBarModel;
import com.alibaba.wireless.detail_dx.bottombar.model.IconItemModel;
import com.alibaba.wireless.detail_dx.model.DXOfferDetailData;
import com.alibaba.wireless.nav.Navn;
import com.alibaba.wireless.ut.DetailUTHelper;

/**
 * 样品功能
 */
public class TakeSampleOperateItem extends BaseUIOperateItem {
    public TakeSampleOperateItem(DXOfferDetailData offerDetailData) {
        super(offerDetailData);
    }

    @Override
    public void onItemClick(View view, Context context, BottomBarModel componentData, BaseItemModel itemModel) {
        if (itemModel instanceof IconItemModel){
            IconItemModel iconItemModel = (IconItemModel)itemModel;
            DetailUTHelper.commitClickEvent(context, "od_take_sample_click");
            // The click is tracked even when the link is empty and no navigation happens.
            if (!TextUtils.isEmpty(iconItemModel.data.linkUrl)) {
                Navn.from().to(Uri.parse(iconItemModel.data.linkUrl));
            }
        }
    }
}
