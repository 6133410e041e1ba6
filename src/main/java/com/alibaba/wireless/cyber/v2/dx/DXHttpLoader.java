package com.alibaba.wireless.cyber.v2.dx;

import com.alibaba.wireless.core.util.Log;
import com.taobao.android.dinamicx.template.download.HttpDownloader;

/**
 * Template downloader handed to the DX engine config. It logs each url and downloads through the
 * engine's HttpDownloader; an empty url gives null.
 */
public class DXHttpLoader extends HttpDownloader {

    @Override
    public byte[] download(String url) {
        if (url == null || url.length() == 0) {
            return null;
        }
        Log.d("DXHttpLoader", "download " + url);
        return super.download(url);
    }
}
