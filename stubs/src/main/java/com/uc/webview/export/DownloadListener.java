// Stand-in for the UC web core export API: a thin layer over android.webkit that keeps the UC signatures.
package com.uc.webview.export;

public interface DownloadListener {
    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength);
}
