/*
 * Data class carrying one mutable, nullable purchase type string, defaulting to an empty string.
 */
package com.alibaba.wireless.container.event

data class ShopCartCachePreloadFinishedEvent (
    var purchaseType :String? = ""
)
