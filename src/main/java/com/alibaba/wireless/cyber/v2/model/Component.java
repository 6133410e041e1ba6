/*
 * Serializable pairing of a Template with its JSON data, plus an id and attach, SSR, virtual-node
 * and force-update settings. Callers test readiness with isAvailable and compare components by
 * template and data through equalz.
 */
package com.alibaba.wireless.cyber.v2.model;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

public class Component implements Serializable {
    private static final long serialVersionUID = 6313074596348617540L;
    private String componentId;
    private Template template;
    private JSONObject data;
    private Boolean supportSSR;
    private boolean isAttach;
    private boolean isVirtualNode;
    private boolean forceUpdate;

    public Component() {
    }


    public Component(Template template, JSONObject data) {
        this.template = template;
        this.data = data;
    }

    public Component(String componentId, Template template, JSONObject data, Boolean supportSSR, boolean isAttach) {
        this.componentId = componentId;
        this.template = template;
        this.data = data;
        this.supportSSR = supportSSR;
        this.isAttach = isAttach;
    }

    /**
     * Shares template and data with this instance and carries over only id, supportSSR and
     * isAttach, so isVirtualNode and forceUpdate start false on the copy.
     */
    @Override
    public Component clone() {
        return new Component(this.componentId, this.template, this.data, this.supportSSR, this.isAttach);
    }

    /**
     * Like clone, but data is replaced by data.clone() while the template instance is still
     * shared.
     */
    public Component deepClone() {
        return new Component(this.componentId, this.template, this.data == null ? null : (JSONObject) this.data.clone(), this.supportSSR, this.isAttach);
    }

    /**
     * Equal when templates and data are each both null or equal by equals; componentId, supportSSR
     * and the boolean settings are ignored, and a null t gives false.
     */
    public boolean equalz(Component t) {
        if (t == null) {
            return false;
        }
        return (this.template == null && t.template == null || this.template != null && this.template.equals(t.template))
                && (this.data == null && t.data == null || this.data != null && this.data.equals(t.data));
    }

    /**
     * Requires a non-null template; e.g. type banner with id 12 gives banner_12, and a null part
     * appears as the text null.
     */
    public String getComponentKey() {
        return this.template.getComponentType() + "_" + this.template.getId();
    }

    public boolean hasData() {
        return this.data != null && !this.data.isEmpty();
    }

    /**
     * True only with a template and non-null, non-empty data.
     */
    public boolean isAvailable() {
        return this.template != null && this.hasData();
    }

    public String getComponentId() {
        return componentId;
    }

    public void setComponentId(String componentId) {
        this.componentId = componentId;
    }

    public Template getTemplate() {
        return template;
    }

    public void setTemplate(Template template) {
        this.template = template;
    }

    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    public Boolean getSupportSSR() {
        return supportSSR;
    }

    public void setSupportSSR(boolean supportSSR) {
        this.supportSSR = supportSSR;
    }

    public boolean isAttach() {
        return isAttach;
    }

    public void setAttach(boolean attach) {
        isAttach = attach;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public boolean isVirtualNode() {
        return isVirtualNode;
    }

    public void setVirtualNode(boolean virtualNode) {
        isVirtualNode = virtualNode;
    }
}
