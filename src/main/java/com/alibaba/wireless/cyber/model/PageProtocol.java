/*
 * Plain mutable model of a page's protocol: naming, URL and id, scene, layout type, extra JSON,
 * two spm segments, component list, cache time, render type and style binding. The full
 * constructor and copy() store the given references without copying them. equals and hashCode
 * compare the same ten fields, and both leave out pageUrl, sceneName and extraInfo. Two pages that
 * differ only in those three fields are therefore equal and hash alike.
 */
package com.alibaba.wireless.cyber.model;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

public class PageProtocol {
    private String name;
    private String title;
    private String pageUrl;
    private String pageId;
    private String sceneName;
    private String pageLayoutType;
    private JSONObject extraInfo;
    private String spma;
    private String spmb;
    private List<ComponentProtocol> components;
    private String cacheTime;
    private String renderType;
    private String styleBinding;

    public PageProtocol() {
    }

    /**
     * Stores every argument exactly as passed, with no null checks and no defensive copies, so the
     * caller's list and JSONObject stay shared with this object.
     */
    public PageProtocol(String name, String title, String pageUrl, String pageId, String sceneName, String pageLayoutType, JSONObject extraInfo, String spma, String spmb, List<ComponentProtocol> components, String cacheTime, String renderType, String styleBinding) {
        this.name = name;
        this.title = title;
        this.pageUrl = pageUrl;
        this.pageId = pageId;
        this.sceneName = sceneName;
        this.pageLayoutType = pageLayoutType;
        this.extraInfo = extraInfo;
        this.spma = spma;
        this.spmb = spmb;
        this.components = components;
        this.cacheTime = cacheTime;
        this.renderType = renderType;
        this.styleBinding = styleBinding;
    }

    /**
     * The copy is shallow: the components list and the extraInfo JSONObject are the same
     * instances. Adding a component through the copy's getComponents() also changes the original.
     */
    public PageProtocol copy() {
        return new PageProtocol(name, title, pageUrl, pageId, sceneName, pageLayoutType, extraInfo, spma, spmb, components, cacheTime, renderType, styleBinding);
    }

    /**
     * Equality needs the exact same runtime class, so a subclass instance never equals a
     * PageProtocol. The components lists are compared with List.equals, element by element in
     * order, which relies on ComponentProtocol.equals.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        if (!(o instanceof PageProtocol)) {
            return false;
        }
        PageProtocol that = (PageProtocol) o;

        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        if (title != null ? !title.equals(that.title) : that.title != null)
            return false;
        if (pageId != null ? !pageId.equals(that.pageId) : that.pageId != null) return false;
        if (spma != null ? !spma.equals(that.spma) : that.spma != null) return false;
        if (spmb != null ? !spmb.equals(that.spmb) : that.spmb != null) return false;
        if (components != null ? !components.equals(that.components) : that.components != null)
            return false;
        if (cacheTime != null ? !cacheTime.equals(that.cacheTime) : that.cacheTime != null)
            return false;
        if (renderType != null ? !renderType.equals(that.renderType) : that.renderType != null)
            return false;
        if (styleBinding != null ? !styleBinding.equals(that.styleBinding) : that.styleBinding != null)
            return false;
        return pageLayoutType != null ? pageLayoutType.equals(that.pageLayoutType) : that.pageLayoutType == null;
    }

    /**
     * Hashes the same ten fields in the same order that equals compares them, which keeps equal
     * objects hashing alike. A null field adds 0 but still shifts the running total by 31. Int
     * overflow wraps silently, so large values are expected.
     */
    @Override
    public int hashCode() {
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (pageId != null ? pageId.hashCode() : 0);
        result = 31 * result + (spma != null ? spma.hashCode() : 0);
        result = 31 * result + (spmb != null ? spmb.hashCode() : 0);
        result = 31 * result + (components != null ? components.hashCode() : 0);
        result = 31 * result + (cacheTime != null ? cacheTime.hashCode() : 0);
        result = 31 * result + (renderType != null ? renderType.hashCode() : 0);
        result = 31 * result + (styleBinding != null ? styleBinding.hashCode() : 0);
        result = 31 * result + (pageLayoutType != null ? pageLayoutType.hashCode() : 0);
        return result;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public String getSceneName() {
        return sceneName;
    }

    public void setSceneName(String sceneName) {
        this.sceneName = sceneName;
    }

    public String getPageLayoutType() {
        return pageLayoutType;
    }

    public void setPageLayoutType(String pageLayoutType) {
        this.pageLayoutType = pageLayoutType;
    }

    public JSONObject getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(JSONObject extraInfo) {
        this.extraInfo = extraInfo;
    }

    public String getSpma() {
        return spma;
    }

    public void setSpma(String spma) {
        this.spma = spma;
    }

    public String getSpmb() {
        return spmb;
    }

    public void setSpmb(String spmb) {
        this.spmb = spmb;
    }

    /**
     * Returns the live list, not a copy, so changes made by callers are seen by this object and by
     * any copies that share it.
     */
    public List<ComponentProtocol> getComponents() {
        return components;
    }

    public void setComponents(List<ComponentProtocol> components) {
        this.components = components;
    }

    public String getCacheTime() {
        return cacheTime;
    }

    public void setCacheTime(String cacheTime) {
        this.cacheTime = cacheTime;
    }

    public String getRenderType() {
        return renderType;
    }

    public void setRenderType(String renderType) {
        this.renderType = renderType;
    }

    public String getStyleBinding() {
        return styleBinding;
    }

    public void setStyleBinding(String styleBinding) {
        this.styleBinding = styleBinding;
    }
}
