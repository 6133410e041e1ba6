package com.alibaba.wireless.cybertron.protocol;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.roc.model.ComponentDO;

/**
 * A roc component node made from a cybertron protocol component; adds the cybertron-only
 * fields (page-data mapping, prefetch layout, combine dependencies).
 */
public class CTWrapComponentDO extends ComponentDO {

    private JSONObject dataMapping;
    private String prefetchPageLayout;
    private Object combineDependencies;

    /** e.g. {"xpath": "a.b"}: where in the page data this component's data sits. */
    public JSONObject getDataMapping() {
        return dataMapping;
    }

    public void setDataMapping(JSONObject dataMapping) {
        this.dataMapping = dataMapping;
    }

    public String getPrefetchPageLayout() {
        return prefetchPageLayout;
    }

    public void setPrefetchPageLayout(String prefetchPageLayout) {
        this.prefetchPageLayout = prefetchPageLayout;
    }

    public Object getCombineDependencies() {
        return combineDependencies;
    }

    public void setCombineDependencies(Object combineDependencies) {
        this.combineDependencies = combineDependencies;
    }
}
