/*
 * Holds the serializable data for a product's main media banner and turns it into the ordered page
 * list the banner shows. buildPageItemList reads the industry videos, offer images, SKU images and
 * one main video, and returns PageItem objects whose index matches their list position.
 * setOfferImgList ignores null or empty input and keeps at most 9 images. getSpm derives a prefix
 * from trackInfo.spmd the first time it can and keeps it in spm.
 */
package com.alibaba.wireless.detail_ng.components.bigimage;

import android.text.TextUtils;

import com.alibaba.wireless.detail_ng.model.ExtraButtonModel;
import com.alibaba.wireless.detail_ng.model.IndustryVideoModel;
import com.alibaba.wireless.detail_ng.model.OfferTitleModel;
import com.alibaba.wireless.roc.model.datatrack.TrackInfoDo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MainImagerModel implements Serializable {
    private String type;
    private List<ExtraButtonModel> extraButton;
    private List<String> offerImgList;
    private List<SkuImage> skuImages;
    private String videoUrl;
    private List<IndustryVideoModel> industryVideo;
    private OfferTitleModel offerTitleInfo;

    private boolean hideSku;
    private String videoId;
    private boolean isPrivacy;
    private String expoTrackInfo;
    private TrackInfoDo trackInfo;

    private String offerId;
    /**
     * Starts as "" so getSpm keeps trying to derive a prefix until one is found. After that the
     * stored value is returned unchanged.
     */
    private String spm = "";
    private boolean iswlImage;




    public OfferTitleModel getOfferTitleInfo() {
        return offerTitleInfo;
    }

    public void setOfferTitleInfo(OfferTitleModel offerTitleInfo) {
        this.offerTitleInfo = offerTitleInfo;
    }

    public String getExpoTrackInfo() {
        return expoTrackInfo;
    }


    public List<ExtraButtonModel> getExtraButton() {
        return extraButton;
    }

    public boolean isHideSku() {
        return hideSku;
    }

    public void setHideSku(boolean hideSku) {
        this.hideSku = hideSku;
    }

    public void setExtraButton(List<ExtraButtonModel> extraButton) {
        this.extraButton = extraButton;
    }

    public void setExpoTrackInfo(String expoTrackInfo) {
        this.expoTrackInfo = expoTrackInfo;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Derives a value only while spm is empty and trackInfo.spmd is non-empty, keeping everything
     * up to and including the last dot. For example, "a.b.c" gives "a.b.". A spmd with no dot, or
     * with its only dot at index 0, leaves spm as "" because lastIndexOf returns -1 or 0. The
     * result is stored, so later changes to trackInfo do not change it.
     */
    public String getSpm() {
        if (TextUtils.isEmpty(spm) && trackInfo != null
                && !TextUtils.isEmpty(trackInfo.spmd)) {
            String spmd = trackInfo.spmd;
            int spmLastIndexOf = spmd.lastIndexOf(".");
            if (spmLastIndexOf > 0) {
                spm = spmd.substring(0, spmLastIndexOf + 1);
            }
        }
        return spm;
    }

    public List<String> getOfferImgList() {
        return offerImgList;
    }

    public void setOfferImgList(List<String> offerImgList) {
        // A null or empty list returns early and leaves any earlier list in place rather than
        // clearing it.
        if (offerImgList == null || offerImgList.size() == 0) {
            return;
        }

        // Lists of 9 or fewer images are kept as the same object the caller passed in.
        this.offerImgList = offerImgList;
        // offerImg 最大不能超过9个 超过9个 取前9个数据
        if (offerImgList.size() > 9) {
            // The first 9 are copied into a new list, so later changes to the caller's list do
            // not show through. With 12 images, only the first 9 are kept.
            this.offerImgList = new ArrayList<>(offerImgList.subList(0, 9));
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

    public boolean isPrivacy() {
        return isPrivacy;
    }

    public void setPrivacy(boolean privacy) {
        isPrivacy = privacy;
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

    public String getOfferId() {
        return offerId;
    }

    public void setOfferId(String offerId) {
        this.offerId = offerId;
    }

    /**
     * buildPageItemList reads imgUrl, name and isHotSku into SKU pages. The type field is not read
     * there.
     */
    public static class SkuImage implements Serializable {
        public String imgUrl;
        public String name;
        public String type;
        public boolean isHotSku;
    }

    /**
     * Builds pages in this order: industry videos, offer images, SKU images, and then the main
     * video inserted at the front. For example, with 2 industry videos, 3 offer images, 1 SKU
     * image and a videoUrl, the main video is at 0, the industry videos at 1–2, the images at 3–5
     * and the SKU at 6. mainData must not be null.
     */
    public static List<PageItem> buildPageItemList(MainImagerModel mainData) {
        List<PageItem> list = new ArrayList<>();

        if (mainData.getIndustryVideo() != null) {
            for (IndustryVideoModel industryVideoItem : mainData.getIndustryVideo()) {
                PageItem item = new PageItem(industryVideoItem.getVideoUrl(), false, "");
                item.mediaId = industryVideoItem.getTbVideoId();
                item.type = "video";
                item.contentId = industryVideoItem.getContentId();
                item.setCoverImage(industryVideoItem.getCoverImg());
                list.add(item);
            }
        }

        // offerImages
        if (mainData.getOfferImgList() != null) {
            for (String imgUrl : mainData.getOfferImgList()) {
                list.add(new PageItem(imgUrl, false, ""));
            }
        }

        // skuImages
        if (mainData.getSkuImages() != null) {
            for (SkuImage image : mainData.getSkuImages()) {
                list.add(new PageItem(image.imgUrl, true, image.name, image.isHotSku));
            }
        }

        // videoId and videoUrl
        if (!TextUtils.isEmpty(mainData.videoUrl)
                || (mainData.videoId != null && !mainData.videoId.equals("0") && mainData.industryVideo == null)) {
            // Reached when videoUrl is non-empty, or when videoId is non-null and not "0" and
            // industryVideo is null. A non-null but empty industry list still blocks the
            // videoId-only case. The first offer image, if any, becomes the cover.
            PageItem item = new PageItem(mainData.getVideoUrl(), false, "").asVideo(mainData.getVideoId());
            item.type = "video";
            if (mainData.getOfferImgList() != null && mainData.getOfferImgList().size() > 0) {
                item.setCoverImage(mainData.getOfferImgList().get(0));
            }

            list.add(0, item);
        }

        // Indexes are assigned only after the front insertion, so each index equals the page's
        // final position.
        for (int i = 0; i < list.size(); i++) {
            list.get(i).index = i;
        }

        return list;
    }


}
