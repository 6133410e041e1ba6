/*
 * Operate item that opens the button's linkUrl when clicked; its view is the unchanged base item
 * view.
 */
package com.alibaba.wireless.detail_dx.bottombar.item;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.wireless.detail_dx.bottombar.item.base.BaseUIOperateItem;
import com.alibaba.wireless.detail_dx.bottombar.model.BaseItemModel;
import com.alibaba.wireless.detail_dx.bottombar.model.BottomBarModel;
import com.alibaba.wireless.detail_dx.bottombar.model.ButtonItemModel;
import com.alibaba.wireless.detail_dx.model.DXOfferDetailData;
import com.alibaba.wireless.nav.Navn;

public class BePlusOperationItem extends BaseUIOperateItem {

    public BePlusOperationItem(DXOfferDetailData dxOfferDetailData) {
        super(dxOfferDetailData);
    }

    @Override
    public View createItemView(Context context, int position, BottomBarModel componentData, BaseItemModel baseItemModel, ViewGroup parent, boolean isIconBtn) {
        return super.createItemView(context, position, componentData, baseItemModel, parent, isIconBtn);
    }

    @Override
    public void onItemClick(View view, Context context, BottomBarModel componentData, BaseItemModel baseItemModel) {
        // Only a ButtonItemModel carries linkUrl. Any other model, or an empty link, makes the
        // click do nothing. Click tracking is left to the bar that attached the listener.
        if(!(baseItemModel instanceof ButtonItemModel)){
            return;
        }

        ButtonItemModel buttonItemModel = (ButtonItemModel) baseItemModel;
        if(!TextUtils.isEmpty(buttonItemModel.linkUrl)) {
            Navn.from().to(Uri.parse(buttonItemModel.linkUrl));
        }
    }
}
