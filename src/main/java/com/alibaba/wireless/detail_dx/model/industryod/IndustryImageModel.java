package com.alibaba.wireless.detail_dx.model.industryod;

/** One image of an industry offer's banner (fastjson-mapped). */
public class IndustryImageModel {
    private String imgUrl;

    public String getImgUrl() { return imgUrl; }
    public void setImgUrl(String imgUrl) { this.imgUrl = imgUrl; }
}
