// Stand-in for the file downloader SDK: there is no network, so every requested item fails at once.
package com.taobao.downloader.request;

public interface DownloadListener {
    void onDownloadError(String url, int errorCode, String errorMsg);

    void onDownloadFinish(String url, String path);

    void onDownloadProgress(int progress);

    void onDownloadStateChange(String url, boolean isSuccess);

    void onFinish(boolean allSuccess);

    void onNetworkLimit(int type, Param param, NetworkLimitCallback callback);

    interface NetworkLimitCallback {
        void hasChangeParam(Param param);
    }
}
