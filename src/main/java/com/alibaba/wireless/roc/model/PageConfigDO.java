/*
 * Holds one page's layout as a plain mutable bean, with the page's components hanging as children
 * of the single root component, so walking rootComponent and its children visits the whole layout.
 */
package com.alibaba.wireless.roc.model;

/**
 * A page's layout: its ids, title, layout type and the root component whose children are the
 * page's components.
 */
public class PageConfigDO {

    private String pid;
    private String spmb;
    private String title;
    private String pageLayoutType;
    private String dataBinding;
    /**
     * May be null until set, because nothing here creates a default root the way ComponentDO
     * starts with an empty child list, so callers must check it before reading children.
     */
    private ComponentDO rootComponent;

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getSpmb() {
        return spmb;
    }

    public void setSpmb(String spmb) {
        this.spmb = spmb;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPageLayoutType() {
        return pageLayoutType;
    }

    public void setPageLayoutType(String pageLayoutType) {
        this.pageLayoutType = pageLayoutType;
    }

    public String getDataBinding() {
        return dataBinding;
    }

    public void setDataBinding(String dataBinding) {
        this.dataBinding = dataBinding;
    }

    public ComponentDO getRootComponent() {
        return rootComponent;
    }

    public void setRootComponent(ComponentDO rootComponent) {
        this.rootComponent = rootComponent;
    }
}
