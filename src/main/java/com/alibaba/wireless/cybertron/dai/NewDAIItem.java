/*
 * Builds the parameter object for one smart-refresh request from a click event and the item last
 * visible in the list. The constructor fills a clicked_ map from the event arguments. It fills a
 * covered_ map from the visible item, its trackInfo.expoData pairs, or the event arguments.
 * toJSONObject merges both maps into a new object.
 */
package com.alibaba.wireless.cybertron.dai;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public class NewDAIItem {
    // 对象格式 clickDAIMap, 也就是category clicked atom {"clicked_spmb":"xx","clicked_spmc":"yyy", "clicked_spmd":"xxxx"}
    private final JSONObject clickedDAIMap = new JSONObject();
    // category covered clicked Atom {"covered_spmb":"xxx","covered_spmc":"","covered_spmd":"xxx"}
    private final JSONObject coveredDAIMap = new JSONObject();

    /**
     * Both maps are filled once here and never changed afterwards.
     */
    public NewDAIItem(JSONObject findLastVisibleItem, String[] selfArgsNameMatcher, String[] coveredArgsNameMatcher, String arg1, String arg2, String arg3, Map<String, String> args) {
        // 转化自己被点击的
        transferSelfDAIList(selfArgsNameMatcher, arg1, arg2, arg3, args);

        // 转化covered部分的
        transferCoveredDAIList(findLastVisibleItem, coveredArgsNameMatcher, arg1, arg2, arg3);

    }

    //key-> value >> eg: arg1 -> clicked_arg1
    private void transferSelfDAIList(String[] selfArgsNameMatcher, String arg1, String arg2, String arg3, Map<String, String> args) {
        // Only an empty array skips this step. An array made by splitting a string always has at
        // least one entry, so passing new String[0] is how a caller sends no clicked fields.
        if (selfArgsNameMatcher.length == 0) {
            return;
        }
        for (String temp : selfArgsNameMatcher) {
            if ("arg1".equals(temp)) {
                clickedDAIMap.put("clicked_arg1", arg1);
            } else if ("arg2".equals(temp)) {
                clickedDAIMap.put("clicked_arg2", arg2);
            } else if ("arg3".equals(temp)) {
                clickedDAIMap.put("clicked_arg3", arg3);
            } else {
                // Names other than arg1 to arg3 are looked up in the event map. Every unresolved
                // name goes under the single key clicked_matcherName, so the last one wins.
                if (args.containsKey(temp) && !TextUtils.isEmpty(args.get(temp))) {
                    clickedDAIMap.put("clicked_" + temp, args.get(temp));
                } else {
                    // 兼容xml没配置这个field的情况
                    clickedDAIMap.put("clicked_matcherName", temp);
                }
            }
        }
    }

    //key->value = 例如 covered_spmb -> 101010010
    private void transferCoveredDAIList(JSONObject findLastVisibleItem, String[] coveredArgsNameMatcher, String arg1, String arg2, String arg3) {
        if (coveredArgsNameMatcher.length == 0) {
            return;
        }
        // expoData is parsed once even when no name needs it, and a null item yields an empty map.
        JSONObject parseExpoData = parseExpoData(findLastVisibleItem);
        for (String temp : coveredArgsNameMatcher) {
            if ("arg1".equals(temp)) {
                coveredDAIMap.put("covered_arg1", arg1);
            } else if ("arg2".equals(temp)) {
                coveredDAIMap.put("covered_arg2", arg2);
            } else if ("arg3".equals(temp)) {
                coveredDAIMap.put("covered_arg3", arg3);
            } else {
                // Other names are looked up in order: a non-empty field of the visible item, then
                // a non-empty expoData pair, then the name itself under covered_matcherName.
                if (findLastVisibleItem != null && findLastVisibleItem.containsKey(temp) && !TextUtils.isEmpty(findLastVisibleItem.getString(temp))) {
                    coveredDAIMap.put("covered_" + temp, findLastVisibleItem.getString(temp));
                } else if (parseExpoData.containsKey(temp) && !TextUtils.isEmpty((String) parseExpoData.get(temp))) {
                    coveredDAIMap.put("covered_" + temp, parseExpoData.get(temp));
                } else {
                    coveredDAIMap.put("covered_matcherName", temp);
                }
            }
        }
    }


    /**
     * Returns a new empty object when the item or its trackInfo is absent, or when expoData is
     * empty.
     */
    private JSONObject parseExpoData(JSONObject map) {
        if (map == null) {
            return new JSONObject();
        }

        if (!map.containsKey("trackInfo")) {
            return new JSONObject();
        }
        JSONObject trackInfox = map.getJSONObject("trackInfo");
        String expoData = trackInfox.getString("expoData");
        if (TextUtils.isEmpty(expoData)) {
            return new JSONObject();
        }

        // expoData holds "^"-separated key@value pairs. Example: "a@1^b^c@2@3" gives {a:"1",
        // b:""}; "c@2@3" splits into three parts and is dropped. Values are always strings, which
        // the String cast in transferCoveredDAIList depends on.
        String[] pairs = expoData != null ? expoData.split("\\^") : new String[0];
        JSONObject pairMap = new JSONObject();
        for (String strs2 : pairs) {
            String[] strs3 = strs2.split("@");
            if (strs3.length == 2) {
                pairMap.put(strs3[0], strs3[1]);
            }
            if (strs3.length == 1) {
                pairMap.put(strs3[0], "");
            }
        }
        return pairMap;
    }


    public JSONObject toJSONObject() {
        JSONObject mergedJsObj = new JSONObject();
        // Keys always start with clicked_ or covered_, so neither putAll overwrites the other. The
        // result is a fresh object that the caller may modify.
        mergedJsObj.putAll(clickedDAIMap);
        mergedJsObj.putAll(coveredDAIMap);
        return mergedJsObj;

    }

}
