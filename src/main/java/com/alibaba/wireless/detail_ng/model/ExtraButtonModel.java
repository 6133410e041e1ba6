package com.alibaba.wireless.detail_ng.model;

/**
 * An extra button over the main banner (fastjson-mapped): icon, text and the link it opens.
 */
public class ExtraButtonModel {
    private String icon;
    private String text;
    private String linkUrl;

    public String getIcon() { return icon; }
    public void setIcon(String icon) { this.icon = icon; }
    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    public String getLinkUrl() { return linkUrl; }
    public void setLinkUrl(String linkUrl) { this.linkUrl = linkUrl; }
}
