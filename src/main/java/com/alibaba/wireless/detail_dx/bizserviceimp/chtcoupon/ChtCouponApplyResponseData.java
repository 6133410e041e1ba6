package com.alibaba.wireless.detail_dx.bizserviceimp.chtcoupon;

/** The coupon granted: the two lines its toast shows. */
public class ChtCouponApplyResponseData {
    public String subDesc;
    public String couponDesc;
}
