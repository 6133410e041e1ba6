/*
 * Data for one icon entry in the bottom bar, including its selected state, with value equality.
 */
package com.alibaba.wireless.detail_ng.components.bottombar.model;

import com.alibaba.wireless.roc.model.datatrack.TrackInfoDo;

import java.util.Objects;

public class IconItemModel extends BaseItemModel {
    public String icon;
    public String bottomText;
    public String selectedIcon;
    public String displayType;
    public boolean selected;
    public String yxLoginId;
    public String businessType;
    public String link;
    public String extendIcon;

    public TrackInfoDo trackInfo;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof IconItemModel)) return false;
        IconItemModel that = (IconItemModel) o;
        // type comes from BaseItemModel. trackInfo is not compared, so icons that differ only in
        // tracking data are equal.
        return Objects.equals(type, that.type) && selected == that.selected && Objects.equals(icon, that.icon) && Objects.equals(bottomText, that.bottomText) && Objects.equals(selectedIcon, that.selectedIcon) && Objects.equals(displayType, that.displayType) && Objects.equals(yxLoginId, that.yxLoginId) && Objects.equals(businessType, that.businessType) && Objects.equals(link, that.link) && Objects.equals(extendIcon, that.extendIcon);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields that equals compares.
        return Objects.hash(type, icon, bottomText, selectedIcon, displayType, selected, yxLoginId, businessType, link, extendIcon);
    }
}
