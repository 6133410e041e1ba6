/*
 * Holds one node of a page layout as a plain mutable bean, linked to child nodes to form the tree
 * that hangs under a page's root component. Each field is read and written through its own getter
 * and setter with no checks, except the child list, which is never null: it starts empty, and
 * setChildren swaps null for an empty list.
 */
package com.alibaba.wireless.roc.model;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One node of a page layout: what component type it is, how it renders ("native", "dinamic",
 * ...), where its data comes from (dataBinding / componentData) and its child cells.
 */
public class ComponentDO {

    private String componentId;
    private String componentType;
    private String renderType;
    private String spmc;
    private String dataBinding;
    /**
     * A raw Map with no key or value types, unlike layoutBinding, which is a JSONObject.
     */
    private Map styleBinding;
    private JSONObject layoutBinding;
    private String arrangement;
    private String componentData;
    private JSONObject extraInfo;
    private String templateUrl;
    private String version;
    /**
     * False until set, as for any boolean field.
     */
    private boolean builtInTemplate;
    /**
     * Initialised here so a node built without setChildren still answers an empty list.
     */
    private List<ComponentDO> children = new ArrayList<>();

    public String getComponentId() {
        return componentId;
    }

    public void setComponentId(String componentId) {
        this.componentId = componentId;
    }

    public String getComponentType() {
        return componentType;
    }

    public void setComponentType(String componentType) {
        this.componentType = componentType;
    }

    public String getRenderType() {
        return renderType;
    }

    public void setRenderType(String renderType) {
        this.renderType = renderType;
    }

    public String getSpmc() {
        return spmc;
    }

    public void setSpmc(String spmc) {
        this.spmc = spmc;
    }

    public String getDataBinding() {
        return dataBinding;
    }

    public void setDataBinding(String dataBinding) {
        this.dataBinding = dataBinding;
    }

    public Map getStyleBinding() {
        return styleBinding;
    }

    public void setStyleBinding(Map styleBinding) {
        this.styleBinding = styleBinding;
    }

    public JSONObject getLayoutBinding() {
        return layoutBinding;
    }

    public void setLayoutBinding(JSONObject layoutBinding) {
        this.layoutBinding = layoutBinding;
    }

    /** How a header component is arranged on its layer, e.g. "top"; may be null. */
    public String getArrangement() {
        return arrangement;
    }

    public void setArrangement(String arrangement) {
        this.arrangement = arrangement;
    }

    public String getComponentData() {
        return componentData;
    }

    public void setComponentData(String componentData) {
        this.componentData = componentData;
    }

    public JSONObject getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(JSONObject extraInfo) {
        this.extraInfo = extraInfo;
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

    public boolean isBuiltInTemplate() {
        return builtInTemplate;
    }

    public void setBuiltInTemplate(boolean builtInTemplate) {
        this.builtInTemplate = builtInTemplate;
    }

    /**
     * Never null: a node without children answers an empty list.
     */
    public List<ComponentDO> getChildren() {
        // Returns the live list, not a copy, so adding to or removing from it changes this node's
        // children.
        return children;
    }

    public void setChildren(List<? extends ComponentDO> children) {
        // Copies the given list into a new ArrayList, so later changes to the caller's list do not
        // reach this node, and replaces null with an empty list; the wildcard lets a list of a
        // ComponentDO subclass be passed in.
        this.children = children == null ? new ArrayList<ComponentDO>() : new ArrayList<ComponentDO>(children);
    }
}
