/*
 * Plain holder for share-related values: text, images, company name, a nested Tag and more
 * strings. Each is reached only through its own getter and setter, with no checks or defaults, so
 * any field may be null until set.
 */
package com.alibaba.wireless.detail_dx.model;

import java.util.List;

public class DXShareModel {
    private String offerId;
    private String subject;
    private String picUrl;
    /**
     * getImageUrls and setImageUrls pass the list reference straight through, so changes a caller
     * makes to that list are seen by every holder of this model.
     */
    private List<String> imageUrls;
    private String companyName;
    /**
     * Kept as a separate Tag object, so callers reading tag values must first check getOfferTag()
     * for null.
     */
    private Tag offerTag;

    private String templateUrl;
    /**
     * sk is stored exactly as given; it is not derived from offerId or any other field.
     */
    private String sk;
    private String shareIconImg;
    private String subTitle;
    /**
     * miniAppId and path are independent fields; nothing here requires them to be set together or
     * checks either value.
     */
    private String miniAppId;
    private String path;

    /**
     * Static nested class holding six string values with no tie to an enclosing instance, so it
     * can be created and filled on its own.
     */
    public static class Tag {
        private String shareBizType;
        private String shareSceneType;
        private String tagType;
        private String tagContent;
        private String shareTipIcon;
        private String shareContent;

        public String getShareTipIcon() {
            return shareTipIcon;
        }

        public void setShareTipIcon(String shareTipIcon) {
            this.shareTipIcon = shareTipIcon;
        }

        public String getShareBizType() {
            return shareBizType;
        }

        public void setShareBizType(String shareBizType) {
            this.shareBizType = shareBizType;
        }

        public String getShareSceneType() {
            return shareSceneType;
        }

        public void setShareSceneType(String shareSceneType) {
            this.shareSceneType = shareSceneType;
        }

        public String getTagContent() {
            return tagContent;
        }

        public void setTagContent(String tagContent) {
            this.tagContent = tagContent;
        }

        public String getTagType() {
            return tagType;
        }

        public void setTagType(String tagType) {
            this.tagType = tagType;
        }

        public String getShareContent() {
            return shareContent;
        }

        public void setShareContent(String shareContent) {
            this.shareContent = shareContent;
        }

    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public List<String> getImageUrls() {
        return imageUrls;
    }

    public void setImageUrls(List<String> imageUrls) {
        this.imageUrls = imageUrls;
    }

    public String getOfferId() {
        return offerId;
    }

    public void setOfferId(String offerId) {
        this.offerId = offerId;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public Tag getOfferTag() {
        return offerTag;
    }

    public void setOfferTag(Tag offerTag) {
        this.offerTag = offerTag;
    }

    public String getTemplateUrl() {
        return templateUrl;
    }

    public void setTemplateUrl(String templateUrl) {
        this.templateUrl = templateUrl;
    }

    public String getSk() {
        return sk;
    }

    public void setSk(String sk) {
        this.sk = sk;
    }

    public String getShareIconImg() {
        return shareIconImg;
    }

    public void setShareIconImg(String shareIconImg) {
        this.shareIconImg = shareIconImg;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setMiniAppId(String miniAppId) {
        this.miniAppId = miniAppId;
    }

    public String getMiniAppId() {
        return miniAppId;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }
}
