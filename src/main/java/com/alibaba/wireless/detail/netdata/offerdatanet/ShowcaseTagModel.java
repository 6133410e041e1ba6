package com.alibaba.wireless.detail.netdata.offerdatanet;

/**
 * Showcase tag over the main banner (fastjson-mapped): tag text and icon; the image and its size,
 * the text's colour, size and top position (sizes in design px, halved into dp by
 * {@link com.alibaba.wireless.widget.showcase.ShowcaseTagViewHolder}).
 */
public class ShowcaseTagModel {
    private String text;
    private String icon;
    private String imgUrl;
    private int imgWidth;
    private int imgHigh;
    private String textColor;
    private int textSize;
    private int textPos;

    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    public String getIcon() { return icon; }
    public void setIcon(String icon) { this.icon = icon; }
    public String getImgUrl() { return imgUrl; }
    public void setImgUrl(String imgUrl) { this.imgUrl = imgUrl; }
    public int getImgWidth() { return imgWidth; }
    public void setImgWidth(int imgWidth) { this.imgWidth = imgWidth; }
    public int getImgHigh() { return imgHigh; }
    public void setImgHigh(int imgHigh) { this.imgHigh = imgHigh; }
    public String getTextColor() { return textColor; }
    public void setTextColor(String textColor) { this.textColor = textColor; }
    public int getTextSize() { return textSize; }
    public void setTextSize(int textSize) { this.textSize = textSize; }
    public int getTextPos() { return textPos; }
    public void setTextPos(int textPos) { this.textPos = textPos; }
}
