package com.alibaba.wireless.detail_ng.lightoff.reuse;

/** Kind of a reusable media component of the viewer. */
enum ComponentType {
    VIDEO,
    IMG,
    EMPTY
}
