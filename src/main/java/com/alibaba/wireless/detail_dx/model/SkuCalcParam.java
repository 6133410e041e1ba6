/*
 * Holds the inputs for a SKU calculation: a flag saying whether to run it, and two optional
 * purchase limits.
 */
package com.alibaba.wireless.detail_dx.model;

import java.io.Serializable;

/**
 * Serializable, and every field is either a boolean or an Integer, both of which serialize.
 */
public class SkuCalcParam implements Serializable {
    /**
     * 是否调用SKU计算
     */
    private boolean canSkuCalculate;

    /**
     * 限购数量
     */
    private Integer personalLimit;
    /**
     * 促销限购数量
     */
    private Integer promotionLimit;


    public boolean isCanSkuCalculate() {
        return canSkuCalculate;
    }

    public void setCanSkuCalculate(boolean canSkuCalculate) {
        this.canSkuCalculate = canSkuCalculate;
    }

    /**
     * Returns the boxed Integer, which is null when no limit was set. Unboxing null into an int
     * throws NullPointerException, so callers should check for null first.
     */
    public Integer getPersonalLimit() {
        return personalLimit;
    }

    public void setPersonalLimit(Integer personalLimit) {
        this.personalLimit = personalLimit;
    }

    /**
     * Like the personal limit, this may be null, and it must be null-checked before unboxing.
     */
    public Integer getPromotionLimit() {
        return promotionLimit;
    }

    public void setPromotionLimit(Integer promotionLimit) {
        this.promotionLimit = promotionLimit;
    }
}
