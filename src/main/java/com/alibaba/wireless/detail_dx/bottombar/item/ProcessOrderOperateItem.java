/*
 * Bottom-bar button whose click opens the link carried by its ButtonItemModel through Navn.
 * ProofingOperateItem reuses this behaviour unchanged.
 */
package com.alibaba.wireless.detail_dx.bottombar.item;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.wireless.detail_dx.bottombar.item.base.BaseUIOperateItem;
import com.alibaba.wireless.detail_dx.bottombar.model.BaseItemModel;
import com.alibaba.wireless.detail_dx.bottombar.model.BottomBarModel;
import com.alibaba.wireless.detail_dx.bottombar.model.ButtonItemModel;
import com.alibaba.wireless.detail_dx.model.DXOfferDetailData;
import com.alibaba.wireless.nav.Navn;

/** Button that opens the link its ButtonItemModel carries; an empty link does nothing. */
public class ProcessOrderOperateItem extends BaseUIOperateItem {
    public ProcessOrderOperateItem(DXOfferDetailData offerDetailData) {
        super(offerDetailData);
    }

    @Override
    public void onItemClick(View v, Context context, BottomBarModel model, BaseItemModel item) {
        // The instanceof check guards the cast and is false for null. An item of another type, or
        // one with a null or empty link, does nothing.
        if (item instanceof ButtonItemModel && !TextUtils.isEmpty(((ButtonItemModel) item).link)) {
            Navn.from().to(Uri.parse(((ButtonItemModel) item).link));
        }
    }
}
