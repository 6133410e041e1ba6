/*
 * Handles a tap on a bottom-bar icon by logging a click event and then opening the link held in
 * the tapped item's data. Nothing happens unless the item is an IconItemModel, and navigation is
 * skipped when the link is null or empty.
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

public class IconProofingIcon extends BaseIconItem {
    public IconProofingIcon(DXOfferDetailData data) {
        super(data);
    }

    @Override
    public void onItemClick(View view, Context context, BottomBarModel model, BaseItemModel baseItemModel) {
        if (baseItemModel instanceof IconItemModel) {
            // The event is logged before the link is checked, so a tap is recorded even when
            // nothing is opened.
            DetailUTHelper.commitClickEvent(context, "od_proofing_click");
            final IconItemModel itemModel = (IconItemModel) baseItemModel;
            if (!TextUtils.isEmpty(itemModel.data.linkUrl)) {
                Navn.from().to(Uri.parse(itemModel.data.linkUrl));
            }
        }
    }
}
