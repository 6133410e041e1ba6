/*
 * Holds a component's rendering protocol: identity, template location and version, render type,
 * bindings, spm value, layout arrangement, child protocols and a free-form extraInfo JSON object.
 * Several flags are read from extraInfo keys rather than from fields: refresh, cache-first
 * loading, cache need and an override template version. updateShouldRefresh writes its flag back
 * into extraInfo. getRealRenderType derives the concrete renderer from renderType, templateUrl,
 * componentType and that template version. Two comparisons exist with different field sets:
 * areContentsTheSame, and equals with its matching hashCode.
 */
package com.alibaba.wireless.cyber.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

public class ComponentProtocol implements Serializable {
    private String id;
    private String type;
    private String componentType;
    private String templateUrl;
    private String version;
    private String renderType;
    private String dataBinding;
    /**
     * Free-form settings keyed by string; getShouldRefresh, getTemplateVersion, isLoadCacheFirst
     * and getNeedCache read it and treat null as no setting.
     */
    private JSONObject extraInfo;
    private String spmc;
    private String arrangement;
    private String prefetchPageLayout;
    private List<ComponentProtocol> children;   //存储子组件的协议
    private boolean supportSSR;
    private JSONObject styleBinding;
    private JSONObject componentData;
    private JSONObject layoutBinding;

    public ComponentProtocol() {
    }

    /**
     * Sets every field except layoutBinding, which stays null.
     */
    public ComponentProtocol(String id, String type, String componentType, String templateUrl, String version, String renderType, String dataBinding, JSONObject extraInfo, String spmc, String arrangement, String prefetchPageLayout, List<ComponentProtocol> children, boolean supportSSR, JSONObject styleBinding, JSONObject componentData) {
        this.id = id;
        this.type = type;
        this.componentType = componentType;
        this.templateUrl = templateUrl;
        this.version = version;
        this.renderType = renderType;
        this.dataBinding = dataBinding;
        this.extraInfo = extraInfo;
        this.spmc = spmc;
        this.arrangement = arrangement;
        this.prefetchPageLayout = prefetchPageLayout;
        this.children = children;
        this.supportSSR = supportSSR;
        this.styleBinding = styleBinding;
        this.componentData = componentData;
    }

    /**
     * Only the three given fields are set; all others stay null and supportSSR false.
     */
    public ComponentProtocol(String componentType, String renderType, String arrangement) {
        this.componentType = componentType;
        this.renderType = renderType;
        this.arrangement = arrangement;
    }

    /**
     * Parameter order differs from the three-argument form: dataBinding comes second and
     * renderType third, followed by version and arrangement.
     */
    public ComponentProtocol(String componentType, String dataBinding, String renderType, String version, String arrangement) {
        this.componentType = componentType;
        this.dataBinding = dataBinding;
        this.version = version;
        this.renderType = renderType;
        this.arrangement = arrangement;
    }

    /**
     * True only when extraInfo.shouldRefreshComponent is the string "true".
     */
    public boolean getShouldRefresh() {
        //默认情况下不强制刷新
        if (this.extraInfo == null) {
            return false;
        }
        return "true".equals(this.extraInfo.getString("shouldRefreshComponent"));
    }

    /**
     * Creates extraInfo if missing and stores the flag as the string "true" or "false", the form
     * getShouldRefresh reads back.
     */
    public void updateShouldRefresh(boolean shouldRefresh) {
        if (this.extraInfo == null) {
            this.extraInfo = new JSONObject();
        }
        this.extraInfo.put("shouldRefreshComponent", shouldRefresh ? "true" : "false");
    }

    /**
     * A non-empty extraInfo.dinamicTemplateVersion wins over the version field, e.g. version "1"
     * with override "5" gives "5".
     */
    public String getTemplateVersion() {
        if (this.extraInfo != null) {
            String extraInfoDinamicTemplateVersion = this.extraInfo.getString("dinamicTemplateVersion");
            if (!TextUtils.isEmpty(extraInfoDinamicTemplateVersion)) {
                // 可以使用独立的模板版本号
                return extraInfoDinamicTemplateVersion;
            }
        }
        return this.version;
    }

