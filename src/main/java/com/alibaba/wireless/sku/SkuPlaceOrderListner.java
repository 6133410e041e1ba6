package com.alibaba.wireless.sku;

/**
 * Told by a live {@link SkuService} popup about its place-order step. No caller in the app reads a
 * result from it yet, so it carries no callback methods.
 */
public interface SkuPlaceOrderListner {
}
