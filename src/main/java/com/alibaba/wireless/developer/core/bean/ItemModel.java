/*
 * Holds a title together with a list of SettingModel entries, with plain accessors for both.
 */
package com.alibaba.wireless.developer.core.bean;

import java.util.List;

public class ItemModel {
    private String title;
    private List<SettingModel> nestedItems;

    /**
     * The list reference is stored as given, so the caller's later edits to it show through
     * getNestedItems.
     */
    public ItemModel(String title, List<SettingModel> nestedItems) {
        this.title = title;
        this.nestedItems = nestedItems;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<SettingModel> getNestedItems() {
        return nestedItems;
    }

    public void setNestedItems(List<SettingModel> nestedItems) {
        this.nestedItems = nestedItems;
    }

}
