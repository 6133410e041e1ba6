/*
 * A bottom-bar button whose click passes the bar model's offer id to
 * ConsignOperateItem.addInConsignList. It overrides nothing else, so its view and colours come
 * from the base class.
 */
package com.alibaba.wireless.detail_ng.components.bottombar.item;

import android.content.Context;
import android.view.View;

import com.alibaba.wireless.detail_ng.components.bottombar.item.base.BaseUIOperateItem;
import com.alibaba.wireless.detail_ng.components.bottombar.item.consign.ConsignOperateItem;
import com.alibaba.wireless.detail_ng.components.bottombar.model.BaseItemModel;
import com.alibaba.wireless.detail_ng.components.bottombar.model.BottomBarModel;
import com.alibaba.wireless.detail_ng.context.DetailContext;

public class DistributeListOperateItem extends BaseUIOperateItem {
    public DistributeListOperateItem(DetailContext detailContext) {
        super(detailContext);
    }

    @Override
    public void onItemClick(View view, Context context, BottomBarModel barModel, BaseItemModel item) {
        ConsignOperateItem.addInConsignList(barModel.offerId);
    }
}
