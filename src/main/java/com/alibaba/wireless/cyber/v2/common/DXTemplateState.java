package com.alibaba.wireless.cyber.v2.common;

/**
 * Whether a template is on disk: EXIST (the asked version), DOWNGRADE_EXIST (an older version),
 * NOT_EXIST.
 */
public enum DXTemplateState {
    EXIST,
    DOWNGRADE_EXIST,
    NOT_EXIST
}
