/*
 * Plain holder pairing a text to show with a query string. The values are reachable both as public
 * fields and through getter and setter pairs.
 */
package com.alibaba.wireless.yuanbao.data;

public class LabItemPOJO {
    public String showText;
    public String query;

    public LabItemPOJO() {
    }

    public String getShowText() {
        return showText;
    }

    public void setShowText(String showText) {
        this.showText = showText;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }
}
