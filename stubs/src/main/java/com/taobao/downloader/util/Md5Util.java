// Stand-in for com.taobao.downloader.util: TODO
package com.taobao.downloader.util;

public class Md5Util {
}
