/*
 * Holds tracking fields for one component, filled by fastjson from a "trackInfo" JSON object, and
 * turns the per-event part of uiTrackInfo into flat string arguments for click logging;
 * ClickHelper reads it both for click events and for the eurl request.
 */
package com.alibaba.wireless.roc.model.datatrack;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Set;

public class TrackInfoDo implements Serializable {
    public String scm;
    /**
     * Request URL that ClickHelper.p4pClick passes to P4PHttpUtil; when empty, p4pClick sends
     * nothing.
     */
    public String eurl;
    public String impressionEurl; // 自定义曝光的埋点地址
    public String spmd;
    public String expoData;


    public JSONObject uiTrackInfo;

    /**
     * Reads uiTrackInfo[key]["args"] and converts each non-null value to a string; e.g.
     * {"click":{"args":{"a":1,"b":null}}} with key "click" gives {a="1"}, and any missing level
     * gives an empty map, never null.
     */
    public HashMap<String, String> getClickArgs(String key) {
        HashMap<String, String> args = new HashMap<>();
        if (uiTrackInfo == null) {
            return args;
        }

        JSONObject json = uiTrackInfo.getJSONObject(key);
        JSONObject jsonVal = null;
        if (json != null) {
            jsonVal = json.getJSONObject("args");
        }

        Set<String> keySet = null;
        if (jsonVal != null) {
            keySet = jsonVal.keySet();
        }

        if (keySet != null) {
            for (String tempKey : keySet) {
                Object tempVal = jsonVal.get(tempKey);
                if (tempVal == null) {
                    continue;
                }

                args.put(tempKey, tempVal.toString());
            }
        }

        return args;
    }
}
