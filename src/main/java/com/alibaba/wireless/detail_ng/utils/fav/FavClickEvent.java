package com.alibaba.wireless.detail_ng.utils.fav;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * Posted after a favorite add (with the tag list to offer) or removal (show=false, no tags).
 */
public class FavClickEvent {
    public List<JSONObject> tagList;
    public boolean show = true;

    public FavClickEvent(List<JSONObject> tagList) {
        this.tagList = tagList;
    }
}
