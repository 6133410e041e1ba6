/*
 * Holds one media entry for the light-off viewer: its URL, id, type, position, size, text and
 * SKU/review flags, made Serializable so it can be stored or passed as a whole. Equality and
 * hashing use the same eight fields, so equal beans share a hash. Those fields leave out type,
 * index and the two flags, so entries at different positions can compare equal.
 */
package com.alibaba.wireless.detail_ng.lightoff.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class MediaItemBean implements Serializable {
    public String type;
    public String mediaUrl;
    public String mediaId;
    public int index;
    public int width;
    public int height;
    public String mediaTitle;
    public String mediaDesc;
    public String contentId;
    public String videoType;
    // 是否是SKU图
    public boolean skuLightOff;
    // 是否是评价视频或图片
    public boolean reviewsLightOff;

    public MediaItemBean(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    /**
     * True only when type is exactly "video" and mediaId is neither null nor empty. A video-typed
     * entry without an id is treated as not a video.
     */
    public boolean isVideo() {
        return ("video".equals(type)) && !TextUtils.isEmpty(mediaId);
    }

    /**
     * Compares URL, id, title, description, contentId and videoType with null-safe checks, then
     * width and height. Subclass instances pass the instanceof test too.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MediaItemBean)) {
            return false;
        }

        MediaItemBean item = (MediaItemBean) o;

        if (mediaUrl != null ? !mediaUrl.equals(item.mediaUrl) : item.mediaUrl != null) {
            return false;
        }
        if (mediaId != null ? !mediaId.equals(item.mediaId) : item.mediaId != null) {
            return false;
        }
        if (mediaTitle != null ? !mediaTitle.equals(item.mediaTitle) : item.mediaTitle != null) {
            return false;
        }
        if (mediaDesc != null ? !mediaDesc.equals(item.mediaDesc) : item.mediaDesc != null) {
            return false;
        }
        if (contentId != null ? !contentId.equals(item.contentId) : item.contentId != null) {
            return false;
        }
        if (videoType != null ? !videoType.equals(item.videoType) : item.videoType != null) {
            return false;
        }
        if (width != item.width) {
            return false;
        }
        return height == item.height;
    }

    /**
     * Combines the same fields as equals with the usual 31 multiplier, and counts a null field as
     * 0.
     */
    @Override
    public int hashCode() {
        int result = mediaUrl != null ? mediaUrl.hashCode() : 0;
        result = 31 * result + (mediaId != null ? mediaId.hashCode() : 0);
        result = 31 * result + (mediaTitle != null ? mediaTitle.hashCode() : 0);
        result = 31 * result + (mediaDesc != null ? mediaDesc.hashCode() : 0);
        result = 31 * result + (contentId != null ? contentId.hashCode() : 0);
        result = 31 * result + (videoType != null ? videoType.hashCode() : 0);
        result = 31 * result + width;
        result = 31 * result + height;
        return result;
    }
}
