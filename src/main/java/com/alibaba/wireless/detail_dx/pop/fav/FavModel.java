package com.alibaba.wireless.detail_dx.pop.fav;

/** One tag of the favourite pop-up: a tag name (type 0) or the entry that adds a tag (type 1). */
public class FavModel {
    private String tag;
    private int type;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
