package com.alibaba.wireless.detail_ng.utils.fav;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

/** Data of the add-favorite answer: the tags the user may file the offer under, or a message. */
public class AddFavOfferResponseDataV2 {
    public List<JSONObject> tagList;
    public String message;

    public List<JSONObject> getTagList() { return tagList; }
    public void setTagList(List<JSONObject> tagList) { this.tagList = tagList; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
}
