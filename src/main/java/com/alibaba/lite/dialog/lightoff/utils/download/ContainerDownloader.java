/*
 * Turns a list of URLs into one batch request for the shared Downloader and relays its per-item
 * and whole-batch callbacks to the small local DownloadListener. Progress, state-change and
 * network-limit events are ignored. The downloader's global thread executor is installed here when
 * nothing has set it yet, so callers work whether or not they configured the downloader first.
 */
package com.alibaba.lite.dialog.lightoff.utils.download;

import com.alibaba.wireless.util.CollectionUtil;
import com.taobao.downloader.Configuration;
import com.taobao.downloader.Downloader;
import com.taobao.downloader.adapter.ThreadImpl;
import com.taobao.downloader.request.DownloadRequest;
import com.taobao.downloader.request.Item;
import com.taobao.downloader.request.Param;

import java.util.List;

public class ContainerDownloader {

    private ContainerDownloader() {
    }

    /**
     * Per item, either onDownloadComplete or onDownloadError is relayed; onDownloadFinish carries
     * the library's all-success flag for the batch.
     */
    interface DownloadListener {
        void onDownloadComplete(String resourceUrl, String resourcePath);

        void onDownloadError(String errorUrl, String error);

        void onDownloadFinish(boolean isAllDownload);
    }

    // 资源下载
    static void downloadResource(final List<String> resourceUrlList, final DownloadListener downloadListener, boolean useCache) {
        // The executor check runs before the empty-list return, so even an empty call leaves an
        // executor configured.
        if (Configuration.threadExecutor == null) {
            Configuration.threadExecutor = new ThreadImpl();
        }
        if (CollectionUtil.isEmpty(resourceUrlList)) {
            return;
        }

        com.taobao.downloader.request.DownloadListener listener = new com.taobao.downloader.request.DownloadListener() {
            @Override
            public void onDownloadProgress(int i) {

            }

            @Override
            public void onDownloadError(String localPath, int errCode, String errMsg) {
                if (downloadListener != null) {
                    // The library's first argument is forwarded as the error URL and errMsg as the
                    // error text; errCode is dropped.
                    downloadListener.onDownloadError(localPath, errMsg);
                }
            }

            @Override
            public void onDownloadStateChange(String s, boolean b) {
            }

            @Override
            public void onNetworkLimit(int i, Param param, com.taobao.downloader.request.DownloadListener.NetworkLimitCallback networkLimitCallback) {
            }

            @Override
            public void onDownloadFinish(String localPath, String path) {
                if (downloadListener != null) {
                    downloadListener.onDownloadComplete(localPath, path);
                }
            }

            @Override
            public void onFinish(boolean allSuccess) {
                if (downloadListener != null) {
                    downloadListener.onDownloadFinish(allSuccess);
                }
            }
        };

        DownloadRequest request = new DownloadRequest();
        request.downloadParam.bizId = "windvane";
        request.downloadParam.callbackCondition = 0;
        request.downloadParam.downloadStrategy = 100;
        request.downloadParam.priority = 20;
        request.downloadParam.useCache = useCache;
        for (String url : resourceUrlList) {
            // 资源名称
            Item item = new Item();
            item.url = url;
            // Slashes are stripped to make a flat file name; for example, "x/y/z.png" becomes
            // "resource_xyz.png". This also means "a/b" and "ab" map to the same name.
            // ContainerResourceMgr rebuilds this name to locate cached files.
            item.name = "resource_" + url.replaceAll("/", "");
            request.downloadList.add(item);
        }
        // start download
        Downloader.getInstance().download(request, listener);
    }
}
