package com.alibaba.lite.search.result.repository.dto;

/**
 * One sort option of a search tab's header, from the main search response's "sorts" (keyed by
 * tab type): the shown title, the sort type sent back with a request (see FilterModel.sortType)
 * and whether it is the selected one.
 */
public class SortBean {
    private String title;
    private String sortType;
    private boolean selected;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSortType() {
        return sortType;
    }

    public void setSortType(String sortType) {
        this.sortType = sortType;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
