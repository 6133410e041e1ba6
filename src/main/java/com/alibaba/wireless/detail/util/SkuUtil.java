package com.alibaba.wireless.detail.util;

/**
 * What the user asked the SKU panel for (CommonSkuService.Builder#withAction, and as the order type
 * for an order that keeps the original order parameters).
 */
public final class SkuUtil {
    /** Choose SKUs only. */
    public static final int ACTION_SELECT = 0;
    /** Add the chosen SKUs to the cart. */
    public static final int ACTION_ADD = 1;
    /** Order the chosen SKUs now. */
    public static final int ACTION_BUY = 2;
    /** Order the chosen SKUs with the offer's original order parameters. */
    public static final int ACTION_BUY_COLLECT_ORIGINAL = 3;

    private SkuUtil() {
    }
}
