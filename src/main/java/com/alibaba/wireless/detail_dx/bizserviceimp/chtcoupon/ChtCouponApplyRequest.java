package com.alibaba.wireless.detail_dx.bizserviceimp.chtcoupon;

import mtopsdk.mtop.domain.IMTOPDataObject;

/** Asks for the collect-order (cht) coupon of an offer for the signed-in buyer. */
public class ChtCouponApplyRequest implements IMTOPDataObject {
    public String API_NAME = "mtop.1688.cht.coupon.apply";
    public String VERSION = "1.0";
    public boolean NEED_ECODE = false;
    public boolean NEED_SESSION = true;
    public String offerId;
}
