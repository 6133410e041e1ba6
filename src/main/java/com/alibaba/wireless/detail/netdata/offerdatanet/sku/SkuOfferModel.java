package com.alibaba.wireless.detail.netdata.offerdatanet.sku;

import java.io.Serializable;

/**
 * The offer as the SKU panel is given it.
 */
public class SkuOfferModel implements Serializable {
    private String offerId;

    public String getOfferId() {
        return offerId;
    }

    public void setOfferId(String offerId) {
        this.offerId = offerId;
    }
}
