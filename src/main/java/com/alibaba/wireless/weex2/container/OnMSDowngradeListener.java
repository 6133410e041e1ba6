package com.alibaba.wireless.weex2.container;

/**
 * Told when a Weex 2 page cannot render and the host should fall back to the H5 page.
 */
public interface OnMSDowngradeListener {
    void onDowngrade();
}
