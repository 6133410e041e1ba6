/*
 * Roc UI component that shows the bottom bar. createView inflates the layout and keeps its
 * BottomBar. onDataChange relies on that reference: it marks menu mode, reads the offer data
 * cached for the model's offerId and fills the bar. Exposure and track info are sent only when
 * that cached data came from the network and trackInfo is present.
 */
package com.alibaba.wireless.detail_dx.bottombar.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.lite.R;
import com.alibaba.wireless.detail_dx.bottombar.BottomBar;
import com.alibaba.wireless.detail_dx.bottombar.model.BottomBarModelResponse;
import com.alibaba.wireless.detail_dx.model.DXOfferDetailData;
import com.alibaba.wireless.mediadetail.PageDataCache;
import com.alibaba.wireless.roc.component.RocUIComponent;
import com.alibaba.wireless.roc.track.ExposeHelper;

public class BottomBarComponent extends RocUIComponent<BottomBarModelResponse> {

    private BottomBar bottomBar;
    private DXOfferDetailData offerDetailData;
    public BottomBarComponent(Context context) {
        super(context);
    }

    @Override
    public Class getTransferClass() {
        return BottomBarModelResponse.class;
    }

    @Override
    protected View createView() {
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.bottom_bar_component_layout, null);
        bottomBar = (BottomBar) rootView.findViewById(R.id.bottom_bar);
        return rootView;
    }

    @Override
    public void onDataChange() {
        super.onDataChange();
        // Runs before fillChildren so that isMenuOD is already set when the bar builds its items.
        insertDataInMenuOD();
        DXOfferDetailData dxOfferDetailData = PageDataCache.getInstance().getPageData(mData.data.offerId);
        if (dxOfferDetailData.getDataFrom().equals("network") && mData.trackInfo != null) {
            ExposeHelper.exposeComponentImmediately(BottomBarComponent.this);
            bottomBar.setTrackInfo(mData.trackInfo);
        }

        bottomBar.fillChildren(dxOfferDetailData, mData.data);
    }

    /**
     * 填充名企花屏数据
     */
    private void insertDataInMenuOD() {
        // Only the presence of the isMenuModel key matters; its value is never read. When it is
        // present, both the model and the bar switch to menu mode.
        if (mRocComponent.getOriginalData() == null || !mRocComponent.getOriginalData().containsKey("isMenuModel")) {
            return;
        }
        mData.data.isMenuOD = true;
        bottomBar.isMenuModel = true;
    }
}
