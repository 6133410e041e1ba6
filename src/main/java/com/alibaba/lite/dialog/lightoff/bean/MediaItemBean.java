/*
 * Serializable media record with public fields for ids, URL, size, type, title, description, index
 * and a collected flag. Two items are equal when their URL, ids, text, video type and size match.
 * objectId, type, index and isCollected are ignored, so the same media at different positions
 * compares equal.
 */
package com.alibaba.lite.dialog.lightoff.bean;

import java.io.Serializable;

public class MediaItemBean implements Serializable {
    public String objectId;
    public String contentId;
    public String mediaUrl;
    public String mediaId;
    //视频宽高
    public int width;
    public int height;
    public String type;
    //视频类型
    public String videoType;
    public boolean isCollected;
    public int index;
    public String mediaTitle;
    public String mediaDesc;

    public MediaItemBean(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof MediaItemBean)) {
            return false;
        }
        MediaItemBean other = (MediaItemBean) object;
        // Each string field is compared null-safely: two nulls match, and null never matches a
        // value.
        if (mediaUrl != null ? !mediaUrl.equals(other.mediaUrl) : other.mediaUrl != null) return false;
        if (mediaId != null ? !mediaId.equals(other.mediaId) : other.mediaId != null) return false;
        if (mediaTitle != null ? !mediaTitle.equals(other.mediaTitle) : other.mediaTitle != null) return false;
        if (mediaDesc != null ? !mediaDesc.equals(other.mediaDesc) : other.mediaDesc != null) return false;
        if (contentId != null ? !contentId.equals(other.contentId) : other.contentId != null) return false;
        if (videoType != null ? !videoType.equals(other.videoType) : other.videoType != null) return false;
        if (width != other.width ) return false;
        if (height != other.height ) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Hashes the same eight fields that equals compares, in the same order, with null counting
        // as 0, so equal items always share a hash.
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
