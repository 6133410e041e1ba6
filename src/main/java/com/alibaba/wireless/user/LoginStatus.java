package com.alibaba.wireless.user;

/** Outcome carried by a {@link LoginEvent}. */
public enum LoginStatus {
    SUCCESS,
    FAIL,
    CANCEL,
    WEEDOUT
}
