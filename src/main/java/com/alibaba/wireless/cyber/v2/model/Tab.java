/*
 * Serializable bean of tab settings: seven string fields and two booleans, each reached through a
 * plain getter and setter with no checks or derived values.
 */
package com.alibaba.wireless.cyber.v2.model;

import java.io.Serializable;

/**
 * Strings default to null and booleans to false until set; the fixed serialVersionUID keeps
 * serialized tabs readable across builds while the fields stay compatible.
 */
public class Tab implements Serializable {
    private static final long serialVersionUID = -5613143548661315205L;
    private String biz;
    private String subBiz;
    private String title;
    private String scene;
    private boolean selected;
    private String subProtocolRoot;
    private String param;
    private String defaultSceneName;
    private boolean renderData;

    public String getBiz() {
        return biz;
    }

    public void setBiz(String biz) {
        this.biz = biz;
    }

    public String getSubBiz() {
        return subBiz;
    }

    public void setSubBiz(String subBiz) {
        this.subBiz = subBiz;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getSubProtocolRoot() {
        return subProtocolRoot;
    }

    public void setSubProtocolRoot(String subProtocolRoot) {
        this.subProtocolRoot = subProtocolRoot;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public String getDefaultSceneName() {
        return defaultSceneName;
    }

    public void setDefaultSceneName(String defaultSceneName) {
        this.defaultSceneName = defaultSceneName;
    }

    public boolean isRenderData() {
        return renderData;
    }

    public void setRenderData(boolean renderData) {
        this.renderData = renderData;
    }
}
