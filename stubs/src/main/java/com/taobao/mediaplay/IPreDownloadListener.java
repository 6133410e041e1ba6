// Stand-in for the media-play SDK: progress of a video pre-download.
package com.taobao.mediaplay;

public interface IPreDownloadListener {
    void onStart(String url);

    void onProgress(int progress);

    void onFinish(int code);
}
