/*
 * Stores comment drafts for web pages through a WindVane bridge plugin: saveDraft writes one draft
 * per offer id and getDraft reads it back. Drafts live in one SharedPreferences file keyed by
 * offer id. Each value is the JSON form of a CommentDraftModel holding the offer id, the rate text
 * and the save time in milliseconds. When a new offer id would exceed ten entries,
 * getOldestComment picks the entry with the smallest timestamp, which is removed before the write.
 */
package com.alibaba.wireless.plugin;

import android.content.Context;
import android.content.SharedPreferences;
import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.plugin.model.CommentDraftModel;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.windvane.jsapi.BaseAliWvApiPlugin;
import com.alibaba.wireless.windvane.jsapi.JSAPIUtil;

import java.util.HashMap;
import java.util.Map;

public class AliRateDraft extends BaseAliWvApiPlugin {
    private static final String DRAFT_FILE_NAME = "comment_draft";
    /**
     * Opened once when the class loads, through the application context, and shared by every
     * plugin instance.
     */
    private static final SharedPreferences commentPrefs = AppUtil.getApplication().getSharedPreferences(DRAFT_FILE_NAME, Context.MODE_APPEND);
    private static final String GET_DRAFT = "getDraft";
    private static final String SAVE_DRAFT = "saveDraft";
    private static final int MAX_COMMENTS_NUM = 10;


    @Override
    public boolean execute(String action, String params, WVCallBackContext callBackContext) {
        if (SAVE_DRAFT.equals(action)) {
            saveDraft(params, callBackContext);
        } else if (GET_DRAFT.equals(action)) {
            getDraft(params, callBackContext);
        }
        // The action is handled first, and the superclass result is returned in every case,
        // including for the two actions handled here.
        return super.execute(action, params, callBackContext);
    }

    /**
     * 保存评价草稿，最多保存10条，超出时删除最旧的一条
     * @param arg 包含offerId：String 和 rate：String
     */
    private void saveDraft(String arg, WVCallBackContext callBackContext) {

        // Fails with a callback if params is null or only whitespace; otherwise the string is
        // parsed as a JSON object.
        if (arg == null || arg.trim().length() <= 0) {
            JSAPIUtil.callbackfail(callBackContext, "Empty offerId");
            return;
        }
        JSONObject jsonObject = JSONObject.parseObject(arg);
        String offerId = jsonObject.getString("offerId");
        String rate = jsonObject.getString("rate");
        // An empty rate string is accepted; only a missing rate, or a missing or empty offer id,
        // is rejected.
        if (offerId == null || offerId.isEmpty() || rate == null) {
            JSAPIUtil.callbackfail(callBackContext,"Insert Failed");
            return;
        }
        CommentDraftModel commentDraftModel = new CommentDraftModel();
        commentDraftModel.setOfferId(offerId);
        commentDraftModel.setTimeStamp(System.currentTimeMillis());
        commentDraftModel.setRate(rate);
        //超过评论数限制时，删除最旧的一条
        if (!commentPrefs.contains(offerId) && commentPrefs.getAll().size() >= MAX_COMMENTS_NUM) {
            String offerIdWithSmallestTimestamp = getOldestComment(commentPrefs.getAll());
            if (offerIdWithSmallestTimestamp != null)
                commentPrefs.edit().remove(offerIdWithSmallestTimestamp).apply();
        }
        // The write uses commit, so its boolean result decides which callback is sent; the
        // eviction above uses apply and its result is not checked.
        boolean result = commentPrefs.edit().putString(offerId, JSON.toJSONString(commentDraftModel)).commit();
        if (result) {
            Map<String, Object> map = new HashMap<>();
            // On success the callback map has the offer id as its key and a status string as its
            // value.
            map.put(offerId, "Insert Success");
            JSAPIUtil.callbackSucess(callBackContext, map);
        } else {
            JSONObject jsonObjectResult = new JSONObject();
            jsonObjectResult.put(offerId, "Insert Failed");
            JSAPIUtil.callbackfail(callBackContext, jsonObjectResult.toString());
        }
    }


    /**
     * 根据用户传递的商品offerId获取最近一次评论
     * @param arg 只包含offerId：String
     */
    private void getDraft(String arg, WVCallBackContext callBackContext) {
        if (arg == null || arg.trim().length() <= 0) {
            JSAPIUtil.callbackfail(callBackContext, "No such comment found");
            return;
        }
        JSONObject jsonObject = JSONObject.parseObject(arg);
        String offerId = jsonObject.getString("offerId");

        if (offerId == null || offerId.isEmpty()) {
            JSAPIUtil.callbackfail(callBackContext, "No such comment found");
            return;
        }
        // A missing key yields the empty default and is reported with the same not-found message
        // as the other failures.
        String commentStr = commentPrefs.getString(offerId, "");
        if (commentStr == null || commentStr.isEmpty()) {
            JSAPIUtil.callbackfail(callBackContext, "No such comment found");
            return;
        }
        CommentDraftModel commentDraftModel = JSONObject.parseObject(commentStr, CommentDraftModel.class);
        if (commentDraftModel == null) {
            JSAPIUtil.callbackfail(callBackContext, "No such comment found");
            return;
        }
        Map<String, Object> map = new HashMap<>();
        // Only the rate goes back to the page; the stored timestamp and offer id are not returned.
        map.put("rate", commentDraftModel.getRate());
        JSAPIUtil.callbackSucess(callBackContext, map);
    }

    /**
     * Linear scan over all stored drafts; it returns null for an empty map. Every value is cast to
     * String, which holds for the values saveDraft writes.
     */
    private String getOldestComment(Map<String,?> comments) {
        Long minTimestamp = Long.valueOf(0);
        String offerIdWithSmallestTimeStamp = null;
        for (Map.Entry<String,?> entry : comments.entrySet()) {
            CommentDraftModel commentDraftModel = JSONObject.parseObject((String)entry.getValue(), CommentDraftModel.class);
            // A minTimestamp of 0 means no candidate yet, so the first entry becomes the starting
            // point. Later entries replace it only when strictly older, so among equal timestamps
            // the first one seen wins.
            if (minTimestamp <= 0) {
                minTimestamp = commentDraftModel.getTimeStamp();
                // The returned key is the offer id inside the stored JSON, which saveDraft sets
                // equal to the preference key.
                offerIdWithSmallestTimeStamp = commentDraftModel.getOfferId();
            } else if (minTimestamp > commentDraftModel.getTimeStamp()){
                minTimestamp = commentDraftModel.getTimeStamp();
                offerIdWithSmallestTimeStamp = commentDraftModel.getOfferId();
            }
        }
        return offerIdWithSmallestTimeStamp;
    }

}
