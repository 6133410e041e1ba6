/*
 * Data for one bottom-bar action button. It holds the texts, colours, font sizes, background,
 * links and count-down fields that ButtonView.bindData consumes, with value equality.
 */
package com.alibaba.wireless.detail_ng.components.bottombar.model;

import com.alibaba.wireless.roc.model.datatrack.TrackInfoDo;

import java.util.List;
import java.util.Objects;

public class ButtonItemModel extends BaseItemModel {
    public String iconImg;
    public boolean isGrey;
    public String subNamePrefix;
    public int prefixFontSize;
    public String textColor;
    public String backImg;
    public String borderColor;
    public String backColor;
    public String subName;
    public String name;
    public int radius;
    public String consignLinkUrl;
    public String tip;
    public String link;
    public TrackInfoDo trackInfo;
    public String buttonWidth;

    public boolean nameIsBold;
    public boolean subNameIsBold;

    public int nameFontSize;
    public int subNameFontSize;

    /**
     * Kept as a string; no parsing happens in this model.
     */
    public String countDownBatchEndTime;
    public String countDownFinishUrl;
    public List<String> iconList;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ButtonItemModel)) return false;
        ButtonItemModel that = (ButtonItemModel) o;
        // The type field comes from BaseItemModel. trackInfo is left out, so two buttons that
        // differ only in tracking data compare equal.
        return Objects.equals(type, that.type) && isGrey == that.isGrey && prefixFontSize == that.prefixFontSize && subNameFontSize == that.subNameFontSize && radius == that.radius && nameFontSize == that.nameFontSize && nameIsBold == that.nameIsBold && subNameIsBold == that.subNameIsBold && Objects.equals(iconImg, that.iconImg) && Objects.equals(subNamePrefix, that.subNamePrefix) && Objects.equals(textColor, that.textColor) && Objects.equals(backImg, that.backImg) && Objects.equals(borderColor, that.borderColor) && Objects.equals(backColor, that.backColor) && Objects.equals(subName, that.subName) && Objects.equals(name, that.name) && Objects.equals(consignLinkUrl, that.consignLinkUrl) && Objects.equals(tip, that.tip) && Objects.equals(link, that.link) && Objects.equals(buttonWidth, that.buttonWidth) && Objects.equals(countDownBatchEndTime, that.countDownBatchEndTime) && Objects.equals(countDownFinishUrl, that.countDownFinishUrl) && Objects.equals(iconList, that.iconList);
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, trackInfo excluded, so equal buttons hash alike.
        return Objects.hash(type, iconImg, isGrey, subNamePrefix, prefixFontSize, textColor, backImg, borderColor, subNameFontSize, backColor, subName, name, radius, nameFontSize, consignLinkUrl, tip, link, buttonWidth, countDownBatchEndTime, countDownFinishUrl, iconList, nameIsBold, subNameIsBold);
    }
}
