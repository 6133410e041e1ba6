/*
 * An order button that opens the SKU selector for the clicked item's type, passing an empty third
 * argument, and supplies fixed background and text colour values.
 */
package com.alibaba.wireless.detail_ng.components.bottombar.item;

import android.content.Context;
import android.view.View;

import com.alibaba.wireless.detail_ng.components.bottombar.item.base.BaseUIOperateItem;
import com.alibaba.wireless.detail_ng.components.bottombar.model.BaseItemModel;
import com.alibaba.wireless.detail_ng.components.bottombar.model.BottomBarModel;
import com.alibaba.wireless.detail_ng.context.DetailContext;
import com.alibaba.wireless.detail_ng.utils.sku.SkuUtil;

public class MixedOrderOperateItem extends BaseUIOperateItem {
    public MixedOrderOperateItem(DetailContext detailContext) {
        super(detailContext);
    }

    @Override
    public void onItemClick(View view, Context context, BottomBarModel model, BaseItemModel item) {
        // The click path is the same as in DxOrderOperateItem, but no tracking event is recorded.
        SkuUtil.INSTANCE.openSku(detailContext, item.type, "");
    }

    @Override
    protected int bgColor() {
        return -55006;
    }

    @Override
    protected int textColor() {
        return -1;
    }
}
