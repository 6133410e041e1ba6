/*
 * Puts a favourite-recommendation bottom pop, filled from the detail data and the given list, into
 * the container, but only when the template model reports isChtOffer.
 */
package com.alibaba.wireless.detail_dx.bizserviceimp;

import android.content.Context;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.detail_dx.bizservice.IShowFavRecService;
import com.alibaba.wireless.detail_dx.model.DXOfferDetailData;
import com.alibaba.wireless.detail_dx.pop.fav.FavBottomPopView;

import java.util.List;

public class ShowFavRecServiceImp implements IShowFavRecService {

    @Override
    public void execute(Context context, ViewGroup container, DXOfferDetailData detailData, List<JSONObject> favRecModel) {
        // A missing argument or template model leaves the container untouched.
        if (context == null || container == null || detailData == null || detailData.getTempModel() == null) {
            return;
        }
        if (detailData.getTempModel().isChtOffer()) {
            FavBottomPopView pcPopView = new FavBottomPopView(context);
            pcPopView.setData(detailData);
            pcPopView.setFavListData(favRecModel);

            // Clearing first leaves this pop as the container's only child; requestFocus and
            // bringToFront then raise it above its siblings.
            container.removeAllViews();
            container.addView(pcPopView);
            container.requestFocus();
            container.bringToFront();
        }
    }
}
