/*
 * Bottom-bar button that opens the link carried by its ButtonItemModel through the Navn router.
 */
package com.alibaba.wireless.detail_ng.components.bottombar.item;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.wireless.detail_ng.components.bottombar.item.base.BaseUIOperateItem;
import com.alibaba.wireless.detail_ng.components.bottombar.model.BaseItemModel;
import com.alibaba.wireless.detail_ng.components.bottombar.model.BottomBarModel;
import com.alibaba.wireless.detail_ng.components.bottombar.model.ButtonItemModel;
import com.alibaba.wireless.detail_ng.context.DetailContext;
import com.alibaba.wireless.nav.Navn;

public class ProcessOrderOperateItem extends BaseUIOperateItem {

    public ProcessOrderOperateItem(DetailContext detailContext) {
        super(detailContext);
    }

    @Override
    public void onItemClick(View v, Context context, BottomBarModel model, BaseItemModel item) {
        // Any other model type, or an empty link, makes the click do nothing; this item logs no
        // click event.
        if (item instanceof ButtonItemModel) {
            ButtonItemModel processOrderItemModel = (ButtonItemModel) item;
            if (!TextUtils.isEmpty(processOrderItemModel.link)) {
                // The link is parsed as a URI as is, so its scheme decides which page Navn opens.
                Uri uri = Uri.parse(processOrderItemModel.link);
                Navn.from().to(uri);
            }
        }
    }

}
