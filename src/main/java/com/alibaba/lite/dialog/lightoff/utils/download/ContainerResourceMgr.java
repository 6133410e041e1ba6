/*
 * Downloads remote resources into a file cache and reads them back, one URL or a list at a time.
 * Download calls go through ContainerDownloader and can run each finished file through an
 * IConverter (a DefConverter by default) before reporting. Read calls only map URLs to cache
 * files, using the same name of "resource_" plus the URL without slashes. The singleton's
 * constructor installs custom task, file-cache and thread-executor hooks into the downloader's
 * global Configuration, so the instance methods run with them in place unless other code replaces
 * them.
 */
package com.alibaba.lite.dialog.lightoff.utils.download;

import android.text.TextUtils;

import com.alibaba.lite.dialog.lightoff.utils.download.converter.DefConverter;
import com.alibaba.lite.dialog.lightoff.utils.download.converter.IConverter;
import com.alibaba.wireless.core.util.AliThreadPool;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.util.CollectionUtil;
import com.taobao.downloader.Configuration;
import com.taobao.downloader.Downloader;
import com.taobao.downloader.adapter.ThreadImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 资源下载管理
 */
public class ContainerResourceMgr {

    private static ContainerResourceMgr mgr;

    public static ContainerResourceMgr getInstance() {
        if (null == mgr) {
            synchronized (ContainerResourceMgr.class) {
                if (null == mgr) {
                    mgr = new ContainerResourceMgr();
                }
            }
        }
        return mgr;
    }

    private ContainerResourceMgr() {
        Downloader.getInstance();
        // These are process-wide static settings, so they affect every Downloader user, including
        // ContainerDownloader, which then skips its own executor setup.
        Configuration.taskManager = new CustomTaskManager();
        Configuration.fileCacheManager = new CustomFileCacheManager();
        Configuration.threadExecutor = new ThreadImpl();
    }

    /**
     * 下载资源（默认使用缓存）
     * @param resourceUrl 资源url
     * @param downloadListener 下载回调
     * @param <T> 泛型
     */
    public <T> void downloadResource(String resourceUrl, IResDownloadListener<T> downloadListener) {
        downloadResource(resourceUrl, downloadListener, true);
    }

    /**
     * 下载资源
     * @param resourceUrl      资源url
     * @param downloadListener 下载回调
     * @param useCache         true 使用缓存
     * @param <T>              泛型
     */
    public <T> void downloadResource(String resourceUrl, IResDownloadListener<T> downloadListener, boolean useCache) {
        // The raw IConverter cast lets DefConverter serve any T, with no compile-time check that
        // its output matches T.
        downloadResource(resourceUrl, downloadListener, (IConverter) new DefConverter(), useCache);
    }

    /**
     * 下载资源
     * @param resourceUrl      资源url
     * @param downloadListener 下载回调
     * @param converter        下载成功后的转换器，不使用则传null
     * @param useCache         true 使用缓存
     * @param <T>              泛型
     */
    public <T> void downloadResource(String resourceUrl, IResDownloadListener<T> downloadListener, IConverter<T> converter, boolean useCache) {
        // A single URL is wrapped in a one-element list. onDownloadFinish is ignored, so the
        // caller hears only the per-item success or error.
        List<String> resourceList = new ArrayList<>();
        resourceList.add(resourceUrl);
        ContainerDownloader.downloadResource(resourceList, new ContainerDownloader.DownloadListener() {
            @Override
            public void onDownloadFinish(boolean isAllDownload) {

            }

            @Override
            public void onDownloadComplete(String resourceUrl, String resourcePath) {
                if (null != downloadListener) {
                    downloadListener.onResourceDownload(resourceUrl, resourcePath);
                    // onResourceDownload always comes before onResourceConverted; with a null
                    // converter only the first is called. Conversion runs inside the download
                    // callback.
                    if (null != converter) {
                        downloadListener.onResourceConverted(resourceUrl, resourcePath, converter.convert(new File(resourcePath)));
                    }
                }
            }

            @Override
            public void onDownloadError(String resourceUrl, String resourcePath) {
                // The second argument is the library's error message, passed through by
                // ContainerDownloader under the resourcePath name.
                if (null != downloadListener) {
                    downloadListener.onResourceDownloadError(resourceUrl, resourcePath);
                }
            }
        }, useCache);
    }

    /**
     * 下载资源列表（默认使用缓存）
     * @param resourceList 资源链接
     * @param downloadListener 下载回调
     * @param <T> 泛型
     */
    public <T> void downloadResourceList(List<String> resourceList, IResListDownloadListener<T> downloadListener) {
        downloadResourceList(resourceList, downloadListener, true);
    }

    /**
     * 下载资源列表
     * @param resourceList     资源链接
     * @param downloadListener 下载回调
     * @param useCache         true 使用缓存
     * @param <T>              泛型
     */
    public <T> void downloadResourceList(List<String> resourceList, IResListDownloadListener<T> downloadListener, boolean useCache) {
        downloadResourceList(resourceList, downloadListener, (IConverter) new DefConverter(), useCache);
    }

