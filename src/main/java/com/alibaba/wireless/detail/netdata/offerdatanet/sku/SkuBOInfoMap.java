package com.alibaba.wireless.detail.netdata.offerdatanet.sku;

import java.io.Serializable;

/**
 * One entry of a SKU group: the SKU it stands for.
 */
public class SkuBOInfoMap implements Serializable {
    private SkuInfoModel skuInfo;

    public SkuInfoModel getSkuInfo() {
        return skuInfo;
    }

    public void setSkuInfo(SkuInfoModel skuInfo) {
        this.skuInfo = skuInfo;
    }
}
