package com.alibaba.lite.search.result.view.filter.filter;

/**
 * Heading of a filter's second level, as the server sends it with the children of an
 * ImageFilterBean: the title shown above the child items and the unit that goes with their
 * values (RightCityView hands both to the right-hand list).
 */
public class ChildrenHeader {
    private String name;
    private String unit;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
