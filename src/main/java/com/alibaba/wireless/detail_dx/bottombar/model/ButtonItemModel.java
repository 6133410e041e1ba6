package com.alibaba.wireless.detail_dx.bottombar.model;

import java.util.List;

/** One operation button of the legacy bottom bar; the MenuOD fields are used on the menu detail page. */
public class ButtonItemModel extends BaseItemModel {
    public String name;
    public String nameMenuOD;
    public String subName;
    public String subNamePrefix;
    public int prefixFontSize;
    public int nameFontSize;
    public int subNameFontSize;
    public boolean nameIsBold;
    public boolean subNameIsBold;
    public String textColor;
    public String backColor;
    public String backImg;
    public String borderColor;
    public String iconImg;
    public String iconImgMenuOD;
    public boolean isGrey;
    public boolean isMenuOD;
    public int radius;
    public String buttonWidth;
    public String link;
    public String linkUrl;
    public String consignLinkUrl;
    public String tip;
    public String countDownBatchEndTime;
    public String countDownFinishUrl;
    public List<String> iconList;
    /** The consign button's own data: the page consigning opens. */
    public ConsignData data;

    public static class ConsignData {
        public String consignUrl;
    }
}
