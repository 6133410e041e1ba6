/*
 * Sends user-click events to the UT log, with arguments taken from a component's trackInfo, and
 * fires ad (p4p) requests from a node's eurl. JSON nodes are converted to TrackInfoDo by fastjson,
 * and click arguments come from TrackInfoDo.getClickArgs, keyed by the event name. p4pClick passes
 * the eurl and an offerId found in the node to P4PHttpUtil, which sends the request off the
 * calling thread.
 */
package com.alibaba.wireless.roc.track;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.roc.model.datatrack.TrackInfoDo;
import com.alibaba.wireless.ut.UTLog;

import java.util.HashMap;

public class ClickHelper {

    /**
     * 用户点击，结构化数据中拿埋点数据
     * json中必须有trackInfo字段
     * @param event
     * @param json
     */
    public static void clickComponent(String event,JSONObject json){ // 事件埋点
        // A null node, or one without trackInfo, yields null, so the event is still logged with
        // empty arguments.
        clickComponent(event,getTrackInfoDo(json));
    }

    /**
     * 通过扩展参数以及 trackInpfo进行埋点。
     * @param event 事件名字
     * @param trackInfoDo 埋点信息，可以为空
     * @param extArgs 扩展参数，可以为空
     */
    public static void clickComponent(String event, TrackInfoDo trackInfoDo, HashMap<String,String> extArgs){
        // extArgs go in first, so trackInfo arguments with the same key overwrite them; e.g. ext
        // {a=1} and trackInfo {a=2} log a=2.
        HashMap<String, String> args = new HashMap<>();
        if (extArgs != null) {
            args.putAll(extArgs);
        }

        if (trackInfoDo != null) {
            args.putAll(trackInfoDo.getClickArgs(event));
        }

        UTLog.pageButtonClickExt(event,args);
    }



    public static void clickComponent(String event,TrackInfoDo trackInfoDo){
        clickComponent(event,trackInfoDo,null);
    }

    /**
     * 直接点击，必须有trackInfo
     * @param event
     * @param realNode
     */
    public static void clickComponent(String event,JSONObject realNode,int index,@Nullable String realKey){
        TrackInfoDo trackInfoDo = getTrackInfoDo(realNode,index,realKey);

        // Unlike the other overloads, this one logs nothing when no trackInfo is found.
        if (trackInfoDo == null){
            return;
        }
        UTLog.pageButtonClickExt(event,trackInfoDo.getClickArgs(event));
    }

    private static TrackInfoDo getTrackInfoDo(JSONObject json){
        if (json == null){
            return null;
        }
        if (!json.containsKey("trackInfo")){
            return null;
        }

        return json.getObject("trackInfo",TrackInfoDo.class);
    }

    private static TrackInfoDo getTrackInfoDo(JSONObject preNode , int index, String realKey){
        if (preNode == null) {
            return null;
        }
        // With no key given, the first of "list", "data" and "result" present in the node names
        // the array, checked in that order; if none exists, nothing is tracked.
        if (TextUtils.isEmpty(realKey)){
            if (preNode.containsKey("list")) {
                realKey = "list";
            } else if (preNode.containsKey("data")) {
                realKey = "data";
            } else if (preNode.containsKey("result")) {
                realKey = "result";
            }
        }

        if (TextUtils.isEmpty(realKey)) {
            return null;
        }

        JSONArray realNode = preNode.getJSONArray(realKey);
        // index must be below the array size; e.g. index 3 in a three-item array returns null.
        if (realNode == null || realNode.size() <= index) {
            return null;
        }

        if (realNode.get(index) == null) {
            return null;
        }

        return realNode.getJSONObject(index).getObject("trackInfo", TrackInfoDo.class);
    }

    /**
     * Sends nothing unless the node has a trackInfo with a non-empty eurl.
     */
    public static void p4pClick(JSONObject json) {
        if (json == null) {
            return;
        }
        if (!json.containsKey("trackInfo")) {
            return;
        }

        TrackInfoDo trackInfo = json.getObject("trackInfo", TrackInfoDo.class);
        if (trackInfo == null || TextUtils.isEmpty(trackInfo.eurl)) {
            return;
        }

        P4PHttpUtil.connectP4PUrl(getOfferIdFromJSON(json),trackInfo.eurl);
    }

    private static String getOfferIdFromJSON(JSONObject json){
        // A JSONObject under "data" takes precedence: its offerId is used, or "" if it has none,
        // even when a top-level String offerId exists. Otherwise a top-level String offerId is
        // used, and "" in every other case.
        if (json.containsKey("data") && (json.get("data") instanceof JSONObject)) {
            JSONObject data = json.getJSONObject("data");
            if (data == null || data.get("offerId") == null){
                return "";
            }
            return data.getString("offerId");
        }else if (json.containsKey("offerId") && (json.get("offerId") instanceof String)){
            return json.getString("offerId");
        }
        return "";
    }
}
