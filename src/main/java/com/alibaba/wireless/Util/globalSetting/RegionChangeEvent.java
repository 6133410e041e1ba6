/*
 * Holds the region code of a region switch, set by the constructor and read with getRegionCode.
 */
package com.alibaba.wireless.util.globalSetting;

/**
 * 国家切换，发送参数
 */

public class RegionChangeEvent {
    String regionCode;

    public RegionChangeEvent(String regionCode) {
        this.regionCode = regionCode;
    }

    public String getRegionCode() {
        return regionCode;
    }
}
