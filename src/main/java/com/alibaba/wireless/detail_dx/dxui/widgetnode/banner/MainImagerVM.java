/*
 * Holds the typed content of a main-image banner: seller image URLs, SKU images, industry videos
 * and images, a single video's id and URL, navigation entries, tracking info and display flags.
 * Nearly all members are plain accessors. setOfferImgList ignores null or empty input and keeps at
 * most nine images, and getSafeOfferImgSize reports 0 for a missing list. hasVideo keys on a
 * non-empty video URL, and getSpm derives a tracking prefix from trackInfo and caches it.
 */
package com.alibaba.wireless.detail_dx.dxui.widgetnode.banner;

import android.text.TextUtils;

import com.alibaba.wireless.detail.netdata.offerdatanet.ShowcaseTagModel;
import com.alibaba.wireless.detail_dx.model.industryod.IndustryImageModel;
import com.alibaba.wireless.detail_dx.model.industryod.IndustryVideoModel;
import com.alibaba.wireless.detail_dx.model.industryod.Navigation;
import com.alibaba.wireless.photopicker.model.PhotoPreviewOfferInfoModel;
import com.alibaba.wireless.roc.model.datatrack.TrackInfoDo;

import java.io.Serializable;
import java.util.List;

/**
 * DXODMroBigImageBannerWidgetNode builds this with fastjson from the node's raw image data before
 * handing it to the banner view.
 */
public class MainImagerVM {

    private String type;
    private String cateName;
    private String contentId;
    private String coverImg;
    private String description;
    private List<String> offerImgList;//卖家图
    /**
     * DXODMroBigImageBannerWidgetNode measures from the raw skuImages array in the context data,
     * not from this field.
     */
    private List<SkuImage> skuImages;//sku图片
    private List<IndustryVideoModel> industryVideo;
    private List<IndustryImageModel> offerImages;
    private TrackInfoDo trackInfo;//用于埋点

    private List<Navigation> navigation;
    private boolean iswlImage;//宽高比是否由1：1调整为3：4
    /**
     * The widget's onMeasure does not read this field; it takes isMenuModel from the runtime
     * context instead.
     */
    private boolean isMenuModel;
    private String offerId;
    /**
     * videoId and videoUrl feed the banner's video player and its play tracking.
     */
    private String videoId;
    private String videoUrl;
    private boolean hideAllImage;

    private boolean showLockIcon;
    private String privateImgDesc;
    private PhotoPreviewOfferInfoModel offerInfoModel;

    private ShowcaseTagModel showcaseTagModel;
    private boolean isIndustryVideo;

    private String expoTrackInfo;

    public boolean isHasAdditionComponent() {
        return hasAdditionComponent;
    }

    public void setHasAdditionComponent(boolean hasAdditionComponent) {
        this.hasAdditionComponent = hasAdditionComponent;
    }

    private boolean hasAdditionComponent;

    public String getAdditionComponentName() {
        return additionComponentName;
    }

    public void setAdditionComponentName(String additionComponentName) {
        this.additionComponentName = additionComponentName;
    }

    private String additionComponentName;


    public String getExpoTrackInfo() {
        return expoTrackInfo;
    }

    public void setExpoTrackInfo(String expoTrackInfo) {
        this.expoTrackInfo = expoTrackInfo;
    }


    public String getAdditionLabelName() {
        return additionLabelName;
    }

    public void setAdditionLabelName(String additionLabelName) {
        this.additionLabelName = additionLabelName;
    }

    /**
     * 角标
     */
    private String additionLabelName;
    private String dpzh_Type;

    public String getFloatImage() {
        return floatImage;
    }

    public void setFloatImage(String floatImage) {
        this.floatImage = floatImage;
    }

    private String floatImage;

    public String getDpzh_Type() {
        return dpzh_Type;
    }