    /**
     * 下载资源列表
     * @param resourceList     资源链接
     * @param downloadListener 下载回调
     * @param converter        下载成功后的转化器，不用传null
     * @param useCache         true 使用缓存
     * @param <T>              泛型
     */
    public <T> void downloadResourceList(List<String> resourceList, IResListDownloadListener<T> downloadListener, IConverter<T> converter, boolean useCache) {
        // A null or empty list returns without any callback, so the listener is never notified.
        if (CollectionUtil.isEmpty(resourceList)) {
            return;
        }
        // Both maps are filled per item and handed over whole at the end. A failed URL appears in
        // rsPathMap with a null path and is absent from readObjMap.
        Map<String, String> rsPathMap = new HashMap<>(resourceList.size());
        Map<String, T> readObjMap = new HashMap<>(resourceList.size());
        ContainerDownloader.downloadResource(resourceList, new ContainerDownloader.DownloadListener() {
            @Override
            public void onDownloadFinish(boolean isAllDownload) {
                // Reported once for the batch whatever isAllDownload says, so callers must check
                // the maps themselves. Example: for URLs A and B where B fails, rsPathMap is
                // {A=pathA, B=null} and readObjMap is {A=converted A}.
                if (null != downloadListener) {
                    downloadListener.onResourceListDownload(rsPathMap);
                    downloadListener.onResourceListConverted(readObjMap);
                }
            }

            @Override
            public void onDownloadComplete(String resourceUrl, String resourcePath) {
                rsPathMap.put(resourceUrl, resourcePath);
                if (null != converter) {
                    readObjMap.put(resourceUrl, converter.convert(new File(resourcePath)));
                }
            }

            @Override
            public void onDownloadError(String resourceUrl, String resourcePath) {
                rsPathMap.put(resourceUrl, null);
            }
        }, useCache);
    }

    /**
     * 同步读取资源（返回缓存目录中对应的文件，文件不一定存在）
     * @param resourceUrl 资源地址
     * @return 文件
     */
    public File syncReadResource(String resourceUrl) {
        // Uses the same name as ContainerDownloader, inside the custom file cache's temp
        // directory. There is no existence check, so the file may be absent, and a null URL throws
        // NullPointerException from replaceAll.
        String rsName = "resource_" + resourceUrl.replaceAll("/", "");
        return new File(Configuration.fileCacheManager.getTmpCache(), rsName);
    }

    public Map<String, File> syncReadResourceList(List<String> resourceList) {
        if (CollectionUtil.isEmpty(resourceList)) {
            return new HashMap<>(0);
        }
        Map<String, File> rs = new HashMap<>(resourceList.size());
        for (String resourceUrl : resourceList) {
            rs.put(resourceUrl, syncReadResource(resourceUrl));
        }
        return rs;
    }

    /**
     * 异步读取资源
     * @param cdnUrl 资源地址
     * @param listener 读取监听
     */
    public void readResource(final String cdnUrl, final IResReadListener listener) {
        // A null or empty URL returns silently without calling the listener.
        if (TextUtils.isEmpty(cdnUrl)) {
            return;
        }

        AliThreadPool.runNow(new Runnable() {
            @Override
            public void run() {
                String resourceName = "resource_" + cdnUrl.replaceAll("/", "");
                // Looks in the application cache directory and only reports hit or miss; a miss
                // starts no download. The listener is called from inside the task given to
                // AliThreadPool.runNow.
                File cacheFile = new File(AppUtil.getApplication().getCacheDir(), resourceName);
                if (cacheFile.exists()) {
                    if (null != listener) {
                        listener.onResourceRead(cdnUrl, cacheFile);
                    }
                } else {
                    if (null != listener) {
                        listener.onResourceNotFound(cdnUrl);
                    }
                }
            }
        });
    }

    /**
     * 异步读取资源列表
     * @param cdnUrls 资源列表
     * @param listener 读取监听
     */
    public void readResourceList(final List<String> cdnUrls, final IResListReadListener listener) {
        if (CollectionUtil.isEmpty(cdnUrls)) {
            return;
        }
        final Map<String, File> map = new HashMap<>();
        // Empty URLs are dropped and duplicates are merged by the set, so the completion count
        // below matches the distinct reads started. Example: [a, "", a, b] starts two reads and
        // reports once the map holds both a and b.
        final Set<String> urls = new HashSet<>();
        for (String url : cdnUrls) {
            if (!TextUtils.isEmpty(url)) {
                urls.add(url);
            }
        }
        for (String url : urls) {
            readResource(url, new IResReadListener() {
                @Override
                public void onResourceRead(String resUrl, File file) {
                    // Reads may complete concurrently, so the map update and the size check share
                    // one lock. Each distinct URL adds one key, so the listener is called exactly
                    // once, by whichever read fills the last slot. If every URL was empty, no read
                    // starts and no callback fires.
                    synchronized (map) {
                        map.put(resUrl, file);
                        if (map.size() == urls.size()) {
                            if (null != listener) {
                                listener.readResourceList(map);
                            }
                        }
                    }
                }

                @Override
                public void onResourceNotFound(String resUrl) {
                    synchronized (map) {
                        // A missing file is recorded as null so it still counts toward completion.
                        map.put(resUrl, null);
                        if (map.size() == urls.size()) {
                            if (null != listener) {
                                listener.readResourceList(map);
                            }
                        }
                    }
                }
            });
        }
    }
}
