// Stand-in for com.taobao.downloader: TODO
package com.taobao.downloader;

public class Downloader {
}
