/*
 * Immutable event recording only whether a coupon application succeeded.
 */
package com.alibaba.wireless.detail_dx.event;

public class CouponApplyEvent {
    private final boolean isSucceed;

    public CouponApplyEvent(final boolean isSucceed) {
        this.isSucceed = isSucceed;
    }

    public boolean isSucceed() {
        return isSucceed;
    }
}
