package com.alibaba.lite.dialog.lightoff.utils.download;

import com.taobao.downloader.adapter.TaskManager;

/**
 * Task manager ContainerResourceMgr installs in the downloader's Configuration. The app keeps the
 * downloader's own queueing; the class marks that the container resources own the configuration.
 */
class CustomTaskManager implements TaskManager {
}
