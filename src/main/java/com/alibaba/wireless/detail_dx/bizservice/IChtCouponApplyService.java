package com.alibaba.wireless.detail_dx.bizservice;

import android.content.Context;

import com.alibaba.wireless.detail_dx.model.DXTempModel;

/** Applies for the collect-order (cht) offer's coupon. */
public interface IChtCouponApplyService {
    void execute(Context context, DXTempModel tempModel);
}
