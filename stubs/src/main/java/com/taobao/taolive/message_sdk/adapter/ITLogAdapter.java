// Stand-in for the live message SDK: where it writes its log.
package com.taobao.taolive.message_sdk.adapter;

public interface ITLogAdapter {
    void loge(String tag, Object msg);

    void logi(String tag, Object msg);

    void logd(String tag, Object msg);

    void logw(String tag, Object msg);

    void logv(String tag, Object msg);
}
