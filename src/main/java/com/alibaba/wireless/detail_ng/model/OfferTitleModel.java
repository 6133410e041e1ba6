/*
 * Serializable holder for an offer's title block: the title text, the offer id, a fastjson
 * JSONArray of scroll entries, plain tag and tracking-info string lists, and a list of
 * TagDetailModel entries. Each getter and setter only stores or returns the reference, with no
 * copying and no checks.
 */
package com.alibaba.wireless.detail_ng.model;

import com.alibaba.fastjson.JSONArray;

import java.io.Serializable;
import java.util.List;

public class OfferTitleModel implements Serializable {
    private String title;
    /**
     * Kept as a raw fastjson JSONArray, so its entries are untyped and readers must pick out
     * fields by key.
     */
    private JSONArray scrollList;
    private String offerId;
    private List<String>tagList;
    private List<String>trackInfoList;
    /**
     * Structured tag entries, held separately from the plain strings in tagList.
     */
    private List<TagDetailModel> tagDetail;

    public List<TagDetailModel> getTagDetail() {
        return tagDetail;
    }

    public void setTagDetail(List<TagDetailModel> tagDetail) {
        this.tagDetail = tagDetail;
    }

    public List<String> getTagList() {
        return tagList;
    }

    public List<String> getTrackInfoList() {
        return trackInfoList;
    }

    public void setTrackInfoList(List<String> trackInfoList) {
        this.trackInfoList = trackInfoList;
    }

    public void setTagList(List<String> tagList) {
        this.tagList = tagList;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public JSONArray getScrollList() {
        return scrollList;
    }

    public void setScrollList(JSONArray scrollList) {
        this.scrollList = scrollList;
    }

    public String getOfferId() {
        return offerId;
    }

    public void setOfferId(String offerId) {
        this.offerId = offerId;
    }
}
