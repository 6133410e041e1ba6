package com.alibaba.wireless.detail.netdata.offerdatanet;

/** Showcase tag over the main banner (fastjson-mapped): tag text and icon. */
public class ShowcaseTagModel {
    private String text;
    private String icon;

    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    public String getIcon() { return icon; }
    public void setIcon(String icon) { this.icon = icon; }
}
