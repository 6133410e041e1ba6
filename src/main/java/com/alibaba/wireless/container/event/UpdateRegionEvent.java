/*
 * Carries one region code, set at construction and read through its getter.
 */
package com.alibaba.wireless.container.event;

public class UpdateRegionEvent {
    private String regionCode;

    public UpdateRegionEvent(String regionCode) {
        this.regionCode = regionCode;
    }

    public String getRegionCode() {
        return regionCode;
    }
}
