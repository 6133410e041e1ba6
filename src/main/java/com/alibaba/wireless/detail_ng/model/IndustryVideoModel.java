package com.alibaba.wireless.detail_ng.model;

/**
 * One industry video of the main banner (fastjson-mapped): the play URL, the video id, the
 * content id used for tracking and the cover image.
 */
public class IndustryVideoModel {
    private String videoUrl;
    private String tbVideoId;
    private String contentId;
    private String coverImg;

    public String getVideoUrl() { return videoUrl; }
    public void setVideoUrl(String videoUrl) { this.videoUrl = videoUrl; }
    public String getTbVideoId() { return tbVideoId; }
    public void setTbVideoId(String tbVideoId) { this.tbVideoId = tbVideoId; }
    public String getContentId() { return contentId; }
    public void setContentId(String contentId) { this.contentId = contentId; }
    public String getCoverImg() { return coverImg; }
    public void setCoverImg(String coverImg) { this.coverImg = coverImg; }
}
