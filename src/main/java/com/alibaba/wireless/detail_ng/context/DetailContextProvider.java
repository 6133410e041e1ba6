package com.alibaba.wireless.detail_ng.context;

/**
 * Implemented by screens (DetailActivity) that own a DetailContext, so views reached through
 * their Context can find the page state.
 */
public interface DetailContextProvider {
    DetailContext getDetailContext();
}
