/*
 * Provides the default bottom-bar icon: a single dp-sized image whose picture comes from the item
 * model, with no click behaviour. Subclasses reuse the image service and offer data captured here
 * and override createItemView or onItemClick.
 */
package com.alibaba.wireless.detail_dx.bottombar.item.icons;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.detail_dx.bottombar.item.base.IOperateItem;
import com.alibaba.wireless.detail_dx.bottombar.model.BaseItemModel;
import com.alibaba.wireless.detail_dx.bottombar.model.BottomBarModel;
import com.alibaba.wireless.detail_dx.bottombar.model.IconItemModel;
import com.alibaba.wireless.detail_dx.model.DXOfferDetailData;
import com.alibaba.wireless.image.ImageService;
import com.alibaba.wireless.image.fresco.view.AlibabaImageView;
import com.alibaba.wireless.util.DisplayUtil;

public class BaseIconItem extends IOperateItem {

    protected BottomBarModel mComponentData;
    protected ImageService is;
    protected AlibabaImageView iconImgView;
    protected DXOfferDetailData offerDetailData;

    /**
     * Looks up the image service once per instance, and every view built later binds its pictures
     * through it.
     */
    public BaseIconItem(DXOfferDetailData offerDetailData) {
        this.is = ServiceManager.get(ImageService.class);
        this.offerDetailData = offerDetailData;
    }

    @Override
    public void onCreate() {
    }

    @Override
    public View createItemView(Context context, int productId, BottomBarModel component, BaseItemModel item, ViewGroup father, boolean isOnline) {
        // Stored so subclasses can read the bar's flags, such as isMenuOD, after the view exists.
        mComponentData = component;
        AlibabaImageView image = new AlibabaImageView(context);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DisplayUtil.dipToPixel(33), DisplayUtil.dipToPixel(35));

        params.rightMargin = DisplayUtil.dipToPixel(13);
        image.setLayoutParams(params);

        // The item must be an IconItemModel or the cast throws. In the menu layout, iconImgMenuOD
        // is used when data is present. Otherwise the plain icon is bound, even in the menu
        // layout.
        if (mComponentData.isMenuOD && ((IconItemModel) item).data != null) {
            is.bindImage(image, ((IconItemModel) item).data.iconImgMenuOD);
        } else {
            is.bindImage(image, ((IconItemModel) item).icon);
        }
        // Kept so subclasses can rebind the picture later without holding on to the returned view.
        iconImgView = image;
        return image;
    }

    @Override
    public void onItemClick(View view, Context context, BottomBarModel component, BaseItemModel itemModel) {

    }

    @Override
    public void onDestroy() {
    }
}
