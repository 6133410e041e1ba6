/*
 * Describes one big-image banner entry, for an image or a video, as a Serializable value object.
 * equals and hashCode read the same nine fields, so items that are equal also hash equally when
 * used in sets or as map keys.
 */
package com.alibaba.wireless.detail_ng.components.bigimage;

import java.io.Serializable;

/**
 * 大图
 */

public class BannerItem implements Serializable {

    public String imgUrl;

    public String videoUrl;

    public int tag;

    public int height;

    public int width;

    public int type;

    //视频id
    public String videoId;

    public String contentId;

    public String videoType;

    /**
     * Fields not passed here keep Java defaults: null for the Strings and 0 for tag, width and
     * height.
     */
    public BannerItem(String imgUrl, String videoUrl, int type) {
        this.imgUrl = imgUrl;
        this.videoUrl = videoUrl;
        this.type = type;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof BannerItem)) {
            return false;
        }

        BannerItem item = (BannerItem) obj;

        // Each String field is compared null-safely: two nulls match, null against non-null
        // differs, and otherwise String.equals decides.
        if (this.imgUrl != null) {
            if (!this.imgUrl.equals(item.imgUrl)) {
                return false;
            }
        } else if (item.imgUrl != null) {
            return false;
        }

        if (this.videoUrl != null) {
            if (!this.videoUrl.equals(item.videoUrl)) {
                return false;
            }
        } else if (item.videoUrl != null) {
            return false;
        }

        if (this.videoId != null) {
            if (!this.videoId.equals(item.videoId)) {
                return false;
            }
        } else if (item.videoId != null) {
            return false;
        }


        if (this.contentId != null) {
            if (!this.contentId.equals(item.contentId)) {
                return false;
            }
        } else if (item.contentId != null) {
            return false;
        }

        if (this.videoType != null) {
            if (!this.videoType.equals(item.videoType)) {
                return false;
            }
        } else if (item.videoType != null) {
            return false;
        }

        // The integer fields must match as well, so two items with identical URLs but a different
        // tag or size are unequal.
        if (this.type != item.type) {
            return false;
        }

        if (this.tag != item.tag) {
            return false;
        }

        if (this.width != item.width) {
            return false;
        }

        if (this.height != item.height) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Folds the same fields that equals checks, using a multiplier of 31. An item with every
        // String null and every int zero hashes to 0, because each step computes 31 * 0 + 0.
        int result = imgUrl != null ? imgUrl.hashCode() : 0;
        result = 31 * result + (videoUrl != null ? videoUrl.hashCode() : 0);
        result = 31 * result + (videoId != null ? videoId.hashCode() : 0);
        result = 31 * result + (contentId != null ? contentId.hashCode() : 0);
        result = 31 * result + (videoType != null ? videoType.hashCode() : 0);
        result = 31 * result + type;
        result = 31 * result + tag;
        result = 31 * result + width;
        result = 31 * result + height;
        return result;
    }

}
