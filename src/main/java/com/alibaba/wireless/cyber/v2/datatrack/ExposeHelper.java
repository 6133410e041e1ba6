/*
 * Builds exposure-tracking parameters for list components from their JSON data. exposeComponent
 * attaches them to a View's tags for a tracker to report later, and exposeComponentImmediately
 * reports them at once through UTLog.viewExpose. getExposeParams gathers the core parameters;
 * expo_data and scm come from getAllTrackInfo and the recursive getTrackInfo. p4pExpose then
 * either adds P4P impression keys or fires the impression URL directly. Two hash sets keyed by
 * component.hashCode() hold state across calls: one flags repeat exposures through is_bk, the
 * other stops repeated P4P impressions. The constructor registers with UTEventCenter, and
 * release() must be called to unregister.
 */
package com.alibaba.wireless.cyber.v2.datatrack;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.cyber.v2.config.CyberConfigCenter;
import com.alibaba.wireless.cyber.v2.model.Component;
import com.alibaba.wireless.roc.track.P4PHttpUtil;
import com.alibaba.wireless.ut.UTLog;
import com.alibaba.wireless.ut.constants.TrackerConstants;
import com.alibaba.wireless.ut.event.UTEvent;
import com.alibaba.wireless.ut.event.UTEventCenter;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class ExposeHelper implements UTEventCenter.IUTEventObserver {

    /**
     * Selectors for getTrackInfo. 0 collects trackInfo.expoData and joins pieces with "@@"; 1
     * collects trackInfo.scm and joins with ".".
     */
    private static final int TRACKINFO_EXPODATA = 0;
    private static final int TRACKINFO_SCM = 1;
    /**
     * Hashcodes of components already reported. It is filled by exposeComponentImmediately and by
     * type-5000 events, and nothing shown ever clears it.
     */
    private HashSet<Integer> exposedComponentHashSet = new HashSet<>();
    /**
     * Hashcodes whose P4P impression URL has already been handled by p4pExpose.
     */
    private HashSet<Integer> exposedP4pEurlHashSet = new HashSet<>();
    /**
     * Keys tried in this order for a nested list to recurse into; only the first key whose value
     * is a List is used.
     */
    private static final String[] LIST_KEY = {"list", "data", "model", "rows", "items"};

    /**
     * Registration keeps this helper reachable from the event center until release() is called.
     */
    public ExposeHelper() {
        UTEventCenter.getDefault().register(this);
    }

    /**
     * 将曝光参数写入view的tag
     */
    public void exposeComponent(View view, Component component, int position) {
        exposeComponent(view, component, position, true);
    }

    /**
     * 将曝光参数写入view的tag
     */
    public void exposeComponent(View view, Component component, int position, boolean postTask) {
        // getCustomArg1 and getExposeParams dereference the template and data, so a component
        // missing either is skipped entirely.
        if (view == null || component == null || component.getData() == null || component.getTemplate() == null) {
            return;
        }

        if (postTask) {
            // postTask only decides whether VIEW_TAG_UNIQUE_END is set; every other tag is written
            // either way.
            view.setTag(TrackerConstants.VIEW_TAG_UNIQUE_END, true);
        }

        String arg1 = getCustomArg1(component);

        view.setTag(TrackerConstants.VIEW_TAG_UNIQUE_NAME, arg1);

        HashMap<String, String> paramsMap = getExposeParams(component);

        // 当前卡片在整个列表中的位置
        paramsMap.put("indexOfList", "" + position);
        int componentHashcode = component.hashCode();
        // 是否回滚曝光
        if (exposedComponentHashSet.contains(componentHashcode)) {
            paramsMap.put("is_bk", "1");
        } else {
            paramsMap.put("is_bk", "0");
        }
        // This can already send the P4P request or mark the component in exposedP4pEurlHashSet,
        // even though the UT exposure itself only happens later from the tags.
        paramsMap = p4pExpose(component, paramsMap);

        view.setTag(TrackerConstants.VIEW_TAG_PARAM, paramsMap);
        view.setTag(TrackerConstants.VIEW_TAG_COMPONENT_HASHCODE, componentHashcode);
    }

    /**
     * 立即上报，并且标记为已曝光
     */
    public void exposeComponentImmediately(Component component, int position) {
        if(component == null ||  component.getData() == null || component.getTemplate() == null) {
            return;
        }

        String arg1 = getCustomArg1(component);

        HashMap<String, String> paramsMap = getExposeParams(component);

        // 当前卡片在整个列表中的位置
        paramsMap.put("indexOfList", ""+position);
        int componentHashcode = component.hashCode();
        // 是否回滚曝光
        if (exposedComponentHashSet.contains(componentHashcode)) {
            paramsMap.put("is_bk", "1");
        } else {
            paramsMap.put("is_bk", "0");
        }
        paramsMap = p4pExpose(component, paramsMap);

        if (!exposedComponentHashSet.contains(componentHashcode)) {
            UTLog.viewExpose(arg1, paramsMap);
            exposedComponentHashSet.add(componentHashcode);
        }
    }

    /**
     * The spm precedence is trackInfo.spmd, then a non-empty __aldTrack__.__trackSpm__ overriding
     * it, then the template's spmc if both are empty. utCustomMap entries go in last, so a custom
     * key such as "spm-cnt" or "componentExpo" overwrites the computed value.
     */
    protected HashMap<String, String> getExposeParams(Component component) {
        HashMap<String, String> paramsMap = new HashMap<>();
        JSONObject data = component.getData();

        if (data != null) {
            String expoData = getAllTrackInfo(data, TRACKINFO_EXPODATA);
            if (!TextUtils.isEmpty(expoData)) {
                paramsMap.put("expo_data", expoData);
            }

            if(!TextUtils.isEmpty(data.getString("utLogMap"))) {
                paramsMap.put("utLogMap", data.getString("utLogMap"));
            }

            JSONArray childExpoList = getAllChildExpoList(data);
            // getAllChildExpoList returns an empty array rather than null, so the key is simply
            // left out when there are no child entries.
            if (!childExpoList.isEmpty()) {
                paramsMap.put("childExpoList", childExpoList.toString());
            }

        }

        if (data != null) {
            String scm = getAllTrackInfo(data, TRACKINFO_SCM);
            if (!TextUtils.isEmpty(scm)) {
                paramsMap.put("scm", scm);
            }
        }

        String spm = "";
        if (data != null) {
            spm = getSpm(data);
            if (data.getJSONObject("__aldTrack__") != null && !TextUtils.isEmpty(data.getJSONObject("__aldTrack__").getString("__trackSpm__"))) {
                spm = data.getJSONObject("__aldTrack__").getString("__trackSpm__");
            }
        }
        if (TextUtils.isEmpty(spm)) {
            spm = component.getTemplate().getSpmc();
        }

        if (!TextUtils.isEmpty(spm)) {
            paramsMap.put("spm-cnt", spm);
            paramsMap.put("spm-cnt-source", "roc");
        }

        paramsMap.put("componentExpo", "1");

        // utCustomMap透传
        if (data != null && data.getJSONObject("utCustomMap") != null) {
            JSONObject ut = data.getJSONObject("utCustomMap");

            // Each non-null value is stored through toString(), so numbers and nested objects
            // arrive as text; null values are skipped.
            for (String key : ut.keySet()) {
                if (ut.get(key) != null) {
                    paramsMap.put(key, ut.get(key).toString());
                }
            }
        }

        return paramsMap;
    }

    private JSONObject getData(Component component) {
        return component.getData() != null ? component.getData() : null;
    }

    private String getSpm(JSONObject data) {
        // Returns "" unless trackInfo is a JSONObject and spmd is a String; for example, a numeric
        // spmd is ignored. The expoData, scm and impressionEurl readers below follow the same
        // rule.
        if (data.get("trackInfo") instanceof JSONObject) {
            JSONObject trackInfo = data.getJSONObject("trackInfo");
            if (trackInfo != null && trackInfo.get("spmd") instanceof String) {
                return trackInfo.getString("spmd");
            }
        }
        return "";
    }

    private String getExpoDataFromJSON(JSONObject data) {
        if (data.get("trackInfo") instanceof JSONObject) {
            JSONObject trackInfo = data.getJSONObject("trackInfo");
            if (trackInfo != null && trackInfo.get("expoData") instanceof String) {
                return trackInfo.getString("expoData");
            }
        }
        return "";
    }

    private String getScmFromJSON(JSONObject data) {
        if (data.get("trackInfo") instanceof JSONObject) {
            JSONObject trackInfo = data.getJSONObject("trackInfo");
            if (trackInfo != null && trackInfo.get("scm") instanceof String) {
                return trackInfo.getString("scm");
            }
        }
        return "";
    }

    /**
     * Prefers data.data.offerId, which may be any non-null type converted by getString. The
     * top-level offerId is read only as a String, and only when there is no "data" JSONObject; if
     * "data" exists without offerId, the result is "".
     */
    private String getOfferIdFromJSON(JSONObject data) {
        if (data == null) {
            return "";
        }

        if (data.containsKey("data") && data.get("data") instanceof JSONObject) {
            JSONObject d = data.getJSONObject("data");
            if(d != null && d.get("offerId") != null) {
                return d.getString("offerId");
            }
        } else if(data.containsKey("offerId") && data.get("offerId") instanceof String) {
            return data.getString("offerId");
        }

        return "";
    }

    private String getImpressionEurlFromJSON(JSONObject data) {
        if (data == null) {
            return "";
        }
        if (data.get("trackInfo") instanceof JSONObject) {
            JSONObject trackInfo = data.getJSONObject("trackInfo");
            if (trackInfo != null && trackInfo.get("impressionEurl") instanceof String) {
                return trackInfo.getString("impressionEurl");
            }
        }
        return "";
    }

    /**
     * 递归查找trackInfo信息:
     * 由于trackInfo中存的可能是一个数组，需要把所有非空的单元拼装起来
     */
    private String getTrackInfo(JSONObject component, int type) {
        if (component == null) {
            return "";
        }

        StringBuilder trackInfoBuilder = new StringBuilder();
        if(type == TRACKINFO_EXPODATA) {
            trackInfoBuilder.append(getExpoDataFromJSON(component));
        } else if (type == TRACKINFO_SCM){
            trackInfoBuilder.append(getScmFromJSON(component));
        }
        List trackInfoList = null;

        // 寻找到要查找的来源list
        for (int i = 0; i < LIST_KEY.length; ++i) {
            // An exception while reading one key is swallowed and the loop moves on to the next
            // key.
            try {
                if (component.get(LIST_KEY[i]) instanceof List) {
                    trackInfoList = (List) component.get(LIST_KEY[i]);
                    break;
                }
            } catch (Exception e) {

            }

        }

        if (trackInfoList != null) {
            for (int i = 0; i < trackInfoList.size(); ++i) {
                String tmp = null;
                if (trackInfoList.get(i) instanceof String) {
                    tmp = (String) trackInfoList.get(i);
                } else if (trackInfoList.get(i) instanceof JSONObject) {
                    tmp = getTrackInfo((JSONObject) trackInfoList.get(i), type);
                }

                if (!TextUtils.isEmpty(tmp)) {
                    if (trackInfoBuilder.length() > 0) {
                        if(type == TRACKINFO_SCM) {
                            trackInfoBuilder.append(".");
                        } else {
                            trackInfoBuilder.append("@@");
                        }
                    }
                    trackInfoBuilder.append(tmp);
                }
            }
        }

        return trackInfoBuilder.toString();
    }

    /**
     * 有__aldTrack__字段时按__trackKeyList__进行完整的埋点数据采集
     * 先按__aldTrack__字段遍历
     * 如果为JSONObject, 先看有没有trackInfo这个key，有则直接以此为根进入递归查找，无则以其data为根进入递归查找
     * 如果为JSONArray, 以每个JSONObject为根进入递归查找
     * 如果为其他类型，直接略过
     * 没有取到数据时直接对component递归查找
     */
    public String getAllTrackInfo(JSONObject component, int type) {
        String allExpoData = "";
        if (component == null) {
            return allExpoData;
        }
        if (component.getJSONObject("__aldTrack__") != null) {
            JSONArray trackKeyList = component.getJSONObject("__aldTrack__").getJSONArray("__trackKeyList__");
            if (trackKeyList != null) {
                StringBuilder expoData = new StringBuilder();
                for (int j = 0; j < trackKeyList.size(); j++) {
                    String trackKey = trackKeyList.getString(j);

                    if (component.get(trackKey) instanceof JSONObject) {
                        JSONObject trackKeyItem = component.getJSONObject(trackKey);

                        if (trackKeyItem != null) {
                            // Only one level is unwrapped: an item without a trackInfo key is
                            // replaced by its "data" object when that is a JSONObject.
                            if (!trackKeyItem.containsKey("trackInfo")) {
                                if (trackKeyItem.get("data") instanceof JSONObject) {
                                    trackKeyItem = trackKeyItem.getJSONObject("data");
                                }
                            }

                            // Results from successive track keys are joined with the separator
                            // for the type.
                            appendWithSeparator(expoData, appandExposeInfo(trackKeyItem, type), type);
                        }
                    } else if (component.get(trackKey) instanceof JSONArray) {
                        JSONArray trackKeyItemList = component.getJSONArray(trackKey);
                        if (trackKeyItemList != null) {
                            for (int k = 0; k < trackKeyItemList.size(); k++) {
                                // A null element gives "" from getTrackInfo and is skipped by
                                // appendWithSeparator.
                                JSONObject trackKeyItem = trackKeyItemList.getJSONObject(k);
                                appendWithSeparator(expoData, appandExposeInfo(trackKeyItem, type), type);
                            }
                        }
                    }
                }

                // With this flag on, this level's own getTrackInfo result is placed in front of
                // the __aldTrack__ result. The two are joined with "@@" for both the expoData and
                // scm types.
                if (CyberConfigCenter.INSTANCE.isAldMoreTrackData()) {
                    // 上传所有ald埋点数据时，在前面拼上本层trackInfo中的数据
                    String trackInfoStr = getTrackInfo(component, type);
                    String aldTrackStr = expoData.toString();

                    if (!TextUtils.isEmpty(trackInfoStr)) {
                        allExpoData = trackInfoStr + (TextUtils.isEmpty(aldTrackStr) ? "" : "@@" + aldTrackStr);
                    } else {
                        allExpoData = aldTrackStr;
                    }
                } else {
                    allExpoData = expoData.toString();
                }
            }
        }

        // 没有取到__aldTrack__数据时，直接递归查找
        if (TextUtils.isEmpty(allExpoData)) {
            allExpoData = getTrackInfo(component, type);
        }

        return allExpoData;
    }

    private void appendWithSeparator(StringBuilder builder, String part, int type) {
        if (TextUtils.isEmpty(part)) {
            return;
        }
        if (builder.length() > 0) {
            builder.append(type == TRACKINFO_SCM ? "." : "@@");
        }
        builder.append(part);
    }

    /**
     * The builder starts empty, so the result is exactly getTrackInfo's string for the item, or ""
     * when nothing is found.
     */
    private String appandExposeInfo(JSONObject trackKeyItem, int type) {
        StringBuilder expoData = new StringBuilder();
        String expoStr = getTrackInfo(trackKeyItem, type);
        if (!TextUtils.isEmpty(expoStr)) {
            if (expoData.length() > 0) {
                if(type == TRACKINFO_SCM) {
                    expoData.append(".");
                } else {
                    expoData.append("@@");
                }
            }
            expoData.append(expoStr);
        }
        return expoData.toString();
    }

    /**
     * Copies trackInfo.childExpoList into a new array; if it is missing or not a JSONArray, an
     * empty array is returned.
     */
    private JSONArray getAllChildExpoList(JSONObject component) {
        JSONArray allChildExpoList = new JSONArray();
        if (component.getJSONObject("trackInfo") != null) {
            if (component.getJSONObject("trackInfo").get("childExpoList") instanceof JSONArray) {
                allChildExpoList.addAll(component.getJSONObject("trackInfo").getJSONArray("childExpoList"));
            }
        }
        return allChildExpoList;
    }

    private String getCustomArg1(Component component) {
        // The default is componentType + "_" + id, for example "card_12", and a non-empty String
        // trackInfo.arg1 replaces it.
        String arg1 = component.getTemplate().getComponentType() + "_" + component.getTemplate().getId();
        if (component.getData() != null) {
            if (component.getData().getJSONObject("trackInfo") != null) {
                if (component.getData().getJSONObject("trackInfo").get("arg1") instanceof String) {
                    if (!TextUtils.isEmpty(component.getData().getJSONObject("trackInfo").getString("arg1"))) {
                        arg1 = component.getData().getJSONObject("trackInfo").getString("arg1");
                    }
                }
            }
        }
        return arg1;
    }

    /**
     * Acts only when impressionEurl is non-empty and either the component has not been handled or
     * isAttach() is true. With lut=1, the URL and offerId ride along in the UT parameters;
     * otherwise P4PHttpUtil hits the URL now. The same map is modified and returned.
     */
    public HashMap<String, String> p4pExpose(Component component, HashMap<String, String> utParams) {
        if (component == null) {
            return utParams;
        }
        JSONObject data = getData(component);
        String impressionEurl = getImpressionEurlFromJSON(data);
        String offerId = getOfferIdFromJSON(data);

        int hashcode = component.hashCode();

        if (!TextUtils.isEmpty(impressionEurl)) {
            if (!exposedP4pEurlHashSet.contains(hashcode) || component.isAttach()) {
                // 未曝光过或处于attach状态时进行曝光
                if (isNewP4PExpose(impressionEurl)) {
                    utParams.put("p4pImpressionEurl", impressionEurl);
                    utParams.put("p4pOfferId", offerId);
                } else {
                    P4PHttpUtil.connectP4PUrl(offerId, impressionEurl);
                }
                exposedP4pEurlHashSet.add(hashcode);
            }
        }
        return utParams;
    }

    /**
     * True only when the URL's "lut" query parameter is exactly "1": "…?lut=1" is true, while
     * "lut=0" or no lut is false.
     */
    private boolean isNewP4PExpose(String impressionEurl) {
        if (!TextUtils.isEmpty(impressionEurl)) {
            Uri uri = Uri.parse(impressionEurl);
            if (uri == null) {
                return false;
            }
            String lutStr = uri.getQueryParameter("lut");
            String defaultStr = "1";
            if (defaultStr.equals(lutStr)) {
                return true;
            }
        }
        return false;
    }


    @Override
    public void onEvent(UTEvent event) {

        // 5000: 组件hashcode通知事件
        if (event.getType() == 5000) {
            // Payloads that are not Integer are ignored. Once a hashcode is added, later exposures
            // of that component report is_bk "1", and exposeComponentImmediately no longer reports
            // it.
            if (event.getData() instanceof Integer) {
                exposedComponentHashSet.add((Integer) event.getData());
            }
        }
    }

    /**
     * Unregisters from UTEventCenter. Without this call, the event center keeps this helper and
     * its hash sets alive.
     */
    public void release() {
        UTEventCenter.getDefault().unregister(this);
    }
}
