// Stand-in for the DinamicX SDK: template downloader; this build has no network, so every download yields no bytes.
package com.taobao.android.dinamicx.template.download;

public class HttpDownloader {
    /** Returns the downloaded bytes, or null when the url cannot be fetched (always, offline). */
    public byte[] download(String url) {
        return null;
    }
}
