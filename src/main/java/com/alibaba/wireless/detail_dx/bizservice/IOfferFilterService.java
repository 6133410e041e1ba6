package com.alibaba.wireless.detail_dx.bizservice;

import android.content.Context;

import com.alibaba.wireless.detail_dx.model.DXOfferDetailData;

/** Sends the buyer away from an offer the detail data filters out; true when it did. */
public interface IOfferFilterService {
    boolean filter(Context context, DXOfferDetailData offerDetailData);
}
