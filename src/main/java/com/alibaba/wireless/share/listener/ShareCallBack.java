package com.alibaba.wireless.share.listener;

/** Result of a share or photo-save request. */
public interface ShareCallBack {
    void onSuccess(Object... objects);

    void onFail();
}
