/*
 * A bottom-bar button with its own fixed colour values whose click does nothing, so it shows but
 * triggers no action.
 */
package com.alibaba.wireless.detail_ng.components.bottombar.item;

import android.content.Context;
import android.view.View;

import com.alibaba.wireless.detail_ng.components.bottombar.item.base.BaseUIOperateItem;
import com.alibaba.wireless.detail_ng.components.bottombar.model.BaseItemModel;
import com.alibaba.wireless.detail_ng.components.bottombar.model.BottomBarModel;
import com.alibaba.wireless.detail_ng.context.DetailContext;

public class NoOperateItem extends BaseUIOperateItem {
    public NoOperateItem(DetailContext detailContext) {
        super(detailContext);
    }

    @Override
    protected int bgColor() {
        return -1381654;
    }

    @Override
    public void onItemClick(View view, Context context, BottomBarModel model, BaseItemModel item) {

    }

    @Override
    protected int textColor() {
        return -6052957;
    }
}
