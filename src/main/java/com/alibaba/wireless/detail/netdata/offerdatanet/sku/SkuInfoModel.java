package com.alibaba.wireless.detail.netdata.offerdatanet.sku;

import java.io.Serializable;

/**
 * One SKU of an offer and how many of it the buyer picked. An empty specId means the offer has no
 * SKU specs (the item is bought as the offer itself).
 */
public class SkuInfoModel implements Serializable {
    private String specId;
    private int selectCount;

    public String getSpecId() {
        return specId;
    }

    public void setSpecId(String specId) {
        this.specId = specId;
    }

    public int getSelectCount() {
        return selectCount;
    }

    public void setSelectCount(int selectCount) {
        this.selectCount = selectCount;
    }
}
