/*
 * Holds four text strings as public fields, so callers can read or assign each one directly or
 * through its getter and setter; the accessors pass values through unchanged, with no null or
 * empty check.
 */
package com.alibaba.wireless.detail_ng.commonlightoff.sku.bean;

public class SkuQuantityTextData {
    /**
     * Each field stays null until it is set, and nothing here supplies fallback text.
     */
    public String soldoutText;
    public String lessThanOneText;
    public String moreThanMaxText;
    public String nonStepText;

    public String getSoldoutText() {
        return soldoutText;
    }

    public void setSoldoutText(String soldoutText) {
        this.soldoutText = soldoutText;
    }

    public String getLessThanOneText() {
        return lessThanOneText;
    }

    public void setLessThanOneText(String lessThanOneText) {
        this.lessThanOneText = lessThanOneText;
    }

    public String getMoreThanMaxText() {
        return moreThanMaxText;
    }

    public void setMoreThanMaxText(String moreThanMaxText) {
        this.moreThanMaxText = moreThanMaxText;
    }

    public String getNonStepText() {
        return nonStepText;
    }

    public void setNonStepText(String nonStepText) {
        this.nonStepText = nonStepText;
    }
}
