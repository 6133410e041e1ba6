/*
 * Describes an offer's pre-sale terms: the original and final prices, the deposit amount and rate,
 * the final payment window, a countdown, the current quantity and price, and a list of tiered
 * price amounts. Most values are strings stored as given, with no parsing or range checks.
 * getRealPrice has no field of its own and reads originalMaxPrice. The class implements both
 * IMTOPDataObject and ComponentData, so one instance can be passed wherever either type is
 * expected.
 */
package com.alibaba.wireless.detail_dx.model;

import com.alibaba.wireless.roc.data.ComponentData;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class PreSaleInfoModel implements IMTOPDataObject, ComponentData {
    private String originalMaxPrice;
    private String promotionHint;
    private String finalMinPrice;
    /**
     * A primitive long, so it reads 0 until it is set; this class applies no unit and no lower
     * bound to it.
     */
    private long countdown;
    private String currentPromotionPrice;
    private String currentQuantity;
    private String depositAmount;
    private String depositRate;
    /**
     * The start and end of the final payment window are separate strings, and nothing here checks
     * that the start comes before the end.
     */
    private String finalPayEndTime;
    private String finalPayStartTime;
    private String lv1PriceDecreaseRate;
    private String unit;
    /**
     * False until setPreSale(true) is called; no other field in this class depends on it.
     */
    private boolean preSale;
    /**
     * Null until set, and kept in the order the caller supplied with no sorting by level.
     */
    private List<PriceAmount> priceAmountList;
    private String startAmount;

    public String getOriginalMaxPrice() {
        return originalMaxPrice;
    }

    public void setOriginalMaxPrice(String originalMaxPrice) {
        this.originalMaxPrice = originalMaxPrice;
    }

    public String getPromotionHint() {
        return promotionHint;
    }

    public void setPromotionHint(String promotionHint) {
        this.promotionHint = promotionHint;
    }

    public String getFinalMinPrice() {
        return finalMinPrice;
    }

    public void setFinalMinPrice(String finalMinPrice) {
        this.finalMinPrice = finalMinPrice;
    }

    public long getCountdown() {
        return countdown;
    }

    public void setCountdown(long countdown) {
        this.countdown = countdown;
    }

    public String getCurrentPromotionPrice() {
        return currentPromotionPrice;
    }

    public String getStartAmount() {
        return startAmount;
    }

    public void setStartAmount(String startAmount) {
        this.startAmount = startAmount;
    }

    /**
     * Returns originalMaxPrice directly, so there is no separate setter for it. For example, after
     * setOriginalMaxPrice("12.50"), both getOriginalMaxPrice() and getRealPrice() return "12.50".
     */
    public String getRealPrice() {
        return originalMaxPrice;
    }

    public void setCurrentPromotionPrice(String currentPromotionPrice) {
        this.currentPromotionPrice = currentPromotionPrice;
    }

    public String getCurrentQuantity() {
        return currentQuantity;
    }

    public void setCurrentQuantity(String currentQuantity) {
        this.currentQuantity = currentQuantity;
    }

    public String getDepositAmount() {
        return depositAmount;
    }

    public void setDepositAmount(String depositAmount) {
        this.depositAmount = depositAmount;
    }

    public String getFinalPayEndTime() {
        return finalPayEndTime;
    }

    public void setFinalPayEndTime(String finalPayEndTime) {
        this.finalPayEndTime = finalPayEndTime;
    }

    public String getFinalPayStartTime() {
        return finalPayStartTime;
    }

    public void setFinalPayStartTime(String finalPayStartTime) {
        this.finalPayStartTime = finalPayStartTime;
    }

    public String getDepositRate() {
        return depositRate;
    }

    public void setDepositRate(String depositRate) {
        this.depositRate = depositRate;
    }

    public String getLv1PriceDecreaseRate() {
        return lv1PriceDecreaseRate;
    }

    public void setLv1PriceDecreaseRate(String lv1PriceDecreaseRate) {
        this.lv1PriceDecreaseRate = lv1PriceDecreaseRate;
    }

    public boolean isPreSale() {
        return preSale;
    }

    public void setPreSale(boolean preSale) {
        this.preSale = preSale;
    }

    public List<PriceAmount> getPriceAmountList() {
        return priceAmountList;
    }

    public void setPriceAmountList(List<PriceAmount> priceAmountList) {
        this.priceAmountList = priceAmountList;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getUnit() {
        return unit;
    }

    /**
     * One price tier, with public fields and no accessors. level and amount are ints that read 0
     * when never assigned, while label and price stay null.
     */
    public static class PriceAmount implements IMTOPDataObject {
        public String label;
        public int level;
        public String price;
        public int amount;
    }
}
