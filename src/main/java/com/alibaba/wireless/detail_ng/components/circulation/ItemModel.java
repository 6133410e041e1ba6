package com.alibaba.wireless.detail_ng.components.circulation;

/**
 * One entry of the title marquee, mapped by fastjson from the offer title's scrollList:
 * shown as prefix + text + suffix, with an optional leading icon URL.
 */
public class ItemModel {
    public String prefix;
    public String text;
    public String suffix;
    public String icon;

    public String getPrefix() { return prefix; }
    public void setPrefix(String prefix) { this.prefix = prefix; }
    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    public String getSuffix() { return suffix; }
    public void setSuffix(String suffix) { this.suffix = suffix; }
    public String getIcon() { return icon; }
    public void setIcon(String icon) { this.icon = icon; }
}
