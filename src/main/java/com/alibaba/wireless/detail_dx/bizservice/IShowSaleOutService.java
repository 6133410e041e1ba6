package com.alibaba.wireless.detail_dx.bizservice;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.wireless.detail_dx.model.DXOfferDetailData;

/** Shows similar offers when this one is sold out. */
public interface IShowSaleOutService {
    void execute(Context context, ViewGroup container, DXOfferDetailData detailData);

    /** The sold-out view last shown, or null. */
    View getSaleOutView();
}
