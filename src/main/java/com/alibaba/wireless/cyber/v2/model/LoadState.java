package com.alibaba.wireless.cyber.v2.model;

/** A paged list's state: INIT, LOADING, HAS_MORE, NO_MORE or LOAD_ERROR. */
public enum LoadState {
    INIT,
    LOADING,
    HAS_MORE,
    NO_MORE,
    LOAD_ERROR
}
