/*
 * An order button that navigates to redirectUrl when it is non-empty and otherwise opens the SKU
 * selector for the item's type. Its colour values are fixed.
 */
package com.alibaba.wireless.detail_ng.components.bottombar.item;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.wireless.detail_ng.components.bottombar.item.base.BaseUIOperateItem;
import com.alibaba.wireless.detail_ng.components.bottombar.model.BaseItemModel;
import com.alibaba.wireless.detail_ng.components.bottombar.model.BottomBarModel;
import com.alibaba.wireless.detail_ng.context.DetailContext;
import com.alibaba.wireless.detail_ng.utils.sku.SkuUtil;
import com.alibaba.wireless.nav.Navn;

public class NormalOrderOperateItem extends BaseUIOperateItem {

    /**
     * Starts empty; while it stays empty, clicks take the SKU path.
     */
    private String redirectUrl = "";

    public NormalOrderOperateItem(DetailContext detailContext) {
        super(detailContext);
    }

    @Override
    public void onItemClick(View view, Context context, BottomBarModel model, BaseItemModel item) {
        if (!TextUtils.isEmpty(redirectUrl)) {
            Navn.from().to(Uri.parse(redirectUrl));
        } else {
            // The same fallback CustomOrderOperateItem uses, but without the click tracking event.
            SkuUtil.INSTANCE.openSku(detailContext, item.type, "");
        }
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
