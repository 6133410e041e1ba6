/*
 * Bottom-bar chat item that passes each click on to a WWIcon built from the same DetailContext.
 */
package com.alibaba.wireless.detail_ng.components.bottombar.item;

import android.content.Context;
import android.view.View;

import com.alibaba.wireless.detail_ng.components.bottombar.item.base.BaseUIOperateItem;
import com.alibaba.wireless.detail_ng.components.bottombar.item.icons.WWIcon;
import com.alibaba.wireless.detail_ng.components.bottombar.model.BaseItemModel;
import com.alibaba.wireless.detail_ng.components.bottombar.model.BottomBarModel;
import com.alibaba.wireless.detail_ng.components.bottombar.model.IconItemModel;
import com.alibaba.wireless.detail_ng.context.DetailContext;

public class WangwangOperateItem extends BaseUIOperateItem {

    private static final String WW_URL = "http://wangwang.m.1688.com/chat";

    public WangwangOperateItem(DetailContext detailContext) {
        super(detailContext);
    }

    @Override
    public void onItemClick(View v, Context context, BottomBarModel model, BaseItemModel itemModel) {
        // A new WWIcon and an empty IconItemModel are made on every click, so no icon state
        // carries over between clicks.
        new WWIcon(detailContext).onItemClick(v, context, model, new IconItemModel());
    }

}
