package com.alibaba.wireless.sku;

/**
 * Told by a {@link SkuService} popup about its add-cart step. No caller in the app reads a result
 * from it yet, so it carries no callback methods.
 */
public interface SkuAddCartListener {
}
