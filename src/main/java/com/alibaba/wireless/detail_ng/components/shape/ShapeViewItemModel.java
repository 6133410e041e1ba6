/*
 * One mutable entry of the thumbnail strip. It pairs a PageItem with one of ShapeViewAdapter's
 * item types and adds the selection flag and optional label that the adapter reads at bind time.
 * Placeholder entries hold a null PageItem. ShapeView and the adapter share the same instances, so
 * a change shows only after the adapter is notified.
 */
package com.alibaba.wireless.detail_ng.components.shape;

import com.alibaba.wireless.detail_ng.components.bigimage.PageItem;

import java.io.Serializable;

public class ShapeViewItemModel implements Serializable {

    private PageItem pageItem;
    private int itemType;
    private boolean isSelect;
    /**
     * Only set on the main entry. When it is null or empty, the adapter shows its default block
     * instead of text.
     */
    private String divisionName;

    public ShapeViewItemModel(PageItem pageItem, int itemType) {
        this.pageItem = pageItem;
        this.itemType = itemType;
    }

    public PageItem getPageItem() {
        return pageItem;
    }

    public void setPageItem(PageItem pageItem) {
        this.pageItem = pageItem;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public String getDivisionName() {
        return divisionName;
    }

    public void setDivisionName(String divisionName) {
        this.divisionName = divisionName;
    }
}
