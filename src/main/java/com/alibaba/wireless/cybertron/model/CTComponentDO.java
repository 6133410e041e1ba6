/*
 * A plain serializable bean: one getter and setter per field, with no logic or validation. It
 * forms a tree, because children holds nested components of the same type. Binding and mapping
 * data are kept as unparsed JSON objects, while componentData and prefetchPageLayout are plain
 * strings. CTWrapComponentDO has fields with the same names and types for dataMapping,
 * prefetchPageLayout and combineDependencies.
 */
package com.alibaba.wireless.cybertron.model;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * One component of a cybertron layout protocol, as the server sends it.
 */
public class CTComponentDO implements Serializable {

    private String id;
    private String componentId;
    private String componentType;
    private String renderType;
    private String spmc;
    /**
     * The binding objects are stored exactly as received; nothing here checks their keys or
     * values.
     */
    private JSONObject dataBinding;
    /**
     * Same type as CTWrapComponentDO's dataMapping field.
     */
    private JSONObject dataMapping;
    /**
     * A raw Map rather than a JSONObject, so its keys and values come back as Object and readers
     * must cast them.
     */
    private Map styleBinding;
    private JSONObject layoutBinding;
    /**
     * Held as a String, unlike the bindings, so any parsing is left to whoever reads it.
     */
    private String componentData;
    private String prefetchPageLayout;
    private String arrangement;
    private String templateUrl;
    /**
     * Typed as Object, so it can hold whatever value was set; callers must check its type before
     * casting.
     */
    private Object combineDependencies;
    private String version;
    /**
     * A primitive, so it reads false when it was never set, rather than null.
     */
    private boolean builtInTemplate;
    private JSONObject extraInfo;
    /**
     * Null when no children were set, so code walking the tree must check for null as well as for
     * an empty list.
     */
    private List<CTComponentDO> children;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getComponentId() { return componentId; }
    public void setComponentId(String componentId) { this.componentId = componentId; }
    public String getComponentType() { return componentType; }
    public void setComponentType(String componentType) { this.componentType = componentType; }
    public String getRenderType() { return renderType; }
    public void setRenderType(String renderType) { this.renderType = renderType; }
    public String getSpmc() { return spmc; }
    public void setSpmc(String spmc) { this.spmc = spmc; }
    public JSONObject getDataBinding() { return dataBinding; }
    public void setDataBinding(JSONObject dataBinding) { this.dataBinding = dataBinding; }
    public JSONObject getDataMapping() { return dataMapping; }
    public void setDataMapping(JSONObject dataMapping) { this.dataMapping = dataMapping; }
    public Map getStyleBinding() { return styleBinding; }
    public void setStyleBinding(Map styleBinding) { this.styleBinding = styleBinding; }
    public JSONObject getLayoutBinding() { return layoutBinding; }
    public void setLayoutBinding(JSONObject layoutBinding) { this.layoutBinding = layoutBinding; }
    public String getComponentData() { return componentData; }
    public void setComponentData(String componentData) { this.componentData = componentData; }
    public String getPrefetchPageLayout() { return prefetchPageLayout; }
    public void setPrefetchPageLayout(String prefetchPageLayout) { this.prefetchPageLayout = prefetchPageLayout; }
    public String getArrangement() { return arrangement; }
    public void setArrangement(String arrangement) { this.arrangement = arrangement; }
    public String getTemplateUrl() { return templateUrl; }
    public void setTemplateUrl(String templateUrl) { this.templateUrl = templateUrl; }
    public Object getCombineDependencies() { return combineDependencies; }
    public void setCombineDependencies(Object combineDependencies) { this.combineDependencies = combineDependencies; }
    public String getVersion() { return version; }
    public void setVersion(String version) { this.version = version; }
    public boolean isBuiltInTemplate() { return builtInTemplate; }
    public void setBuiltInTemplate(boolean builtInTemplate) { this.builtInTemplate = builtInTemplate; }
    public JSONObject getExtraInfo() { return extraInfo; }
    public void setExtraInfo(JSONObject extraInfo) { this.extraInfo = extraInfo; }
    public List<CTComponentDO> getChildren() { return children; }
    public void setChildren(List<CTComponentDO> children) { this.children = children; }
}
