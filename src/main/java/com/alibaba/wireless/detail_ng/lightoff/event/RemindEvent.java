/*
 * Carries one offer id, which starts as an empty string rather than null.
 */
package com.alibaba.wireless.detail_ng.lightoff.event;

public class RemindEvent {
    private String offerId = "";

    public void setOfferId(String offerId) {
        this.offerId = offerId;
    }

    public String getOfferId() {
        return this.offerId;
    }
}
