/*
 * A bottom-bar button whose click opens a link configured on its model; the view itself comes from
 * the base class unchanged.
 */
package com.alibaba.wireless.detail_ng.components.bottombar.item;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.wireless.detail_ng.components.bottombar.item.base.BaseUIOperateItem;
import com.alibaba.wireless.detail_ng.components.bottombar.model.BaseItemModel;
import com.alibaba.wireless.detail_ng.components.bottombar.model.BottomBarModel;
import com.alibaba.wireless.detail_ng.components.bottombar.model.ButtonItemModel;
import com.alibaba.wireless.detail_ng.context.DetailContext;
import com.alibaba.wireless.nav.Navn;

/**
 * 自定义item 跳转链接
 */
public class BePlusOperationItem extends BaseUIOperateItem {
    public BePlusOperationItem(DetailContext detailContext) {
        super(detailContext);
    }

    @Override
    public View createItemView(Context context, int position, BottomBarModel barModel, BaseItemModel item,
                               ViewGroup parent, boolean first) {
        View view = super.createItemView(context, position, barModel, item, parent, first);

        return view;
    }

    @Override
    public void onItemClick(View view, Context context, BottomBarModel barModel, BaseItemModel item) {
        // Any other model type carries no link, so the click is ignored.
        if (!(item instanceof ButtonItemModel)) {
            return;
        }

        final ButtonItemModel buttonItemModel = (ButtonItemModel) item;

        // A null or empty link is also ignored. Otherwise the string is parsed as a URI and handed
        // to Navn for navigation.
        if (!TextUtils.isEmpty(buttonItemModel.link)) {
            Navn.from().to(Uri.parse(buttonItemModel.link));
        }
    }
}
