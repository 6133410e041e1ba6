package com.alibaba.lite.dialog.lightoff.utils.download;

import com.alibaba.wireless.util.AppUtil;
import com.taobao.downloader.adapter.FileCacheManager;

import java.io.File;

/**
 * File cache ContainerResourceMgr installs in the downloader's Configuration: downloaded container
 * resources are kept in the app's cache folder "container_res" (created on first use).
 */
class CustomFileCacheManager implements FileCacheManager {
    static final String FOLDER = "container_res";

    @Override
    public String getTmpCache() {
        File dir = new File(AppUtil.getApplication().getCacheDir(), FOLDER);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
