package com.alibaba.wireless.detail_dx.bizservice;

import android.content.Context;
import android.view.ViewGroup;

import com.alibaba.wireless.detail_dx.model.DXOfferDetailData;

/** Shows recommended offers under the bottom bar. */
public interface IShowRecommendService {
    void execute(Context context, ViewGroup container, DXOfferDetailData detailData);
}
