package com.alibaba.wireless.detail_ng.model;

import java.io.Serializable;

/**
 * One icon tag shown in front of the offer title: img is the icon's image url, title its text
 * (used for tracking).
 */
public class TagDetailModel implements Serializable {
    private String img;
    private String title;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
