/*
 * Configuration for the home navigator bar, held in public string fields plus a fastjson
 * searchItem object that is read for the search word and input link. Style flags are stored as
 * strings and read as booleans, and equality compares every field.
 */
package com.alibaba.wireless.widget.title;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import java.util.Objects;

public class Config {
    public String wwLink;
    public String photoSearchLink;
    public String scanLink;
    public String backgroundColor;
    public String backgroundImage;
    /**
     * Kept as a string; read it through isWhiteStyle(), which accepts only the exact text true.
     */
    public String isWhiteStyle;
    public  JSONObject searchItem;
    public String activityMarketingImgUrl;//活动营销图片
    public String activityMarketingLink;//活动营销跳转链接
    /**
     * Private, so it is written through setBoldStyle and read as a boolean through isBoldStyle.
     */
    private String isBoldStyle;

    public void setBoldStyle(String boldStyle) {
        isBoldStyle = boldStyle;
    }

    public boolean isBoldStyle() {
        // Case-sensitive: only "true" gives true, so null, "TRUE" or "1" all give false.
        return "true".equals(isBoldStyle);
    }

    public boolean isWhiteStyle() {
        return "true".equals(isWhiteStyle);
    }
    /**
     * Returns the searchItem's word, or an empty string when searchItem is null or the word is
     * missing or empty. It never returns null.
     */
    public String getQuantity() {
        if (searchItem != null) {
            String word = searchItem.getString("word");
            if (!TextUtils.isEmpty(word)) {
                return word;
            }
        }
        return "";
    }
    /**
     * Same fallback as getQuantity, applied to the linkUrl entry.
     */
    public String getSearchInputUrl() {
        if (searchItem != null) {
            String linkUrl = searchItem.getString("linkUrl");
            if (!TextUtils.isEmpty(linkUrl)) {
                return linkUrl;
            }
        }
        return "";
    }

    @Override
    public String toString() {
        return "Config{" +
                "wwLink='" + wwLink + '\'' +
                ", photoSearchLink='" + photoSearchLink + '\'' +
                ", scanLink='" + scanLink + '\'' +
                ", backgroundColor='" + backgroundColor + '\'' +
                ", backgroundImage='" + backgroundImage + '\'' +
                ", isWhiteStyle='" + isWhiteStyle + '\'' +
                ", searchItem=" + searchItem +
                ", activityMarketingImgUrl='" + activityMarketingImgUrl + '\'' +
                ", activityMarketingLink='" + activityMarketingLink + '\'' +
                ", isBoldStyle='" + isBoldStyle + '\'' +
                '}';
    }

    /**
     * Two configs are equal only if all ten fields match by Objects.equals, with two nulls
     * counting as equal and searchItem compared through its own equals.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Config config = (Config) o;
        if (!Objects.equals(wwLink, config.wwLink)) return false;
        if (!Objects.equals(photoSearchLink, config.photoSearchLink)) return false;
        if (!Objects.equals(scanLink, config.scanLink)) return false;
        if (!Objects.equals(backgroundColor, config.backgroundColor))
            return false;
        if (!Objects.equals(backgroundImage, config.backgroundImage))
            return false;
        if (!Objects.equals(isWhiteStyle, config.isWhiteStyle))
            return false;
        if (!Objects.equals(searchItem, config.searchItem)) return false;
        if (!Objects.equals(activityMarketingImgUrl, config.activityMarketingImgUrl))
            return false;
        if (!Objects.equals(activityMarketingLink, config.activityMarketingLink))
            return false;
        return Objects.equals(isBoldStyle, config.isBoldStyle);
    }
}
