/*
 * Bottom-bar button for proofing that has no behaviour of its own. Its click is handed to the
 * proofing icon's click handling.
 */
package com.alibaba.wireless.detail_dx.bottombar.item;

import android.content.Context;
import android.view.View;

import com.alibaba.wireless.detail_dx.bottombar.item.base.BaseUIOperateItem;
import com.alibaba.wireless.detail_dx.bottombar.item.icons.IconProofingIcon;
import com.alibaba.wireless.detail_dx.bottombar.model.BaseItemModel;
import com.alibaba.wireless.detail_dx.bottombar.model.BottomBarModel;
import com.alibaba.wireless.detail_dx.model.DXOfferDetailData;

/** The proofing entry shown as a button: a click acts as the proofing icon does. */
public class IconProofingOperateItem extends BaseUIOperateItem {
    public IconProofingOperateItem(DXOfferDetailData offerDetailData) {
        super(offerDetailData);
    }

    @Override
    public void onItemClick(View v, Context context, BottomBarModel model, BaseItemModel item) {
        // A new IconProofingIcon is built on every click from the same detail data and receives
        // this click's view, model and item unchanged.
        new IconProofingIcon(offerDetailData).onItemClick(v, context, model, item);
    }
}