    /**
     * Example: renderType "dinamic", a templateUrl ending in ".zip", componentType "banner" and
     * template version "5" give "dinamic3"; the same with a non-zip URL gives "dinamic2". "native"
     * stays "native", and null or any other value gives "unknown".
     */
    public String getRealRenderType() {
        String realRenderType = "unknown";
        if (renderType != null) {
            if (renderType.startsWith("dinamic")) {
                //zip模板且有组件类型和版本号为dinamic3，其他为dinamic2
                if (!TextUtils.isEmpty(templateUrl) && templateUrl.endsWith(".zip")
                        && !TextUtils.isEmpty(componentType) && !TextUtils.isEmpty(getTemplateVersion())) {
                    realRenderType = "dinamic3";
                } else {
                    realRenderType = "dinamic2";
                }
            } else if ("native".equals(renderType)) {
                realRenderType = "native";
            }
        }
        return realRenderType;
    }


    /**
     * Compares id, type, componentType, templateUrl, version, renderType, dataBinding, extraInfo,
     * spmc, arrangement and prefetchPageLayout; children, styleBinding, supportSSR, componentData
     * and layoutBinding are ignored. newItem must be non-null. extraInfo counts as equal when both
     * are null or their serialized JSON strings match.
     */
    public boolean areContentsTheSame(ComponentProtocol newItem) {
        return Objects.equals(newItem.id, this.id)
                && Objects.equals(newItem.type, this.type)
                && Objects.equals(newItem.componentType, this.componentType)
                && Objects.equals(newItem.templateUrl, this.templateUrl)
                && Objects.equals(newItem.version, this.version)
                && Objects.equals(newItem.renderType, this.renderType)
                && Objects.equals(newItem.dataBinding, this.dataBinding)
                && (newItem.extraInfo == null ? this.extraInfo == null : this.extraInfo != null && newItem.extraInfo.toJSONString().equals(this.extraInfo.toJSONString()))
                && Objects.equals(newItem.spmc, this.spmc)
                && Objects.equals(newItem.arrangement, this.arrangement)
                && Objects.equals(newItem.prefetchPageLayout, this.prefetchPageLayout);
    }

    /**
     * True only when extraInfo.dataLoadStrategy is "loadDataWithCache".
     */
    public boolean isLoadCacheFirst() {
        if (this.extraInfo == null) {
            return false;
        }
        return "loadDataWithCache".equals(this.extraInfo.getString("dataLoadStrategy"));
    }

    /**
     * Uses the override-aware template version, e.g. "banner_5".
     */
    @Override
    public String toString() {
        return this.componentType + "_" + this.getTemplateVersion();
    }

