// Stand-in for the file downloader SDK's global settings: holds the task manager, file cache and executor that app code installs.
package com.taobao.downloader;

import com.taobao.downloader.adapter.FileCacheManager;
import com.taobao.downloader.adapter.TaskManager;
import com.taobao.downloader.adapter.ThreadExecutor;

public class Configuration {
    public static TaskManager taskManager;
    public static FileCacheManager fileCacheManager;
    public static ThreadExecutor threadExecutor;
}
