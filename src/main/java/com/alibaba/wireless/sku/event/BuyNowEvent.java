package com.alibaba.wireless.sku.event;

import com.alibaba.wireless.detail.netdata.offerdatanet.sku.SkuBOModel;
import com.alibaba.wireless.detail.netdata.offerdatanet.sku.SkuCreditInstallmentInfo;

import java.util.List;

/**
 * Posted when the buyer orders the SKUs chosen in the SKU panel: the offer (its business key),
 * the order type (SkuUtil.ACTION_*), the installment plan picked, if any, and the SKUs.
 */
public class BuyNowEvent {
    public String businessKey;
    public int orderType;
    public SkuCreditInstallmentInfo info;
    public List<SkuBOModel> skuBOModel;

    public BuyNowEvent(String businessKey, int orderType, SkuCreditInstallmentInfo info, List<SkuBOModel> skuBOModel) {
        this.businessKey = businessKey;
        this.orderType = orderType;
        this.info = info;
        this.skuBOModel = skuBOModel;
    }
}
