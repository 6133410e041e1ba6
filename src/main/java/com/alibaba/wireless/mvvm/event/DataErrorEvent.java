package com.alibaba.wireless.mvvm.event;

/** Posted on a view model's event bus when a data load fails: the API error code and message. */
public class DataErrorEvent {
    private final String code;
    private final String msg;

    public DataErrorEvent(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
