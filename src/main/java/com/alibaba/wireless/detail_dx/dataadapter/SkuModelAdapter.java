package com.alibaba.wireless.detail_dx.dataadapter;

import com.alibaba.wireless.detail.netdata.offerdatanet.sku.SkuOfferModel;
import com.alibaba.wireless.detail_dx.model.DXOfferDetailData;

/**
 * Turns the legacy detail page's offer data into the model the SKU panel is given.
 */
public final class SkuModelAdapter {
    private SkuModelAdapter() {
    }

    /**
     * Null for null data; otherwise a panel model for the offer shown. isCollectOriginalOrder
     * (ordering with the offer's original order parameters) changes nothing the panel model holds.
     */
    public static SkuOfferModel update(DXOfferDetailData data, boolean isCollectOriginalOrder) {
        if (data == null) {
            return null;
        }
        SkuOfferModel model = new SkuOfferModel();
        model.setOfferId(data.getOfferId());
        return model;
    }
}
