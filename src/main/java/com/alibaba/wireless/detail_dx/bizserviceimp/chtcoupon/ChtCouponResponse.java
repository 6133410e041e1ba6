/*
 * Mtop response holder whose getData narrows BaseOutDo's data to the granted coupon's text, or
 * null if unset.
 */
package com.alibaba.wireless.detail_dx.bizserviceimp.chtcoupon;

import mtopsdk.mtop.domain.BaseOutDo;

/** Answer of the cht coupon request. */
public class ChtCouponResponse extends BaseOutDo {
    private ChtCouponApplyResponseData data;

    @Override
    public ChtCouponApplyResponseData getData() {
        return data;
    }

    public void setData(ChtCouponApplyResponseData data) {
        this.data = data;
    }
}
