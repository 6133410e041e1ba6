package com.alibaba.wireless.detail_dx.dxui.imagepage;

/** Opens the SKU panel of the offer whose images a selector shows. */
public interface OnCallSkuInterface {
    void onCallSku();
}
