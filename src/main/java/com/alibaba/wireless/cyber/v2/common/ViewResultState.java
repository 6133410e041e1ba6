package com.alibaba.wireless.cyber.v2.common;

/**
 * How rendering a component's view ended: SUCCESS; SUCCESS_DOWNGRADE (rendered with an older
 * template version); FAIL; FAIL_NOT_READY (the template is not downloaded yet).
 */
public enum ViewResultState {
    SUCCESS,
    SUCCESS_DOWNGRADE,
    FAIL,
    FAIL_NOT_READY
}
