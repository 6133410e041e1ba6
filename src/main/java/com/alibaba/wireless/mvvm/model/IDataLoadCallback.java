package com.alibaba.wireless.mvvm.model;

/** Told how a load went: a state change, or an API error with its code, message and payload. */
public interface IDataLoadCallback {
    void onLoadEvent(DataLoadEvent event);

    void onError(String errCode, String errMsg, Object data);
}
