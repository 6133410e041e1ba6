package com.alibaba.wireless.container.prefetch.model;

import java.util.List;

/**
 * One configured prefetch task: when it fires (trigger, e.g. "navBefore"), what it fetches (type,
 * e.g. "mtop", with its config) and which page URLs it applies to (substrings of the URL).
 */
public class PFV3Task {
    private String trigger;
    private String type;
    private PFMtopConfig config;
    private List<String> urlFilter;

    public String getTrigger() {
        return trigger;
    }

    public void setTrigger(String trigger) {
        this.trigger = trigger;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public PFMtopConfig getConfig() {
        return config;
    }

    public void setConfig(PFMtopConfig config) {
        this.config = config;
    }

    public List<String> getUrlFilter() {
        return urlFilter;
    }

    public void setUrlFilter(List<String> urlFilter) {
        this.urlFilter = urlFilter;
    }
}
