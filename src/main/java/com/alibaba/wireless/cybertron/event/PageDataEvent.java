package com.alibaba.wireless.cybertron.event;

/**
 * A page's own data (its page-level dataBinding) arrived; the data is its JSON text.
 */
public class PageDataEvent {

    public enum Action {
        LOADED
    }

    private final Action action;
    private final String data;

    public PageDataEvent(Action action, String data) {
        this.action = action;
        this.data = data;
    }

    public Action getAction() {
        return action;
    }

    public String getData() {
        return data;
    }
}
