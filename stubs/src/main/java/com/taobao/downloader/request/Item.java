// Stand-in for the file downloader SDK: there is no network, so every requested item fails at once.
package com.taobao.downloader.request;

public class Item {
    public String url;
    public String name;
    public long size;
    public String md5;
}
