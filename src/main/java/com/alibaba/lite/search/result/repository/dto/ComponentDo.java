/*
 * Holds one component of a search result page layout as plain properties with unchecked getters
 * and setters; SRPageProtocol keeps a list of these, and every field stays null until set.
 */
package com.alibaba.lite.search.result.repository.dto;

import com.alibaba.fastjson.JSONObject;

/**
 * Every value except componentData is held as a String, with no parsing or validation here.
 */
public class ComponentDo {
    private String arrangement;
    private String componentType;
    /**
     * componentData stays an untyped fastjson JSONObject, so its keys are not fixed by this class.
     */
    private JSONObject componentData;
    /**
     * renderType and styleBinding also appear on SRPageProtocol at page level; the two levels are
     * separate fields with no link between them here.
     */
    private String renderType;
    private String id;
    private String styleBinding;
    private String templateUrl;
    private String version;
    private String spmc;

    private String showStyleType;

    public String getArrangement() {
        return arrangement;
    }

    public void setArrangement(String arrangement) {
        this.arrangement = arrangement;
    }

    public String getComponentType() {
        return componentType;
    }

    public void setComponentType(String componentType) {
        this.componentType = componentType;
    }

    public JSONObject getComponentData() {
        return componentData;
    }

    public void setComponentData(JSONObject componentData) {
        this.componentData = componentData;
    }

    public String getRenderType() {
        return renderType;
    }

    public void setRenderType(String renderType) {
        this.renderType = renderType;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStyleBinding() {
        return styleBinding;
    }

    public void setStyleBinding(String styleBinding) {
        this.styleBinding = styleBinding;
    }

    public String getTemplateUrl() {
        return templateUrl;
    }

    public void setTemplateUrl(String templateUrl) {
        this.templateUrl = templateUrl;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getSpmc() {
        return spmc;
    }

    public void setSpmc(String spmc) {
        this.spmc = spmc;
    }

    public String getShowStyleType() {
        return showStyleType;
    }

    public void setShowStyleType(String showStyleType) {
        this.showStyleType = showStyleType;
    }
}
