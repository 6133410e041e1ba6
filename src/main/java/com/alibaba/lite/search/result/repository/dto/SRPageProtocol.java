/*
 * Describes a whole search result page: identity and tracking values, layout type, free-form extra
 * and experiment JSON, and the ordered list of ComponentDo entries. It is the body of
 * PageDataResponse and the type of MainDataResponse's prefetchPageLayout. Every field is a plain
 * property with no validation. setComponents keeps the list reference it is given, so later
 * changes to that list show through this object.
 */
package com.alibaba.lite.search.result.repository.dto;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

public class SRPageProtocol {
    private String title; /// 页面标题
    private String name;
    private String pageUrl;
    private String pageId;
    private String time;
    private String sceneName;
    private String pageLayoutType; /// 页面类型
    /**
     * extraInfo is a raw JSONObject whose keys this class does not fix.
     */
    private JSONObject extraInfo;
    private JSONObject appAbInfo;//实验信息
    private String spma;
    /**
     * spma and spmb sit at page level, while ComponentDo carries spmc per component.
     */
    private String spmb;
    private String pageLifecycleId;
    private String traceId;
    /**
     * components is null until set, so iterate only after a null check.
     */
    private  List<ComponentDo> components;
    /**
     * cacheTime is a String, so it must be parsed before it is used as a number.
     */
    private String cacheTime;
    /**
     * renderType and styleBinding share names with ComponentDo fields but are separate page-level
     * values; nothing here copies one to the other.
     */
    private String renderType;
    private String styleBinding;
    /**
     * hitRealtimeRefreshExp is text, mirrored by a field of the same name on
     * MainDataResponse.InnerMapData.
     */
    private String hitRealtimeRefreshExp;


    public JSONObject getAppAbInfo() {
        return appAbInfo;
    }

    public void setAppAbInfo(JSONObject appAbInfo) {
        this.appAbInfo = appAbInfo;
    }

    public String getPageLifecycleId() {
        return pageLifecycleId;
    }

    public void setPageLifecycleId(String pageLifecycleId) {
        this.pageLifecycleId = pageLifecycleId;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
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

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public List<ComponentDo> getComponents() {
        return components;
    }

    public void setComponents(List<ComponentDo> components) {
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

    public String getHitRealtimeRefreshExp() {
        return hitRealtimeRefreshExp;
    }

    public void setHitRealtimeRefreshExp(String hitRealtimeRefreshExp) {
        this.hitRealtimeRefreshExp = hitRealtimeRefreshExp;
    }
}
