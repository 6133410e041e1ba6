/*
 * Immutable event pairing an event type string with the offer id it concerns; the nested TYPE
 * annotation defines the close type constant.
 */
package com.alibaba.wireless.detail_dx.bottomfloat;

public class BottomFloatEvent {
    /**
     * 关闭悬浮窗
     */
    @interface TYPE {
        String CLOSE = "close";
    }

    private final String type;
    private final String offerId;

    public BottomFloatEvent(String type, String offerId) {
        this.type = type;
        this.offerId = offerId;
    }

    public String getOfferId() {
        return offerId;
    }

    public String getType() {
        return type;
    }
}
