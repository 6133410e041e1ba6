package com.alibaba.lite.dialog.lightoff.utils.download;

import java.util.Map;

/**
 * Callbacks for a batch: URL-to-path map, then URL-to-converted-result map.
 */
public interface IResListDownloadListener<T> {

    void onResourceListDownload(Map<String, String> sPathMap);


    void onResourceListConverted(Map<String, T> resMap);

}
