package com.alibaba.wireless.detail_nested.status;

/** The legacy detail page, told to build its bottom bar again after a favourite changed. */
public interface StatusUpdateListener {
    void bottomBarReload();
}
