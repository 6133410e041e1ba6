// Stand-in for the file downloader SDK: there is no network, so every requested item fails at once.
package com.taobao.downloader.request;

public class Param {
    public String bizId;
    public int callbackCondition;
    public int downloadStrategy;
    public int priority;
    public boolean useCache;
    public String fileStorePath;
    public int network;
}
