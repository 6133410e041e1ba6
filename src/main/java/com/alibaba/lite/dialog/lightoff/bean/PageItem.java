/*
 * The media item that pages hold, built from a URL and optionally an objectId, index and collected
 * flag.
 */
package com.alibaba.lite.dialog.lightoff.bean;

public class PageItem extends MediaItemBean {

    public PageItem(String mediaUrl) {
        super(mediaUrl);
    }

    /**
     * isCollected is taken as given here, unlike the constructor below.
     */
    public PageItem(String objectId, String mediaUrl, int index, boolean isCollected) {
        super(mediaUrl);
        this.index = index;
        this.objectId = objectId;
        this.isCollected = isCollected;
    }

    //objectId 同时作为 mediaUrl，默认已收藏
    public PageItem(String objectId, int index) {
        super(objectId);
        this.index = index;
        this.objectId = objectId;
        isCollected = true;
    }
}
