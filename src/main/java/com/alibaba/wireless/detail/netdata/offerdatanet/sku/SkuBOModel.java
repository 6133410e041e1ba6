package com.alibaba.wireless.detail.netdata.offerdatanet.sku;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A group of SKUs picked together in the SKU panel (e.g. the sizes of one colour). Never hands out
 * a null item list.
 */
public class SkuBOModel implements Serializable {
    private List<SkuBOInfoMap> skuItems = new ArrayList<>();

    public List<SkuBOInfoMap> getSkuItems() {
        return skuItems;
    }

    public void setSkuItems(List<SkuBOInfoMap> skuItems) {
        this.skuItems = skuItems == null ? new ArrayList<SkuBOInfoMap>() : skuItems;
    }
}
