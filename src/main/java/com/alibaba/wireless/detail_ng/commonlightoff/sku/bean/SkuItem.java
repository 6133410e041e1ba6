package com.alibaba.wireless.detail_ng.commonlightoff.sku.bean;

import com.alibaba.wireless.detail_ng.components.bigimage.PageItem;

import java.util.ArrayList;

/**
 * One SKU of the SKU light-off view: its image (as a pager item), price, stock and the quantity
 * the buyer has picked, as the page's clickSku call sends them.
 */
public class SkuItem extends PageItem {
    public String key;
    public String price;
    public String desc;
    public String unit;
    public String sellUnit;
    public boolean saleOut;
    public boolean showQuantityArea;
    public int quantity;
    public boolean hasMaxQuantity;
    public int maxQuantity;
    public int minQuantity;
    public boolean isRangePrice;
    public int totalQuantity;
    public int step;
    public ArrayList<SkuRangePrice> rangePriceList;

    public SkuItem(String mediaUrl, boolean isSku, String skuName) {
        super(mediaUrl, isSku, skuName);
    }
}
