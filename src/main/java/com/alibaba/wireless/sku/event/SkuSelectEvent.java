package com.alibaba.wireless.sku.event;

/** Posted when the SKU panel's choice is done with; pages drop the SKUs they kept selected. */
public class SkuSelectEvent {
}
