package com.alibaba.wireless.cyber.v2.dataloader;

/** Which load a data loader ran: DEFAULT (not set), FIRST_LOAD, or LOAD_MORE (next page). */
public enum LoadMode {
    DEFAULT,
    FIRST_LOAD,
    LOAD_MORE
}
