package com.alibaba.wireless.detail_ng.utils.consign;

/**
 * One consign channel of the consign pop-up, parsed by fastjson from the "channels" array of the
 * DX event: its shown name, icon and the URL the channel opens.
 */
public class ConsignModel {
    public String channelType;
    public String title;
    public String icon;
    public String url;
    public boolean selected;

    public String getChannelType() { return channelType; }
    public void setChannelType(String channelType) { this.channelType = channelType; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getIcon() { return icon; }
    public void setIcon(String icon) { this.icon = icon; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public boolean isSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }
}
