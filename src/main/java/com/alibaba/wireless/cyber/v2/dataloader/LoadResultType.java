package com.alibaba.wireless.cyber.v2.dataloader;

/** How a load ended: NONE (not finished), SUCCEED or FAILED. */
public enum LoadResultType {
    NONE,
    SUCCEED,
    FAILED
}
