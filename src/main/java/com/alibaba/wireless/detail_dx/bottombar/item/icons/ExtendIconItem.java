/*
 * Builds an icon with a small badge image in its top-right corner by stacking two images in a
 * fixed-height FrameLayout. createItemView gets the root, the main icon and the badge from three
 * overridable factory methods and adds the icon and badge in that order. The main icon is stored
 * in the inherited iconImgView so subclasses can rebind it later.
 */
package com.alibaba.wireless.detail_dx.bottombar.item.icons;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alibaba.wireless.detail_dx.bottombar.model.BaseItemModel;
import com.alibaba.wireless.detail_dx.bottombar.model.BottomBarModel;
import com.alibaba.wireless.detail_dx.bottombar.model.IconItemModel;
import com.alibaba.wireless.detail_dx.model.DXOfferDetailData;
import com.alibaba.wireless.image.fresco.view.AlibabaImageView;
import com.alibaba.wireless.util.DisplayUtil;

public class ExtendIconItem extends BaseIconItem {

    protected ViewGroup mItemRootView;
    protected AlibabaImageView mExtendIconView;

    public ExtendIconItem(DXOfferDetailData offerDetailData) {
        super(offerDetailData);
    }

    @Override
    public View createItemView(Context context, int productId, BottomBarModel component, BaseItemModel item, ViewGroup father, boolean isOnline) {
        mComponentData = component;
        mItemRootView = createItemRootView(context);

        iconImgView = createIconImage(context, item);
        mExtendIconView = createExtendIconImage(context, item);

        // FrameLayout draws children in insertion order, so adding the badge second keeps it drawn
        // on top of the icon.
        mItemRootView.addView(iconImgView);
        mItemRootView.addView(mExtendIconView);

        return mItemRootView;
    }

    protected ViewGroup createItemRootView(Context context) {
        FrameLayout rootView = new FrameLayout(context);
        // The height is fixed at 60 dp. With 2 dp top padding and 12.5 dp bottom padding, 45.5 dp
        // remain for content, which holds the 35 dp icon anchored to the bottom.
        FrameLayout.LayoutParams rootParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, DisplayUtil.dipToPixel(60));
        rootParams.rightMargin = DisplayUtil.dipToPixel(13);
        rootView.setLayoutParams(rootParams);
        rootView.setPadding(0, DisplayUtil.dipToPixel(2), 0, DisplayUtil.dipToPixel(12.5f));
        return rootView;
    }

    protected AlibabaImageView createIconImage(Context context, BaseItemModel item) {
        AlibabaImageView iconView = new AlibabaImageView(context);
        iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(DisplayUtil.dipToPixel(33), DisplayUtil.dipToPixel(35));
        iconParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
        iconView.setLayoutParams(iconParams);
        if (item != null) {
            IconItemModel iconModel = (IconItemModel) item;
            // Unlike the base class, a non-empty plain icon wins here, and the menu-layout image
            // is only a fallback when icon is empty. A null item leaves the view blank.
            if (!TextUtils.isEmpty(iconModel.icon)) {
                is.bindImage(iconView, iconModel.icon);
            }
            else if (mComponentData.isMenuOD && iconModel.data != null) {
                is.bindImage(iconView, iconModel.data.iconImgMenuOD);
            }
        }
        return iconView;
    }

    protected AlibabaImageView createExtendIconImage(Context context, BaseItemModel item) {
        AlibabaImageView extendIconView = new AlibabaImageView(context);
        extendIconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        FrameLayout.LayoutParams extendIconParams = new FrameLayout.LayoutParams(DisplayUtil.dipToPixel(18), DisplayUtil.dipToPixel(14));
        // The badge is 18 by 14 dp and is anchored to the root's top-right corner. The root wraps
        // its widest child, the 33 dp icon, so the badge lies over the icon's upper corner.
        extendIconParams.gravity = Gravity.TOP | Gravity.RIGHT;
        extendIconParams.leftMargin = DisplayUtil.dipToPixel(10);
        extendIconView.setLayoutParams(extendIconParams);

        if (item != null) {
            IconItemModel iconModel = (IconItemModel) item;
            // Without a non-empty extendIcon, the badge view is still added to the root but shows
            // nothing.
            if (!TextUtils.isEmpty(iconModel.extendIcon)) {
                is.bindImage(extendIconView, iconModel.extendIcon);
            }
        }
        return extendIconView;
    }

}
