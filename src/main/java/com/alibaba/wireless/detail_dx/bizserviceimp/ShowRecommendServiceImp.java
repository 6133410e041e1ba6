/*
 * Puts a recommendation bottom pop, filled from the detail data, into the container, but only when
 * the template model reports isChtOffer.
 */
package com.alibaba.wireless.detail_dx.bizserviceimp;

import android.content.Context;
import android.view.ViewGroup;

import com.alibaba.wireless.detail_dx.bizservice.IShowRecommendService;
import com.alibaba.wireless.detail_dx.model.DXOfferDetailData;
import com.alibaba.wireless.detail_dx.pop.rec.RecBottomPopView;

public class ShowRecommendServiceImp implements IShowRecommendService {

    @Override
    public void execute(Context context, ViewGroup container, DXOfferDetailData detailData) {
        // A missing argument or template model ends the call with the container unchanged.
        if (context == null || container == null || detailData == null || detailData.getTempModel() == null) {
            return;
        }

        if (detailData.getTempModel().isChtOffer()) {
            RecBottomPopView pcPopView = new RecBottomPopView(context);
            pcPopView.setData(detailData);

            // Removes earlier content so only this pop remains, then focuses the container and
            // raises it above sibling views.
            container.removeAllViews();
            container.addView(pcPopView);
            container.requestFocus();
            container.bringToFront();
        }
    }
}
