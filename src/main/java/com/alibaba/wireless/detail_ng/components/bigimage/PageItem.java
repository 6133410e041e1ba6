/*
 * Models one page of the big-image viewer on top of MediaItemBean: a media URL, an optional video
 * id set through asVideo, SKU flags, a cover image and an optional inserted view type. One
 * constructor builds a plain SKU or media page, another adds the hot-SKU flag, and a third builds
 * an additional page that carries only an insert view type. equals and hashCode compare the SKU
 * name, the SKU flag, the hot flag and the inherited media fields, and leave out the cover image,
 * insertViewType and isAdditional.
 */
package com.alibaba.wireless.detail_ng.components.bigimage;

import com.alibaba.wireless.detail_ng.lightoff.bean.MediaItemBean;

import java.util.Objects;

public class PageItem extends MediaItemBean {
    private final String skuName;
    private final boolean mSku;
    private String coverImage;

    // 是否附加 item
    private boolean isAdditional = false;
    private boolean isHotSku = false;

    public PageItem(String mediaUrl, boolean isSku, String skuName) {
        super(mediaUrl);
        mSku = isSku;
        this.skuName = skuName;
    }

    public PageItem(String mediaUrl, boolean isSku, String skuName, boolean isHotSku) {
        super(mediaUrl);
        mSku = isSku;
        this.skuName = skuName;
        this.isHotSku = isHotSku;
    }

    /**
     * Stores the id in the inherited mediaId field and returns this, so the call can be chained
     * onto a constructor, for example new PageItem(url, false, name).asVideo(id).
     */
    public PageItem asVideo(String mediaId) {
        this.mediaId = mediaId;
        return this;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    public boolean isAdditional() {
        return isAdditional;
    }

    public void setAdditional(boolean additional) {
        isAdditional = additional;
    }

    public String getInsertViewType() {
        return insertViewType;
    }

    public void setInsertViewType(String insertViewType) {
        this.insertViewType = insertViewType;
    }

    private String insertViewType;

    /**
     * Builds a non-media page: the URL passed up is empty, the item counts as a SKU page with an
     * empty name, and only the view type and the additional flag carry information.
     */
    public PageItem(String insertViewTye, boolean isAdditional) {
        super("");
        mSku = true;
        this.skuName = "";
        this.insertViewType = insertViewTye;
        this.isAdditional = isAdditional;
    }

    public String getMediaId() {
        return mediaId;
    }

    public boolean isSku() {
        return mSku;
    }
    public String getSkuName() {
        // A null name reads as "", so callers can use the result without a null check.
        if (skuName == null) {
            return "";
        }
        return skuName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PageItem)) {
            return false;
        }

        PageItem pageItem = (PageItem) o;
        // The name comparison handles null: two null names match, but a null name and a non-null
        // name do not.
        if (skuName != null ? !skuName.equals(pageItem.skuName) : pageItem.skuName != null) {
            return false;
        }

        if (mSku != pageItem.mSku || isHotSku != pageItem.isHotSku) {
            return false;
        }

        return super.equals(o);
    }

    @Override
    public int hashCode() {
        // Uses getSkuName, so a null name hashes the same as "".
        return Objects.hash(mSku, getSkuName(), mediaId, mediaUrl, isHotSku);
    }

    public boolean isHotSku() {
        return isHotSku;
    }

    public void setHotSku(boolean hotSku) {
        this.isHotSku = hotSku;
    }
}
