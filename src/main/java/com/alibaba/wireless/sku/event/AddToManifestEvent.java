package com.alibaba.wireless.sku.event;

import com.alibaba.wireless.detail.netdata.offerdatanet.sku.SkuBOModel;

import java.util.List;

/** Posted when the buyer adds the SKUs chosen in the SKU panel to the cart (the purchase list). */
public class AddToManifestEvent {
    public String businessKey;
    public List<SkuBOModel> skuBOModel;

    public AddToManifestEvent(String businessKey, List<SkuBOModel> skuBOModel) {
        this.businessKey = businessKey;
        this.skuBOModel = skuBOModel;
    }
}
