package com.alibaba.wireless.rhbinterface.report;

/**
 * Kinds of user action reported to the behaviour engine; templates name them as text.
 */
public enum EventType {
    CLICK,
    EXPOSE,
    SCROLL,
    PAGE_ENTER,
    PAGE_LEAVE,
    CUSTOM
}
