/*
 * Bottom-bar button that shows only: it ignores clicks and supplies its own background and text
 * colours in place of the base class's.
 */
package com.alibaba.wireless.detail_dx.bottombar.item;

import android.content.Context;
import android.view.View;

import com.alibaba.wireless.detail_dx.bottombar.item.base.BaseUIOperateItem;
import com.alibaba.wireless.detail_dx.bottombar.model.BaseItemModel;
import com.alibaba.wireless.detail_dx.bottombar.model.BottomBarModel;
import com.alibaba.wireless.detail_dx.model.DXOfferDetailData;

/** Display-only button ("noOperate"): clicks are ignored, in its own grey colour pair. */
public class NoOperateItem extends BaseUIOperateItem {
    public NoOperateItem(DXOfferDetailData offerDetailData) {
        super(offerDetailData);
    }

    /**
     * An empty body, so tapping this button has no effect.
     */
    @Override
    public void onItemClick(View view, Context context, BottomBarModel model, BaseItemModel item) {
    }

    /**
     * Both colour overrides return fixed packed colour ints that the base class uses when it draws
     * the button.
     */
    @Override
    protected int bgColor() {
        return -1381654;
    }

    @Override
    protected int textColor() {
        return -6052957;
    }
}
