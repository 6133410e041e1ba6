package com.alibaba.wireless.nav.pojo;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One URL-mapping rule: a source pattern, the target it maps to, the rule type ("pathToUrl",
 * "regexToUrl", "urlToUrl", or a native page rule) and default parameters "key=value".
 */
public class UrlMap {
    private String source;
    private String target;
    private String type;
    private List<String> param;

    /** Reads "source", "target", "type" and "param" (an array of texts) from the JSON object. */
    public static UrlMap copyFromJSON(JSONObject json) {
        UrlMap map = new UrlMap();
        if (json == null) {
            return map;
        }
        map.source = json.getString("source");
        map.target = json.getString("target");
        map.type = json.getString("type");
        JSONArray params = json.getJSONArray("param");
        if (params != null) {
            List<String> list = new ArrayList<>();
            for (int i = 0; i < params.size(); i++) {
                String p = params.getString(i);
                if (p != null) {
                    list.add(p);
                }
            }
            map.param = list;
        }
        return map;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<String> getParam() {
        return param;
    }

    public void setParam(List<String> param) {
        this.param = param;
    }

    @Override
    public String toString() {
        return "UrlMap{" + type + ": " + source + " -> " + target + "}";
    }
}
