/*
 * Hands web view downloads to the system DownloadManager: it shows a toast first and asks for a
 * notification when the download completes. If the context is an Activity, that Activity is
 * finished once the request is queued.
 */
package com.alibaba.wireless.windvane.Interaction;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.alibaba.wireless.util.ToastUtil;
import com.uc.webview.export.DownloadListener;

public class DownloadListenerImpl implements DownloadListener {
    private final Context mContext;

    public DownloadListenerImpl(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        try {
            ToastUtil.showToast("正在下载文件");
            DownloadManager manager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
            Uri uri = Uri.parse(url);
            DownloadManager.Request req = new DownloadManager.Request(uri);
            req.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            req.setVisibleInDownloadsUi(true);
            manager.enqueue(req);
            // Finishing happens only after a successful enqueue, so a failed request leaves the
            // page open.
            if (mContext instanceof Activity) {
                ((Activity) mContext).finish();
            }
        } catch (IllegalArgumentException e) {
            // DownloadManager.Request throws this for URIs it cannot accept, such as non-HTTP
            // schemes.
            ToastUtil.showToast("您的手机不支持");
        } catch (NullPointerException e) {
            // A null download manager or URL is only logged, and the user sees no message.
            Log.e("WVDownloadListener", "download error:" + e.getMessage());
        }
    }

}
