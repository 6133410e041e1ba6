/*
 * Builds the tracking data for exposing one rendered list component: exposeComponent tags the item
 * view with a name, an exposure parameter map and the model's hash code, so exposure logging can
 * read them off the view. The parameter map is assembled by getExposeParams from the model's JSON
 * data. Within it, getAllTrackInfo and the recursive getTrackInfo gather expo data or scm strings
 * from a node and its nested lists. p4pExpose then handles an impression URL found in the data,
 * normally once per model, either adding it to the map or requesting it directly, and records that
 * on the model.
 */
package com.alibaba.wireless.cyber.datatrack;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.cyber.model.ItemModel;
import com.alibaba.wireless.roc.track.P4PHttpUtil;
import com.alibaba.wireless.ut.constants.TrackerConstants;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExposeHelper {

    /**
     * Does nothing unless the view, the model, its data and its protocol are all present; the
     * later steps rely on the protocol being non-null. index is stored as the string
     * "indexOfList", e.g. 3 becomes "3".
     */
    public static void exposeComponent(View itemView, ItemModel componentModel, int index) {
        if (itemView == null || componentModel == null || componentModel.getData() == null || componentModel.getProtocol() == null) {
            return;
        }

        itemView.setTag(TrackerConstants.VIEW_TAG_UNIQUE_END, true);

        String customArg1 = getCustomArg1(componentModel);
        itemView.setTag(TrackerConstants.VIEW_TAG_UNIQUE_NAME, customArg1);
        Map params = getExposeParams(componentModel);
        params.put("indexOfList", "" + index);
        // is_bk is "1" when the model reports it was already exposed, otherwise "0".
        if (componentModel.isExposed()) {
            params.put("is_bk", "1");
        } else {
            params.put("is_bk", "0");
        }

        // p4pExpose adds to and returns the same params map, so the map stored on the view also
        // carries any P4P keys.
        Map map = p4pExpose(componentModel, params);
        itemView.setTag(TrackerConstants.VIEW_TAG_PARAM, map);
        itemView.setTag(TrackerConstants.VIEW_TAG_COMPONENT_HASHCODE, componentModel.hashCode());
    }

    /**
     * Returns a fresh array holding the elements of trackInfo.childExpoList, or an empty one when
     * trackInfo is missing or childExpoList is not a JSON array.
     */
    private static JSONArray getAllChildExpoList(JSONObject jsonObject) {
        JSONArray array = new JSONArray();
        if (jsonObject.getJSONObject("trackInfo") == null) {
            return array;
        }

        if (jsonObject.getJSONObject("trackInfo").get("childExpoList") instanceof JSONArray) {
            array.addAll(jsonObject.getJSONObject("trackInfo").getJSONArray("childExpoList"));
        }

        return array;
    }


    /**
     * 获取装潢组件唯一标志
     */

    private static String getCustomArg1(ItemModel componentModel) {

        if (componentModel == null || componentModel.getProtocol() == null) {
            return "";
        }
        // The fallback name joins component type and id, e.g. "banner" and "12" give "banner_12";
        // a string trackInfo.arg1 in the data takes precedence.
        String defaultArg = componentModel.getProtocol().getComponentType() + "_" + componentModel.getProtocol().getId();

        if (componentModel.getData() != null && componentModel.getData().getJSONObject("trackInfo") != null && componentModel.getData().getJSONObject("trackInfo").get("arg1") instanceof String) {
            return componentModel.getData().getJSONObject("trackInfo").getString("arg1");
        }
        return defaultArg;
    }

    /**
     * Keys are only added when their value is non-empty, except componentExpo, which is always
     * "1". Callers must pass a model whose protocol is non-null, since the spm fallback reads it
     * without a check.
     */
    protected static HashMap<String, String> getExposeParams(ItemModel componentModel) {
        String spmcnt = "";
        HashMap<String, String> properties = new HashMap<>();
        JSONObject jsonObject = getData(componentModel);
        if(null != jsonObject){
            // Type 0 collects expoData strings, joined with "@@" across nested entries.
            String expoData = getAllTrackInfo(jsonObject, 0);
            if (!TextUtils.isEmpty(expoData)) {
                properties.put("expo_data", expoData);
            }

            //获取utLog信息
            if (!TextUtils.isEmpty(jsonObject.getString("utLogMap"))) {
                properties.put("utLogMap", jsonObject.getString("utLogMap"));
            }

            JSONArray jsonArray = getAllChildExpoList(jsonObject);
            if (!jsonArray.isEmpty()) {
                properties.put("childExpoList", jsonArray.toString());
            }
        }


        if(null != jsonObject){
            // Type 1 collects scm strings, joined with ".".
            String scm = getAllTrackInfo(jsonObject, 1);
            if (!TextUtils.isEmpty(scm)) {
                properties.put("scm", scm);
            }

        }



        // spm-cnt is chosen in order: __aldTrack__.__trackSpm__ if non-empty, else trackInfo.spmd,
        // else the protocol's spmc.
        if(null != jsonObject){
            spmcnt = getSpm(jsonObject);
            if(jsonObject.getJSONObject("__aldTrack__") != null && !TextUtils.isEmpty(jsonObject.getJSONObject("__aldTrack__").getString("__trackSpm__"))){
                spmcnt = jsonObject.getJSONObject("__aldTrack__").getString("__trackSpm__");
            }

        }

        if(TextUtils.isEmpty(spmcnt)){
            spmcnt = componentModel.getProtocol().getSpmc();
        }


        if (!TextUtils.isEmpty(spmcnt)) {
            properties.put("spm-cnt", spmcnt);
            properties.put("spm-cnt-source", "roc");
        }
        //添加子组件曝光标志
        properties.put("componentExpo","1");

        // Entries of utCustomMap are copied last, so a key here overwrites any same-named key set
        // above, such as spm-cnt; null values are skipped and others are stored via toString.
        if(null != jsonObject && jsonObject.getJSONObject("utCustomMap") != null){
            JSONObject utCustomMap = jsonObject.getJSONObject("utCustomMap");
            for(String s:utCustomMap.keySet()){
                Object value = utCustomMap.get(s);
                if (value != null) {
                    properties.put(s, value.toString());
                }
            }
        }

        return properties;
    }
    /**
     * Returns the model's data object, or null when it has none.
     */
    private static JSONObject getData(ItemModel componentModel){
        JSONObject jsonObject = null;
        if(null != componentModel.getData()){
            jsonObject = componentModel.getData();
        }
        return jsonObject;
    }

    /**
     * Reads trackInfo.spmd only when trackInfo is an object and spmd is a string; otherwise the
     * result is "". getExpoDataFromJSON and getScmFromJSON below follow the same pattern for
     * expoData and scm.
     */
    private static String getSpm(JSONObject jsonObject) {
        String spmd = "";
        if (jsonObject.get("trackInfo") instanceof JSONObject) {
            JSONObject trackInfo = jsonObject.getJSONObject("trackInfo");
            if (trackInfo != null && trackInfo.get("spmd") instanceof String) {
                spmd = trackInfo.getString("spmd");
            }
        }

        return spmd;
    }

    private static String getExpoDataFromJSON(JSONObject jsonObject) {
        String expoData = "";
        if (jsonObject.get("trackInfo") instanceof JSONObject) {
            JSONObject trackInfo = jsonObject.getJSONObject("trackInfo");
            if (trackInfo != null && trackInfo.get("expoData") instanceof String) {
                expoData = trackInfo.getString("expoData");
            }
        }

        return expoData;
    }

    private static String getScmFromJSON(JSONObject jsonObject) {
        String scm = "";
        if (jsonObject.get("trackInfo") instanceof JSONObject) {
            JSONObject trackInfo = jsonObject.getJSONObject("trackInfo");
            if (trackInfo != null && trackInfo.get("scm") instanceof String) {
                scm = trackInfo.getString("scm");
            }
        }

        return scm;
    }

    /**
     * If data is an object, its offerId is used, read as a string whatever its type; only when
     * data is absent or not an object is a top-level string offerId read. A data object without
     * offerId yields "" even if a top-level offerId exists.
     */
    private static String getOfferIdFromJSON(JSONObject jsonObject) {
        if (jsonObject == null) {
            return "";
        }
        String offerId = "";
        if (jsonObject.containsKey("data") && jsonObject.get("data") instanceof JSONObject) {
            JSONObject data = jsonObject.getJSONObject("data");
            if (data != null && data.get("offerId") != null) {
                offerId = data.getString("offerId");
            }
        } else if (jsonObject.containsKey("offerId") && jsonObject.get("offerId") instanceof String) {
            offerId = jsonObject.getString("offerId");
        }

        return offerId;
    }

    private static String getImpressionEurlFromJSON(JSONObject dataJson) {
        String impressionEurl = "";
        if (dataJson != null && dataJson.get("trackInfo") instanceof JSONObject) {
            JSONObject trackInfo = dataJson.getJSONObject("trackInfo");
            if (trackInfo != null && trackInfo.get("impressionEurl") instanceof String) {
                impressionEurl = trackInfo.getString("impressionEurl");
            }
        }

        return impressionEurl;
    }

    /**
     * Type selectors for getAllTrackInfo and getTrackInfo; any other value collects no track
     * strings.
     */
    public static final int TRACKINFO_EXPODATA = 0;
    public static final int TRACKINFO_SCM = 1;

    /**
     * Keys are checked in this order for a nested list; only the first one holding a List is
     * walked.
     */
    private static final String[] LIST_KEY = new String[]{
            "list", "data", "model", "rows", "items"
    };

    /**
     * Recursively joins the node's own track string with those of the entries of its first list
     * found under LIST_KEY, parent before children. Example with scm: a node with scm "a" and list
     * [ {scm "b"}, {scm "c"} ] returns "a.b.c". Entries that are not JSON objects contribute
     * nothing, and empty strings add no separator.
     */
    private static String getTrackInfo(JSONObject jsonObject, int type) {
        if (jsonObject == null) {
            return "";
        }

        StringBuilder sb = new StringBuilder();

        if (type == TRACKINFO_EXPODATA) {
            sb.append(getExpoDataFromJSON(jsonObject));
        } else if (type == TRACKINFO_SCM) {
            sb.append(getScmFromJSON(jsonObject));
        }

        List list = null;

        for (int i = 0; i < LIST_KEY.length; i++) {
            // A key whose lookup throws is skipped and the next key is tried.
            try {
                if (jsonObject.get(LIST_KEY[i]) instanceof List) {
                    list = (List) (jsonObject.get(LIST_KEY[i]));
                    break;
                }
            } catch (Exception e) {
                continue;
            }

        }

        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                Object item = list.get(i);
                JSONObject itemJson = item instanceof JSONObject ? (JSONObject) item : null;

                String expo = getTrackInfo(itemJson, type);

                if (!TextUtils.isEmpty(expo)) {
                    if (sb.length() > 0) {
                        if (type == TRACKINFO_SCM) {
                            sb.append(".");
                        } else {
                            sb.append("@@");
                        }
                    }

                    sb.append(expo);
                }
            }
        }

        return sb.toString();
    }

    /**
     * When __aldTrack__.__trackKeyList__ is present, only the listed keys are walked, in list
     * order. An object value, or its data child when it lacks trackInfo and data is an object, and
     * each element of an array value are passed through getTrackInfo and joined. If that yields
     * nothing, or no key list exists, the whole object is walked by getTrackInfo instead.
     */
    public static String getAllTrackInfo(JSONObject jsonObject, int type) {
        if (jsonObject == null) {
            return "";
        }

        String expo = "";
        if (jsonObject.getJSONObject("__aldTrack__") != null) {
            JSONArray expoList = jsonObject.getJSONObject("__aldTrack__").getJSONArray("__trackKeyList__");
            if (expoList != null) {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < expoList.size(); i++) {
                    String key = expoList.getString(i);
                    if (jsonObject.get(key) instanceof JSONObject) {
                        JSONObject valueJson = jsonObject.getJSONObject(key);
                        if (valueJson != null) {
                            if (!valueJson.containsKey("trackInfo") && valueJson.get("data") instanceof JSONObject) {
                                valueJson = valueJson.getJSONObject("data");
                            }
                            appendWithSeparator(sb, appandExposeInfo(valueJson, type), type);
                        }
                    } else if (jsonObject.get(key) instanceof JSONArray) {
                        JSONArray jsonArray = jsonObject.getJSONArray(key);
                        if (jsonArray != null) {
                            for (int j = 0; j < jsonArray.size(); j++) {
                                appendWithSeparator(sb, appandExposeInfo(jsonArray.getJSONObject(j), type), type);
                            }
                        }
                    }
                }
                expo = sb.toString();
            }
        }
        if (TextUtils.isEmpty(expo)) {
            return getTrackInfo(jsonObject, type);
        } else {
            return expo;
        }
    }

    /**
     * Appends part after a separator ("." for scm, "@@" otherwise) only when sb already has
     * content; empty parts are dropped, so no doubled separators appear.
     */
    private static void appendWithSeparator(StringBuilder sb, String part, int type) {
        if (TextUtils.isEmpty(part)) {
            return;
        }
        if (sb.length() > 0) {
            sb.append(type == TRACKINFO_SCM ? "." : "@@");
        }
        sb.append(part);
    }

    /**
     * The builder is still empty at the check, so the result is exactly getTrackInfo's string for
     * this object.
     */
    private static String appandExposeInfo(JSONObject jsonObject, int type) {
        StringBuilder sb = new StringBuilder();
        String expo = getTrackInfo(jsonObject, type);
        if (!TextUtils.isEmpty(expo)) {
            if (sb.length() > 0) {
                if (type == TRACKINFO_SCM) {
                    sb.append(".");
                } else {
                    sb.append("@@");
                }
            }

            sb.append(expo);
        }

        return sb.toString();
    }

    /**
     * Mutates and returns expoParams; a null model returns it unchanged.
     */
    public static Map<String, String> p4pExpose(ItemModel componentModel, Map<String, String> expoParams){
        if (componentModel == null) {
            return expoParams;
        }
        JSONObject data = getData(componentModel);

        String impressionEurl = getImpressionEurlFromJSON(data);
        String offerId = getOfferIdFromJSON(data);
        // An impression URL is handled when the model has not handled one yet, or again whenever
        // isAttach() is true.
        if (!TextUtils.isEmpty(impressionEurl) && (!componentModel.isImpressionEurlExposed() || componentModel.isAttach())) {
            // With lut=1 the URL and offer id are handed over in the parameter map; otherwise the
            // URL is requested right away through P4PHttpUtil.
            if (isNewP4PExpose(impressionEurl)) {
                expoParams.put("p4pImpressionEurl", impressionEurl);
                expoParams.put("p4pOfferId", offerId);
            } else {
                P4PHttpUtil.connectP4PUrl(offerId, impressionEurl);
            }
            // Set in both branches, so a later call without the attach condition skips the URL.
            componentModel.setImpressionEurlExposed(true);
        }
        return expoParams;
    }

    /**
     * 判断是否是新的RocP4P逻辑，取决于P4P URL中是否有lut=1标志
     */
    private static boolean isNewP4PExpose(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        Uri uri = Uri.parse(url);
        if (uri == null) {
            return false;
        }
        // True only when the query parameter lut is exactly "1", e.g. "...?lut=1"; "lut=0" or no
        // lut gives false.
        String lut = uri.getQueryParameter("lut");
        return "1".equals(lut);
    }

}
