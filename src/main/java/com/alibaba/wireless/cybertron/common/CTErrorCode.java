/*
 * Each constant pairs a string code with a fixed English message. Codes starting with -1 cover
 * fetching the layout protocol and rendering the page, and codes starting with -2 cover list data.
 */
package com.alibaba.wireless.cybertron.common;

/**
 * Error codes a cybertron page reports (to its render listener and the remote log).
 */
public enum CTErrorCode {
    CT_PROTOCOL_EMPTY("-101", "layout protocol is empty"),
    CT_PROTOCOL_API_ERROR("-102", "get layout protocol fail"),
    CT_PROTOCOL_NO_DATA("-103", "layout protocol has no data"),
    CT_PROTOCOL_NO_NET("-104", "no network for layout protocol"),
    CT_ERR_COMPONENT_SIZE("-105", "page rendered no component"),
    CT_LIST_DATA_FIELD_EMPTY("-201", "list data field is empty"),
    CT_LIST_DATA_FAIL("-202", "list data request failed");

    /**
     * Kept as a string such as "-101" and returned by getErrorCode as is.
     */
    private final String errorCode;
    private final String errorMsg;

    CTErrorCode(String errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
