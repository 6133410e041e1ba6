// Stand-in for the DinamicX SDK: template downloader handed to the global config; offline, it fetches nothing.
package com.taobao.android.dinamicx;

import com.taobao.android.dinamicx.template.download.HttpDownloader;

public class DXHttpLoader extends HttpDownloader {
}
