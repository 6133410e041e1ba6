package com.alibaba.wireless.cybertron.model;

import java.io.Serializable;

/**
 * One tab of a cybertron tab list: its title and page, and how it looks selected and unselected.
 * A non-empty *ImageUrl field wins over the plain image field of the same state.
 */
public class CTTabDO implements Serializable {
    public String title;
    /** Page of this tab; renderType "weex" or "H5" picks that container, anything else cybertron. */
    public String url;
    public String pageName;
    public String renderType;
    /** Kept as the dpl tab's tag, reported as "selectedType". */
    public String type;

    public int titleFontSize;
    public int selectedTitleFontSize;
    public String titleColor;
    public String selectedTitleColor;
    /** "bold" makes the title bold. */
    public String titleFontTheme;
    public String selectedTitleFontTheme;

    public String backImage;
    public String backImageSelected;
    public String bgImageUrl;
    public String slectedBgImageUrl;

    public String icon;
    public String iconSelected;
    public String iconImageUrl;
    public String selectedIconImageUrl;
}
