package com.alibaba.wireless.data;

/** A data check failure: an error code and the value (or field name) it concerns. */
public class CheckException extends Exception {

    private final String code;
    private final String value;

    public CheckException(String code, String value) {
        super(code + ": " + value);
        this.code = code;
        this.value = value;
    }

    public String getCode() {
        return code;
    }

    public String getValue() {
        return value;
    }
}
