package com.alibaba.wireless.sku;

/**
 * Told by a live {@link SkuService} popup about the offer's index in the live list. No caller in
 * the app reads a result from it yet, so it carries no callback methods.
 */
public interface SearchOfferIndexListener {
}
