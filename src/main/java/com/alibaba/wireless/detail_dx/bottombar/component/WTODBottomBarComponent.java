/*
 * Bottom bar component whose offer data comes from the current top activity, which must be an
 * OfferDetailFlowActivity for the cast to succeed. It fills the bar like BottomBarComponent but
 * sends no exposure or track info. Its menu-mode step sets only the model flag, not the bar's
 * isMenuModel.
 */
package com.alibaba.wireless.detail_dx.bottombar.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.lite.R;
import com.alibaba.wireless.detail_dx.bottombar.BottomBar;
import com.alibaba.wireless.detail_dx.bottombar.model.BottomBarModelResponse;
import com.alibaba.wireless.detail_dx.model.DXOfferDetailData;
import com.alibaba.wireless.detail_flow.OfferDetailFlowActivity;
import com.alibaba.wireless.roc.component.RocUIComponent;
import com.taobao.application.common.ApmManager;

/**
 * 批发跨境类目的 BottomBar 没有自己的数据拉取，使用 OfferDetail 的数据即可
 */
public class WTODBottomBarComponent extends RocUIComponent<BottomBarModelResponse> {

    private BottomBar bottomBar;
    private DXOfferDetailData offerDetailData;
    public WTODBottomBarComponent(Context context) {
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
        // Must precede fillChildren so that isMenuOD is set when items are built; the isMenuModel
        // key alone enables it.
        insertDataInMenuOD();
        DXOfferDetailData dxOfferDetailData = ((OfferDetailFlowActivity) ApmManager.getTopActivity()).getOfferDetailData();

        bottomBar.fillChildren(dxOfferDetailData, mData.data);
    }

    /**
     * 填充名企花屏数据
     */
    private void insertDataInMenuOD() {
        if (mRocComponent.getOriginalData() == null || !mRocComponent.getOriginalData().containsKey("isMenuModel")) {
            return;
        }
        mData.data.isMenuOD = true;
    }
}
