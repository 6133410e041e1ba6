package com.alibaba.wireless.detail_dx.dxui.bottombar.model;

import com.alibaba.wireless.detail.netdata.offerdatanet.sku.SkuOfferModel;

/**
 * Turns the mini offer data into the model the SKU panel is given.
 */
public final class SkuDataAdapter {
    private SkuDataAdapter() {
    }

    /** Null for null data; otherwise a panel model for the same offer id. */
    public static SkuOfferModel update(MiniOfferDataModel data) {
        if (data == null) {
            return null;
        }
        SkuOfferModel model = new SkuOfferModel();
        model.setOfferId(data.offerId);
        return model;
    }
}
