package com.alibaba.wireless.detail_dx.bizservice;

import android.content.Context;

/** Hands the buyer the seller's coupons that are issued automatically (after an add to cart). */
public interface IAutoIssueCoupons {
    void execute(Context context, String offerId, String imgUrl, String sellerLoginId);
}
