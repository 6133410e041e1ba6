/*
 * Pairs an integer begin amount with a price kept as an unparsed String; the accessors copy values
 * in and out without checks.
 */
package com.alibaba.wireless.detail_ng.commonlightoff.sku.bean;

public class SkuRangePrice {
    public int beginAmount;
    public String price;

    public int getBeginAmount() {
        return beginAmount;
    }

    public void setBeginAmount(int beginAmount) {
        this.beginAmount = beginAmount;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
