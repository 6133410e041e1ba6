/*
 * Puts a sale-out recommendation bottom pop into the container when the template model reports
 * both isChtOffer and isSaleOut. It keeps that view so getSaleOutView can return it later.
 */
package com.alibaba.wireless.detail_dx.bizserviceimp;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.wireless.detail_dx.bizservice.IShowSaleOutService;
import com.alibaba.wireless.detail_dx.model.DXOfferDetailData;
import com.alibaba.wireless.detail_dx.pop.saleout.SaleOutRecBottomPopView;

public class ShowSaleOutServiceImp implements IShowSaleOutService {
    /**
     * Last view built by execute; it is null until a qualifying offer is shown, and a later call
     * that does not qualify does not clear it.
     */
    private SaleOutRecBottomPopView saleOutPopView;

    @Override
    public void execute(Context context, ViewGroup container, DXOfferDetailData detailData) {
        // Only the data is checked here; context and container must be non-null whenever the offer
        // qualifies.
        if (detailData == null || detailData.getTempModel() == null) {
            return;
        }

        if (detailData.getTempModel().isChtOffer() && detailData.getTempModel().isSaleOut()) {
            saleOutPopView = new SaleOutRecBottomPopView(context);
            saleOutPopView.setData(detailData);

            container.removeAllViews();
            container.addView(saleOutPopView);
            container.requestFocus();
            container.bringToFront();
        }
    }

    /**
     * Returns the view from this instance's latest qualifying execute, which is why
     * ODServiceLocator caches this service.
     */
    @Override
    public View getSaleOutView() {
        return saleOutPopView;
    }
}
