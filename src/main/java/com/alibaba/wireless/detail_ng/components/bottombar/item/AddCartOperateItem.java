/*
 * A bottom-bar button whose click opens the SKU selector for the clicked item's type, passing an
 * empty third argument. It supplies fixed background and text colour values through bgColor and
 * textColor.
 */
package com.alibaba.wireless.detail_ng.components.bottombar.item;

import android.content.Context;
import android.view.View;

import com.alibaba.wireless.detail_ng.components.bottombar.item.base.BaseUIOperateItem;
import com.alibaba.wireless.detail_ng.components.bottombar.model.BaseItemModel;
import com.alibaba.wireless.detail_ng.components.bottombar.model.BottomBarModel;
import com.alibaba.wireless.detail_ng.context.DetailContext;
import com.alibaba.wireless.detail_ng.utils.sku.SkuUtil;

public class AddCartOperateItem extends BaseUIOperateItem {
    public AddCartOperateItem(DetailContext detailContext) {
        super(detailContext);
    }

    @Override
    public void onItemClick(View view, Context context, BottomBarModel model, BaseItemModel item) {
        // This is the same click path as MixedOrderOperateItem; only the colours differ.
        SkuUtil.INSTANCE.openSku(detailContext, item.type, "");
    }

    @Override
    protected int bgColor() {
        return -200210;
    }

    @Override
    protected int textColor() {
        return -55006;
    }
}
