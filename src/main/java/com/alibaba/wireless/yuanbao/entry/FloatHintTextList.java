/*
 * Mutable bean describing one floating hint entry: a leading icon, styled and plain hint text, a
 * link, tracking info, a show type, and a fatigue code with its config. Every field is private and
 * reachable only through its getter and setter pair. Nothing here validates, derives or defaults
 * any value, so a field left unset reads as null. Consumers must check for null themselves and
 * decide which of the two text forms applies.
 */
package com.alibaba.wireless.yuanbao.entry;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.roc.model.datatrack.TrackInfoDo;

public class FloatHintTextList {
    private String preIcon;
    /**
     * Styled hint text is kept as a raw JSON array, separate from the plain hintText string. The
     * two are stored independently and neither is derived from the other.
     */
    private JSONArray styleHintText;
    private String hintText;

    private String linkUrl;
    private TrackInfoDo trackInfo;
    private String showType;
    private String fatigueCode;
    /**
     * The fatigue code and its JSON config are set and read separately, so one may be present
     * without the other.
     */
    private JSONObject fatigueConfig;

    public FloatHintTextList() {
    }

    public String getPreIcon() {
        return preIcon;
    }

    public void setPreIcon(String preIcon) {
        this.preIcon = preIcon;
    }

    public JSONArray getStyleHintText() {
        return styleHintText;
    }

    public void setStyleHintText(JSONArray styleHintText) {
        this.styleHintText = styleHintText;
    }

    public String getHintText() {
        return hintText;
    }

    public void setHintText(String hintText) {
        this.hintText = hintText;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public TrackInfoDo getTrackInfo() {
        return trackInfo;
    }

    public void setTrackInfo(TrackInfoDo trackInfo) {
        this.trackInfo = trackInfo;
    }

    public String getShowType() {
        return showType;
    }

    public void setShowType(String showType) {
        this.showType = showType;
    }

    public String getFatigueCode() {
        return fatigueCode;
    }

    public void setFatigueCode(String fatigueCode) {
        this.fatigueCode = fatigueCode;
    }

    public JSONObject getFatigueConfig() {
        return fatigueConfig;
    }

    public void setFatigueConfig(JSONObject fatigueConfig) {
        this.fatigueConfig = fatigueConfig;
    }
}
