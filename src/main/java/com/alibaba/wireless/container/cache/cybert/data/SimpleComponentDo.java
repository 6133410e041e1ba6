package com.alibaba.wireless.container.cache.cybert.data;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

/** One component of a cybert page layout, with just the fields that template pre-loading reads. */
public class SimpleComponentDo {
    public String componentType;
    public String renderType;
    public String templateUrl;
    public String version;
    public JSONObject extraInfo;
    public List<SimpleComponentDo> children;
}
