package com.alibaba.wireless.detail.event;

/**
 * Tells the legacy remind button that a reminder was set from the SKU panel; the business key
 * holds the offer id it was set for.
 */
public class SkuSetRemindEvent {
    private String businessKey;

    public SkuSetRemindEvent(String businessKey) {
        this.businessKey = businessKey;
    }

    public String getBusinessKey() {
        return businessKey;
    }
}
