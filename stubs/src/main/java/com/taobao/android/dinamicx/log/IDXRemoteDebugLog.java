// Stand-in for the DinamicX SDK: sink for the engine's remote debug log lines.
package com.taobao.android.dinamicx.log;

public interface IDXRemoteDebugLog {
    void logd(String pageId, String msg);
    void logd(String pageId, String page, String msg);
    void logd(String pageId, String... message);
    void logi(String pageId, String msg);
    void logi(String pageId, String page, String msg);
    void logi(String pageId, String... message);
    void logv(String pageId, String msg);
    void logv(String pageId, String page, String msg);
    void logv(String pageId, String... message);
    void logw(String pageId, String msg);
    void logw(String pageId, String msg, Throwable throwable);
    void logw(String pageId, String page, String msg);
    void logw(String pageId, String... message);
    void loge(String pageId, String msg);
    void loge(String pageId, String msg, Throwable throwable);
    void loge(String pageId, String page, String msg);
    void loge(String pageId, String... message);
}