    public void setDpzh_Type(String dpzh_Type) {
        this.dpzh_Type = dpzh_Type;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Null and empty URLs both count as no video.
     */
    public boolean hasVideo() {
        return !TextUtils.isEmpty(videoUrl);
    }

    /**
     * An empty value means the prefix has not been derived yet; getSpm fills it lazily from
     * trackInfo.
     */
    private String spm = "";

    /**
     * Example: spmd "a.b.c.d" has its last dot at index 5, so spm becomes "a.b.c." with the
     * trailing dot kept. Once non-empty, the value is cached and later trackInfo changes are not
     * reflected. If spmd has no dot, or its only dot is at index 0, spm stays empty and the
     * derivation is retried on each call.
     */
    public String getSpm() {
        if (TextUtils.isEmpty(spm)) {
            if (trackInfo != null && !TextUtils.isEmpty(trackInfo.spmd)) {
                String spmd = trackInfo.spmd;
                int w = spmd.lastIndexOf(".");
                if (w > 0) {
                    spm = spmd.substring(0, w + 1);
                }
            }
        }
        return spm;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public ShowcaseTagModel getShowcaseTagModel() {
        return showcaseTagModel;
    }

    public void setShowcaseTagModel(ShowcaseTagModel showcaseTagModel) {
        this.showcaseTagModel = showcaseTagModel;
    }


    /**
     * Returns the same list as getOfferImgList.
     */
    public List<String> getOfferImg() {
        return offerImgList;
    }

    /**
     * A null list makes size() throw; the catch turns that into 0 after printing the stack trace.
     */
    public int getSafeOfferImgSize() {
        int size = 0;
        try {
            size = offerImgList.size();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    public boolean getIsIndustryVideo() {
        return isIndustryVideo;
    }

    public void setIsIndustryVideo(boolean isIndustryVideo) {
        this.isIndustryVideo = isIndustryVideo;
    }

    public String getCateName() {
        return cateName;
    }

    public void setCateName(String cateName) {
        this.cateName = cateName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<String> getOfferImgList() {
        return offerImgList;
    }

    /**
     * Null or empty input leaves any earlier list in place rather than clearing it.
     */
    public void setOfferImgList(List<String> offerImgList) {
        if (offerImgList == null || offerImgList.size() == 0) {
            return;
        }
        this.offerImgList = offerImgList;
        //最多保留9张卖家图
        if (this.offerImgList.size() > 9) {
            // subList returns a view backed by the caller's list, so later changes to that list
            // show through. For example, 12 images keep indices 0 to 8.
            this.offerImgList = this.offerImgList.subList(0, 9);
        }
    }

    public List<SkuImage> getSkuImages() {
        return skuImages;
    }

    public void setSkuImages(List<SkuImage> skuImages) {
        this.skuImages = skuImages;
    }

    public List<IndustryVideoModel> getIndustryVideo() {
        return industryVideo;
    }

    public void setIndustryVideo(List<IndustryVideoModel> industryVideo) {
        this.industryVideo = industryVideo;
    }

    public List<IndustryImageModel> getOfferImages() {
        return offerImages;
    }

    public void setOfferImages(List<IndustryImageModel> offerImages) {
        this.offerImages = offerImages;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public boolean isHideAllImage() {
        return hideAllImage;
    }

    public void setHideAllImage(boolean hideAllImage) {
        this.hideAllImage = hideAllImage;
    }

    public boolean isShowLockIcon() {
        return showLockIcon;
    }

    public void setShowLockIcon(boolean showLockIcon) {
        this.showLockIcon = showLockIcon;
    }

    public String getPrivateImgDesc() {
        return privateImgDesc;
    }

    public void setPrivateImgDesc(String privateImgDesc) {
        this.privateImgDesc = privateImgDesc;
    }


    public PhotoPreviewOfferInfoModel getOfferInfoModel() {
        return offerInfoModel;
    }

    public void setOfferInfoModel(PhotoPreviewOfferInfoModel offerInfoModel) {
        this.offerInfoModel = offerInfoModel;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public void setCoverImg(String coverImgUrl) {
        this.coverImg = coverImgUrl;
    }

    public List<Navigation> getNavigation() {
        return navigation;
    }

    public void setNavigation(List<Navigation> navigation) {
        this.navigation = navigation;
    }

    public TrackInfoDo getTrackInfo() {
        return trackInfo;
    }

    public void setTrackInfo(TrackInfoDo trackInfo) {
        this.trackInfo = trackInfo;
    }


    public boolean isIswlImage() {
        return iswlImage;
    }

    public void setIswlImage(boolean iswlImage) {
        this.iswlImage = iswlImage;
    }

    public boolean isMenuModel() {
        return isMenuModel;
    }

    public void setMenuModel(boolean menuModel) {
        isMenuModel = menuModel;
    }

    public String getOfferId() {
        return offerId;
    }

    public void setOfferId(String offerId) {
        this.offerId = offerId;
    }


    /**
     * Public fields with no accessors, which fastjson can fill directly when parsing the skuImages
     * entries.
     */
    public static class SkuImage implements Serializable {
        public String imgUrl;
        public String name;

    }
}
