/*
 * Holds one media entry as public mutable fields: URL, title, description, ids, video type and
 * pixel size. It is Serializable, so instances can be passed through Java serialization. Only the
 * URL is set by the constructor; callers assign the other fields directly. Equality and hashing
 * compare every field except type.
 */
package com.alibaba.wireless.mediadetail.bean;

import java.io.Serializable;

@SuppressWarnings("serial")
public class MediaItemBean implements Serializable {
    public String type;

    public String mediaUrl;

    public String mediaTitle;

    public String mediaDesc;

    public String mediaId;

    public String contentId;

    public String videoType;

    public int width;

    public int height;

    /**
     * Only mediaUrl is filled here, so the other strings start as null and width and height start
     * as 0 until assigned.
     */
    public MediaItemBean(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (!(o instanceof MediaItemBean)) {
            return false;
        }

        MediaItemBean bean = (MediaItemBean) o;

        // Null-safe comparison: two nulls count as equal, while a null and a non-null value do
        // not; the same pattern repeats for each string field.
        if (mediaUrl != null ? !mediaUrl.equals(bean.mediaUrl) : bean.mediaUrl != null) {
            return false;
        }
        if (mediaId != null ? !mediaId.equals(bean.mediaId) : bean.mediaId != null) {
            return false;
        }
        if (mediaTitle != null ? !mediaTitle.equals(bean.mediaTitle) : bean.mediaTitle != null) {
            return false;
        }
        if (mediaDesc != null ? !mediaDesc.equals(bean.mediaDesc) : bean.mediaDesc != null) {
            return false;
        }

        if (contentId != null ? !contentId.equals(bean.contentId) : bean.contentId != null) {
            return false;
        }

        if (videoType != null ? !videoType.equals(bean.videoType) : bean.videoType != null) {
            return false;
        }

        if (width != bean.width) {
            return false;
        }

        if (height != bean.height) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal beans get equal hashes. Since type is left out
        // of both, beans that differ only in type are equal. Example: all strings null with width
        // 0 and height 0 gives 0 at every step.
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
