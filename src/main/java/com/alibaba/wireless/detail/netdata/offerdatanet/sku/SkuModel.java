package com.alibaba.wireless.detail.netdata.offerdatanet.sku;

import java.io.Serializable;

/**
 * One SKU property (e.g. colour or size) of an offer's SKU model. Nothing in the build reads its
 * fields yet.
 */
public class SkuModel implements Serializable {
}
