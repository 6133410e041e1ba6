// Stand-in for the file downloader SDK: where downloaded files are cached, as installed in Configuration.
package com.taobao.downloader.adapter;

public interface FileCacheManager {
    /** Folder path for temporary downloaded files. */
    String getTmpCache();
}
