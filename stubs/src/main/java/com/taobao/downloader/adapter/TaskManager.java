// Stand-in for the file downloader SDK: the task queue an app may install in Configuration (this stand-in queues nothing itself).
package com.taobao.downloader.adapter;

public interface TaskManager {
}
