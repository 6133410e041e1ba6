/*
 * Callbacks for one resource: downloaded, failed, or converted to a T.
 */
package com.alibaba.lite.dialog.lightoff.utils.download;

public interface IResDownloadListener<T> {

    void onResourceDownload(String sUrl, String sPath);

    void onResourceDownloadError(String sUrl, String sPath);


    void onResourceConverted(String sUrl, String sPath, T result);

}
