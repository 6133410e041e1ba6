// Stand-in for com.taobao.android.dinamicx.template.download: TODO
package com.taobao.android.dinamicx.template.download;

public class HttpDownloader {
}
