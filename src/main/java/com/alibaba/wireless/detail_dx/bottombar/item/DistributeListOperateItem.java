/*
 * Operate item whose click only adds the model's offerId to the consign list through
 * ConsignOperateItem's static helper. It keeps the base item view and opens no page.
 */
package com.alibaba.wireless.detail_dx.bottombar.item;

import android.content.Context;
import android.view.View;

import com.alibaba.wireless.detail_dx.bottombar.item.base.BaseUIOperateItem;
import com.alibaba.wireless.detail_dx.bottombar.item.consign.ConsignOperateItem;
import com.alibaba.wireless.detail_dx.bottombar.model.BaseItemModel;
import com.alibaba.wireless.detail_dx.bottombar.model.BottomBarModel;
import com.alibaba.wireless.detail_dx.model.DXOfferDetailData;

public class DistributeListOperateItem extends BaseUIOperateItem {

    public DistributeListOperateItem(DXOfferDetailData dxOfferDetailData) {
        super(dxOfferDetailData);
    }

    @Override
    public void onItemClick(View childView, Context context, BottomBarModel componentData, BaseItemModel baseItemModel) {
        ConsignOperateItem.addInConsignList(componentData.offerId);
    }
}
