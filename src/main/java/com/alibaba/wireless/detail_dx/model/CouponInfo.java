/*
 * Plain holder for one coupon's fields, read and written only through getters and setters, with no
 * checks or derived values. All fields are primitives or Strings, so a whole instance can be
 * serialized.
 */
package com.alibaba.wireless.detail_dx.model;

import java.io.Serializable;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Model 对象中需要有序列化
 */
public class CouponInfo implements IMTOPDataObject, Serializable {
    private String couponText;
    private long couponId;
    private long sellerId;
    private int couponType;
    private String errorToast;
    private boolean received;

    public String getCouponText() {
        return couponText;
    }

    public void setCouponText(String couponText) {
        this.couponText = couponText;
    }

    public long getCouponId() {
        return couponId;
    }

    public void setCouponId(long couponId) {
        this.couponId = couponId;
    }

    public long getSellerId() {
        return sellerId;
    }

    public void setSellerId(long sellerId) {
        this.sellerId = sellerId;
    }

    public int getCouponType() {
        return couponType;
    }

    public void setCouponType(int couponType) {
        this.couponType = couponType;
    }

    /**
     * received is a primitive boolean exposed as Boolean: reading it boxes the value, and
     * setReceived unboxes its argument, so passing null throws NullPointerException.
     */
    public Boolean getReceived() {
        return received;
    }

    public void setReceived(Boolean received) {
        this.received = received;
    }

    public String getErrorToast() {
        return errorToast;
    }

    public void setErrorToast(String errorToast) {
        this.errorToast = errorToast;
    }
}
