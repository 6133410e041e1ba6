package com.alibaba.wireless.detail.netdata.offerdatanet.sku;

import java.io.Serializable;

/**
 * One button of the SKU panel as the offer's SKU model lists it. Nothing in the build reads its
 * fields yet.
 */
public class SkuButtonInfo implements Serializable {
}
