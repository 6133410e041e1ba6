// Stand-in for the file downloader SDK: there is no network, so every requested item fails at once.
package com.taobao.downloader;

import com.taobao.downloader.request.DownloadListener;
import com.taobao.downloader.request.DownloadRequest;
import com.taobao.downloader.request.Item;

import java.util.concurrent.atomic.AtomicInteger;

public class Downloader {
    public static final int ERROR_NO_NETWORK = -5;
    private static final Downloader INSTANCE = new Downloader();
    private final AtomicInteger ids = new AtomicInteger();

    public static Downloader getInstance() {
        return INSTANCE;
    }

    /** Reports each item as failed (no network), then onFinish(false); an empty request finishes true. */
    public int download(DownloadRequest request, DownloadListener listener) {
        int id = ids.incrementAndGet();
        if (listener == null) {
            return id;
        }
        boolean any = false;
        if (request != null) {
            for (Item item : request.downloadList) {
                any = true;
                listener.onDownloadError(item.url, ERROR_NO_NETWORK, "no network");
            }
        }
        listener.onFinish(!any);
        return id;
    }

    public void cancel(int id) {
    }
}
