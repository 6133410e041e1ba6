/*
 * Plain data holder for the home navigator's search, photo search, scan and WW links, plus a
 * __track__ string. Every field has a bare getter and setter with no defaults, so unset fields
 * read as null.
 */
package com.alibaba.wireless.widget.title;

/**
 * 首页导航实体
 *
 */
public class HomeNavigatorLinkData {

    private String searchLink;
    /**
     * 图像搜索连接
     */
    private String photoSearchLink;
    /**
     * 扫描入口
     */
    private String scanLink;
    private String wwLink;
    /**
     * Named with double underscores, which the accessor names repeat as get__track__ and
     * set__track__.
     */
    private String __track__;


    public String getPhotoSearchLink() {
        return photoSearchLink;
    }

    public void setPhotoSearchLink(String photoSearchLink) {
        this.photoSearchLink = photoSearchLink;
    }

    public String getSearchLink() {
        return searchLink;
    }

    public void setSearchLink(String searchLink) {
        this.searchLink = searchLink;
    }

    public String getWwLink() {
        return wwLink;
    }

    public void setWwLink(String wwLink) {
        this.wwLink = wwLink;
    }

    public String get__track__() {
        return __track__;
    }

    public void set__track__(String __track__) {
        this.__track__ = __track__;
    }

    public String getScanLink() {
        return scanLink;
    }

    public void setScanLink(String scanLink) {
        this.scanLink = scanLink;
    }
}
