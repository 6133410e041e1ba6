/*
 * Decides, from the detail data's filter model, whether the offer page should be replaced before
 * it shows. An "h5" or "link" type with a non-empty URL navigates there, adding the page's spm
 * when the context supplies one. A "filter" type opens OfferErrorActivity with the model. true
 * means the page was diverted or the data was null; false means it may show normally.
 */
package com.alibaba.wireless.detail_dx.bizserviceimp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.wireless.detail.activity.OfferErrorActivity;
import com.alibaba.wireless.detail_ng.model.OfferFilterTypeModel;
import com.alibaba.wireless.detail_dx.bizservice.IOfferFilterService;
import com.alibaba.wireless.detail_dx.model.DXOfferDetailData;
import com.alibaba.wireless.detail_dx.model.IOfferDetailInfoProvider;
import com.alibaba.wireless.detail_dx.util.ODUrlUtils;
import com.alibaba.wireless.nav.Navn;

import java.util.HashMap;
import java.util.Map;

public class OfferFilterServiceImp implements IOfferFilterService {

    @Override
    public boolean filter(Context context, DXOfferDetailData offerDetailData) {
        // Null data counts as filtered, so the caller treats it like a diversion.
        if (offerDetailData == null) {
            return true;
        }

        OfferFilterTypeModel filterModel = offerDetailData.getFilterModel();
        if (filterModel != null) {
            if (("h5".equals(filterModel.getOpeType()) || "link".equals(filterModel.getOpeType()))
                    && !TextUtils.isEmpty(filterModel.getLinkUrl())) {
                String url = filterModel.getLinkUrl();
                // Only contexts implementing IOfferDetailInfoProvider add spm; their
                // getNavigationParams must not return null, since get is called on it directly.
                if (context instanceof IOfferDetailInfoProvider) {
                    String spm = ((IOfferDetailInfoProvider) context).getNavigationParams().get("spm");
                    // An empty or absent spm leaves the URL unchanged.
                    if (spm != null && !"".equals(spm)) {
                        Map<String, String> map = new HashMap<>();
                        map.put("spm", spm);
                        url = ODUrlUtils.appendQuery(url, map, false);
                    }
                }
                Navn.from().to(Uri.parse(url));
                return true;
            } else if ("filter".equals(filterModel.getOpeType())) {
                // The "filter" case casts context to Activity, so it needs an Activity context.
                startErrorActivity((Activity) context, filterModel);
                return true;
            }
        }
        return false;
    }

    /**
     * The whole model goes in as the EXTRA_FILTER_TYPE extra, so OfferFilterTypeModel must be a
     * type putExtra accepts (Serializable or Parcelable).
     */
    private void startErrorActivity(Activity activity, OfferFilterTypeModel tempData) {
        Intent intent = new Intent(activity, OfferErrorActivity.class);
        intent.putExtra("EXTRA_FILTER_TYPE", tempData);

        activity.startActivity(intent);
    }
}
