/*
 * An order button that opens the SKU selector for the item's type, then records a "bar_dxorder"
 * click event that carries the offer id. It supplies fixed colour values.
 */
package com.alibaba.wireless.detail_ng.components.bottombar.item;

import android.content.Context;
import android.view.View;

import com.alibaba.wireless.detail_ng.components.bottombar.item.base.BaseUIOperateItem;
import com.alibaba.wireless.detail_ng.components.bottombar.model.BaseItemModel;
import com.alibaba.wireless.detail_ng.components.bottombar.model.BottomBarModel;
import com.alibaba.wireless.detail_ng.context.DetailContext;
import com.alibaba.wireless.detail_ng.ut.DetailUTHelper;
import com.alibaba.wireless.detail_ng.utils.sku.SkuUtil;

import java.util.HashMap;

public class DxOrderOperateItem extends BaseUIOperateItem {
    private Context context;

    public DxOrderOperateItem(DetailContext detailContext) {
        super(detailContext);
    }

    @Override
    public void onItemClick(View view, Context context, BottomBarModel model, BaseItemModel item) {
        this.context = context;
        SkuUtil.INSTANCE.openSku(detailContext, item.type, "");

        // A one-entry map holding only the offer id for the tracking event.
        HashMap<String, String> map = new HashMap<>(1);
        map.put("offerId", detailContext.getOfferId());
        DetailUTHelper.commitClickEvent(context, "bar_dxorder", map);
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
