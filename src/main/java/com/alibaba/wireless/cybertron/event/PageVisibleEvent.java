package com.alibaba.wireless.cybertron.event;

/**
 * A tab page (by URL) became the visible one.
 */
public class PageVisibleEvent {

    private final String url;

    public PageVisibleEvent(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
