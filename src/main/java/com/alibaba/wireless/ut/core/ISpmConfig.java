package com.alibaba.wireless.ut.core;

/**
 * Configured spm segments. An empty answer means "not configured", and SpmDataCenter falls back
 * to the values registered in code.
 */
public interface ISpmConfig {

    /** Segment a (the site). */
    String getSpmA();

    /** Segment b for a page. */
    String getSpmB(String pageName);

    /** Segment c for a view on a page. */
    String getSpmC(String pageName, String viewName);
}
