/*
 * Holds one entry of the selector strip. It keeps the page item whose image is shown and the item
 * type that picks the row layout. It also keeps a selection flag that picks the row background and
 * an optional division label. The constructor takes the page item and the type; the flag and the
 * label are set later through setters.
 */
package com.alibaba.wireless.detail_dx.dxui.imagepage.selectorviewutils;

import com.alibaba.wireless.detail_dx.dxui.imagepage.base.PageItem;

import java.io.Serializable;

public class SelectorViewItemModel implements Serializable{
    private PageItem pageItem;
    private int itemType;
    /**
     * Starts false, so a new model is drawn with the normal background until setSelect(true) is
     * called.
     */
    private boolean isSelect;
    private String divisionName;

    public SelectorViewItemModel(PageItem pageItem, int itemType){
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
