/*
 * Logs a click event and then opens the linkUrl from the tapped IconItemModel's data, following
 * the same steps as the proofing icon but under its own event name.
 */
package com.alibaba.wireless.detail_dx.bottombar.item.icons;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.wireless.detail_dx.bottombar.model.BaseItemModel;
import com.alibaba.wireless.detail_dx.bottombar.model.BottomBarModel;
import com.alibaba.wireless.detail_dx.bottombar.model.IconItemModel;
import com.alibaba.wireless.detail_dx.model.DXOfferDetailData;
import com.alibaba.wireless.nav.Navn;
import com.alibaba.wireless.ut.DetailUTHelper;

public class TakeSampleIcon extends BaseIconItem {
    public TakeSampleIcon(DXOfferDetailData offerDetailData) {
        super(offerDetailData);
    }

    @Override
    public void onItemClick(View view, Context context, BottomBarModel model, BaseItemModel baseItemModel) {
        // Only IconItemModel items are handled; for any other model neither the event nor
        // navigation happens.
        if (baseItemModel instanceof IconItemModel) {
            //点击事件
            DetailUTHelper.commitClickEvent(context, "od_take_sample_click");
            final IconItemModel itemModel = (IconItemModel) baseItemModel;
            // A null or empty linkUrl skips navigation, though the click has already been logged.
            if (!TextUtils.isEmpty(itemModel.data.linkUrl)) {
                Navn.from().to(Uri.parse(itemModel.data.linkUrl));
            }
        }
    }
}
