package com.alibaba.wireless.detail_dx.dxui.imagepage.floatingwindow;

/** One related offer of the main image's floating window: its id, image and link. */
public class FloatingWindowItemModel {
    private String offerId;
    private String imageUrl;
    private String linkUrl;

    public String getOfferId() {
        return offerId;
    }

    public void setOfferId(String offerId) {
        this.offerId = offerId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }
}
