/*
 * A bottom-bar button that opens the SKU selector for the current page and then logs a "bar_order"
 * click tagged with the offer id. Layout and sizing come from BaseUIOperateItem; only click
 * handling and the two colors are defined here.
 */
package com.alibaba.wireless.detail_ng.components.bottombar.item.cht;

import android.content.Context;
import android.view.View;

import com.alibaba.wireless.detail_ng.components.bottombar.item.base.BaseUIOperateItem;
import com.alibaba.wireless.detail_ng.components.bottombar.model.BaseItemModel;
import com.alibaba.wireless.detail_ng.components.bottombar.model.BottomBarModel;
import com.alibaba.wireless.detail_ng.context.DetailContext;
import com.alibaba.wireless.detail_ng.ut.DetailUTHelper;
import com.alibaba.wireless.detail_ng.utils.sku.SkuUtil;

import java.util.HashMap;

public class ChtCollectOrderOperateItem extends BaseUIOperateItem {

    public ChtCollectOrderOperateItem(DetailContext detailContext) {
        super(detailContext);
    }

    @Override
    public void onItemClick(View view, Context context, BottomBarModel model, BaseItemModel item) {
        // The item's own type goes to openSku, so the same class can serve different button types.
        // Tracking runs only after openSku returns normally.
        SkuUtil.INSTANCE.openSku(detailContext, item.type, "");
        utLog(context);
    }

    private void utLog(Context context){
        // Capacity 1 matches the single offerId entry.
        HashMap<String, String> trackMap = new HashMap<>(1);
        trackMap.put("offerId", detailContext.getOfferId());
        DetailUTHelper.commitClickEvent(context, "bar_order", trackMap);
    }

    @Override
    protected int bgColor() {
        // Both colors are ARGB values with full alpha, so neither is see-through.
        return 0xFFFF2922;
    }

    @Override
    protected int textColor() {
        return 0xFFFFFFFF;
    }
}
