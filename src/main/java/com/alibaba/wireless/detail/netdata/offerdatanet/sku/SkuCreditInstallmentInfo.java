package com.alibaba.wireless.detail.netdata.offerdatanet.sku;

import java.io.Serializable;

/**
 * Credit instalment choice made in the SKU panel; an order passes it on unchanged.
 */
public class SkuCreditInstallmentInfo implements Serializable {
}
