package com.alibaba.wireless.detail_dx.component.sku;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.detail.netdata.offerdatanet.sku.SkuBOInfoMap;
import com.alibaba.wireless.detail.netdata.offerdatanet.sku.SkuBOModel;
import com.alibaba.wireless.detail_dx.model.DXOfferDetailData;
import com.alibaba.wireless.roc.data.ComponentData;

/**
 * What the SKU row of the legacy detail page shows: how many items the buyer picked (line1) and
 * the SKU price range (line2), worked out from the offer data by updatePOJO; trackInfo is the
 * row's click tracking.
 */
public class SkuPOJO implements ComponentData {
    public DXOfferDetailData offerDetailData;
    public JSONObject trackInfo;
    public String offerId;
    public String line1;
    public String line2;

    public void updatePOJO() {
        offerId = offerDetailData.getOfferId();
        int picked = 0;
        if (offerDetailData.getSelectedSku() != null) {
            for (SkuBOModel sku : offerDetailData.getSelectedSku()) {
                for (SkuBOInfoMap item : sku.getSkuItems()) {
                    picked += item.getSkuInfo().getSelectCount();
                }
            }
        }
        line1 = picked > 0 ? "已选 " + picked + " 件" : "请选择规格";
        line2 = offerDetailData.getSkuModel() == null ? null : offerDetailData.getSkuModel().getSkuPriceScale();
    }
}
