/*
 * Describes a component template: identity, render type, location, version, layout fields and JSON
 * bindings, plus a DXTemplateItem that is not serialized. getKey builds a string key. equals and
 * hashCode decide identity from render type, component type, URL and version, and a config switch
 * can narrow hashCode for native templates.
 */
package com.alibaba.wireless.cyber.v2.model;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.cyber.v2.config.CyberConfigCenter;
import com.taobao.android.dinamicx.template.download.DXTemplateItem;

import java.io.Serializable;
import java.util.Objects;

public class Template implements Serializable {
    private static final long serialVersionUID = 8034579565033536589L;
    private String id;
    private String renderType;
    private String componentType;
    private String templateUrl;
    private String version;
    private String arrangement;
    private String spmc;
    private StyleBinding styleBinding;
    private JSONObject dataBinding;
    private JSONObject extraInfo;
    private JSONObject rhbBinding;
    /**
     * Transient, so it is null after deserialization and must be set again.
     */
    private transient DXTemplateItem dxTemplateItem;

    public Template() {
    }

    public Template(String id, String renderType, String componentType, String templateUrl, String version, String arrangement, String spmc, StyleBinding styleBinding) {
        this.id = id;
        this.renderType = renderType;
        this.componentType = componentType;
        this.templateUrl = templateUrl;
        this.version = version;
        this.arrangement = arrangement;
        this.spmc = spmc;
        this.styleBinding = styleBinding;
    }

    /**
     * Joins component type, version and arrangement with underscores, e.g. banner, 2 and grid give
     * banner_2_grid; nulls appear as the text null, and id and templateUrl play no part.
     */
    public String getKey() {
        return componentType + "_" + version + "_" + arrangement;
    }

    /**
     * Compares renderType, componentType, templateUrl and version with Objects.equals; id,
     * arrangement, spmc, the bindings and extraInfo are ignored, so templates differing only there
     * are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Template)) {
            return false;
        }
        Template that = (Template) o;
        return !(!Objects.equals(this.renderType, that.renderType) ||
                !Objects.equals(this.componentType, that.componentType) ||
                !Objects.equals(this.templateUrl, that.templateUrl) ||
                !Objects.equals(this.version, that.version));
    }

    /**
     * When the config switch is on and renderType is native, only componentType plus renderType is
     * hashed, which still agrees with equals because equal templates share both. Otherwise the
     * four compared fields are combined with factor 31, a null field counting 0. The unsigned
     * shift by 8 keeps every result within 0 to 2^24 - 1. The switch is read on each call, so a
     * native template's hash follows the current config.
     */
    @Override
    public int hashCode() {
        //native 模版可按配置忽略版本和模版地址
        int result;
        if (CyberConfigCenter.INSTANCE.isNativeTemplateHashIgnoreVersionAndUrl() && "native".equals(renderType)) {
            result = Math.abs((componentType + renderType).hashCode());
        } else {
            result = Math.abs((((renderType != null ? renderType.hashCode() : 0) * 31
                    + (componentType != null ? componentType.hashCode() : 0)) * 31
                    + (templateUrl != null ? templateUrl.hashCode() : 0)) * 31
                    + (version != null ? version.hashCode() : 0));
        }
        return result >>> 8;
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRenderType() {
        return renderType;
    }

    public void setRenderType(String renderType) {
        this.renderType = renderType;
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

    public String getArrangement() {
        return arrangement;
    }

    public void setArrangement(String arrangement) {
        this.arrangement = arrangement;
    }

    public String getSpmc() {
        return spmc;
    }

    public void setSpmc(String spmc) {
        this.spmc = spmc;
    }

    public DXTemplateItem getDxTemplateItem() {
        return dxTemplateItem;
    }

    public void setDxTemplateItem(DXTemplateItem dxTemplateItem) {
        this.dxTemplateItem = dxTemplateItem;
    }

    public StyleBinding getStyleBinding() {
        return styleBinding;
    }

    public void setStyleBinding(StyleBinding styleBinding) {
        this.styleBinding = styleBinding;
    }

    public JSONObject getDataBinding() {
        return dataBinding;
    }

    public void setDataBinding(JSONObject dataBinding) {
        this.dataBinding = dataBinding;
    }

    public JSONObject getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(JSONObject extraInfo) {
        this.extraInfo = extraInfo;
    }

    public JSONObject getRhbBinding() {
        return rhbBinding;
    }

    public void setRhbBinding(JSONObject rhbBinding) {
        this.rhbBinding = rhbBinding;
    }

    /**
     * True only when extraInfo exists and its forceVisible entry, read with getBoolean, is true; a
     * missing key gives false.
     */
    public boolean forceVisible() {
        return extraInfo != null && extraInfo.getBoolean("forceVisible") != null && extraInfo.getBoolean("forceVisible");
    }
}
