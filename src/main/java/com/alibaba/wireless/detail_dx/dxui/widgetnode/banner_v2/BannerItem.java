/*
 * Holds one banner entry (an image URL, an optional video URL and a numeric type, plus optional
 * ids, tag and size) as a Serializable value whose equality and hash both cover all nine fields.
 */
package com.alibaba.wireless.detail_dx.dxui.widgetnode.banner_v2;

import java.io.Serializable;
import java.util.Objects;

public class BannerItem implements Serializable {
    public String imgUrl;
    public String videoUrl;
    public String contentId;
    public String videoId;
    public String videoType;
    public int type;
    public int tag;
    public int width;
    public int height;

    /**
     * Only the image, video URL and type are set here; contentId, videoId and videoType stay null
     * and tag, width and height stay 0 until assigned directly.
     */
    public BannerItem(String imgUrl, String videoUrl, int type) {
        this.imgUrl = imgUrl;
        this.videoUrl = videoUrl;
        this.type = type;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof BannerItem)) {
            return false;
        }
        BannerItem bannerItem = (BannerItem) o;
        // Each string field is compared null-safely: two nulls match, and a null never matches a
        // non-null value.
        if (imgUrl != null ? !imgUrl.equals(bannerItem.imgUrl) : bannerItem.imgUrl != null) {
            return false;
        }
        if (videoUrl != null ? !videoUrl.equals(bannerItem.videoUrl) : bannerItem.videoUrl != null) {
            return false;
        }
        if (videoId != null ? !videoId.equals(bannerItem.videoId) : bannerItem.videoId != null) {
            return false;
        }
        if (contentId != null ? !contentId.equals(bannerItem.contentId) : bannerItem.contentId != null) {
            return false;
        }
        if (videoType != null ? !videoType.equals(bannerItem.videoType) : bannerItem.videoType != null) {
            return false;
        }
        if (type != bannerItem.type) {
            return false;
        }
        if (tag != bannerItem.tag) {
            return false;
        }
        if (width != bannerItem.width) {
            return false;
        }
        if (height != bannerItem.height) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Hashes the same nine fields that equals compares, so equal items hash alike; because the
        // fields are public and mutable, changing one while the item sits in a hash-based
        // collection leaves it under its old hash.
        return Objects.hash(imgUrl, videoUrl, contentId, videoId, videoType, type, tag, width, height);
    }
}
