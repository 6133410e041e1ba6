/*
 * Wraps the SKU price-calculation response, overriding getData so the base response type yields
 * the typed payload.
 */
package com.alibaba.wireless.sku.mtop;

import mtopsdk.mtop.domain.BaseOutDo;

public class CalSkuPriceResponse extends BaseOutDo {
    private CalSkuPriceResponseData data;

    @Override
    public CalSkuPriceResponseData getData() {
        return data;
    }

    public void setData(CalSkuPriceResponseData data) {
        this.data = data;
    }
}
