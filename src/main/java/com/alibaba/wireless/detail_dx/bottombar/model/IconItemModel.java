package com.alibaba.wireless.detail_dx.bottombar.model;

/** One icon of the legacy bottom bar; data is the button it turns into when shown as a button. */
public class IconItemModel extends BaseItemModel {
    public String icon;
    public String selectedIcon;
    public String bottomText;
    public String displayType;
    public boolean selected;
    public String link;
    public String extendIcon;
    public String businessType;
    public String yxLoginId;
    public ButtonItemModel data;
}
