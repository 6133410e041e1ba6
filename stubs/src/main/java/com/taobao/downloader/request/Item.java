// Stand-in for com.taobao.downloader.request: TODO
package com.taobao.downloader.request;

public class Item {
}