    /**
     * Unlike areContentsTheSame, this compares styleBinding and children but not type or
     * prefetchPageLayout; supportSSR, componentData and layoutBinding are never compared.
     * extraInfo is compared by serialized JSON text, with null equal only to null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        if (!(o instanceof ComponentProtocol)) {
            return false;
        }

        ComponentProtocol that = (ComponentProtocol) o;
        return (Objects.equals(id, that.id)) &&
                (Objects.equals(componentType, that.componentType)) && (Objects.equals(renderType, that.renderType)) &&
                (Objects.equals(templateUrl, that.templateUrl)) && (Objects.equals(version, that.version)) &&
                (Objects.equals(dataBinding, that.dataBinding)) &&
                Objects.equals(styleBinding, that.styleBinding) &&
                (extraInfo == null ? that.extraInfo == null : that.extraInfo != null && extraInfo.toJSONString().equals(that.extraInfo.toJSONString())) && (Objects.equals(spmc, that.spmc)) &&
                (Objects.equals(children, that.children)) &&
                (Objects.equals(arrangement, that.arrangement));

    }

    /**
     * Combines the fields that equals compares, multiplying by 31 at each step, with a null field
     * counting as 0.
     */
    @Override
    public int hashCode() {
        int result = (id != null ? id.hashCode() : 0);
        result = 31 * result + (componentType != null ? componentType.hashCode() : 0);
        result = 31 * result + (renderType != null ? renderType.hashCode() : 0);
        result = 31 * result + (templateUrl != null ? templateUrl.hashCode() : 0);
        result = 31 * result + (version != null ? version.hashCode() : 0);
        result = 31 * result + (dataBinding != null ? dataBinding.hashCode() : 0);
        result = 31 * result + (styleBinding != null ? styleBinding.hashCode() : 0);
        result = 31 * result + (extraInfo != null ? extraInfo.hashCode() : 0);
        result = 31 * result + (spmc != null ? spmc.hashCode() : 0);
        result = 31 * result + (children != null ? children.hashCode() : 0);
        result = 31 * result + (arrangement != null ? arrangement.hashCode() : 0);

        return result;
    }

    /**
     * Defaults to true: only a cacheConfig object in extraInfo with a needCache entry can turn it
     * off, through that entry's boolean value.
     */
    public boolean getNeedCache() {
        JSONObject cacheConfig = null;
        if (this.extraInfo != null) {
            if (this.extraInfo.containsKey("cacheConfig")) {
                cacheConfig = this.extraInfo.getJSONObject("cacheConfig");
            }
        }
        return cacheConfig == null || !cacheConfig.containsKey("needCache") || cacheConfig.getBoolean("needCache");
    }

    /**
     * A component counts as floating when styleBinding has a non-empty layoutType.
     */
    public boolean isFloatingComponent() {
        return this.styleBinding != null && !TextUtils.isEmpty(this.styleBinding.getString("layoutType"));
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getComponentType() {
        return componentType;
    }

    public void setComponentType(String componentType) {
        this.componentType = componentType;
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

    public String getRenderType() {
        return renderType;
    }

    public void setRenderType(String renderType) {
        this.renderType = renderType;
    }

    public String getDataBinding() {
        return dataBinding;
    }

    public void setDataBinding(String dataBinding) {
        this.dataBinding = dataBinding;
    }

    /**
     * Returns the stored object itself, so changes made through it affect the extraInfo-based
     * flags above.
     */
    public JSONObject getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(JSONObject extraInfo) {
        this.extraInfo = extraInfo;
    }

    public String getSpmc() {
        return spmc;
    }

    public void setSpmc(String spmc) {
        this.spmc = spmc;
    }

    public String getArrangement() {
        return arrangement;
    }

    public void setArrangement(String arrangement) {
        this.arrangement = arrangement;
    }

    public String getPrefetchPageLayout() {
        return prefetchPageLayout;
    }

    public void setPrefetchPageLayout(String prefetchPageLayout) {
        this.prefetchPageLayout = prefetchPageLayout;
    }

    public List<ComponentProtocol> getChildren() {
        return children;
    }

    public void setChildren(List<ComponentProtocol> children) {
        this.children = children;
    }

    public boolean getSupportSSR() {
        return supportSSR;
    }

    public void setSupportSSR(boolean supportSSR) {
        this.supportSSR = supportSSR;
    }

    public JSONObject getStyleBinding() {
        return styleBinding;
    }

    public void setStyleBinding(JSONObject styleBinding) {
        this.styleBinding = styleBinding;
    }

    public JSONObject getComponentData() {
        return componentData;
    }

    public void setComponentData(JSONObject componentData) {
        this.componentData = componentData;
    }

    public JSONObject getLayoutBinding() {
        return layoutBinding;
    }

    public void setLayoutBinding(JSONObject layoutBinding) {
        this.layoutBinding = layoutBinding;
    }
}
