package com.alibaba.wireless.detail_dx.model.industryod;

/**
 * One industry video of the main banner (fastjson-mapped): the play URL, the video id, the
 * content id used for tracking, the cover image, its size (width by high) and the title and
 * description the media page shows.
 */
public class IndustryVideoModel {
    private String videoUrl;
    private String tbVideoId;
    private String contentId;
    private String coverImg;
    private int width;
    private int high;
    private String cateName;
    private String description;

    public String getVideoUrl() { return videoUrl; }
    public void setVideoUrl(String videoUrl) { this.videoUrl = videoUrl; }
    public String getTbVideoId() { return tbVideoId; }
    public void setTbVideoId(String tbVideoId) { this.tbVideoId = tbVideoId; }
    public String getContentId() { return contentId; }
    public void setContentId(String contentId) { this.contentId = contentId; }
    public String getCoverImg() { return coverImg; }
    public void setCoverImg(String coverImg) { this.coverImg = coverImg; }
    public int getWidth() { return width; }
    public void setWidth(int width) { this.width = width; }
    public int getHigh() { return high; }
    public void setHigh(int high) { this.high = high; }
    public String getCateName() { return cateName; }
    public void setCateName(String cateName) { this.cateName = cateName; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
}
