/*
 * Forwards page titles and handles camera and microphone permission requests from web content.
 * Titles go out as a local broadcast tagged with the context's identity. For a permission request,
 * the capture resources are counted first, and each one is then requested through
 * AliWVLitePermissionHelper. The callbacks collect grants into a shared list, and the web request
 * is granted once that list reaches the count. The request is denied at once when nothing
 * capturable was asked for.
 */
package com.alibaba.wireless.windvane.lite.webview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.taobao.windvane.extra.uc.WVUCWebChromeClient;
import android.util.Log;
import android.webkit.ValueCallback;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.wireless.util.AppUtil;
import com.uc.webview.export.PermissionRequest;
import com.uc.webview.export.WebChromeClient;
import com.uc.webview.export.WebView;

import java.util.ArrayList;
import java.util.List;

public class AliWVLiteWebChromeClient extends WVUCWebChromeClient {
    private static final String TAG = "AliWVLiteWebChromeClient";

    public AliWVLiteWebChromeClient(Context context) {
        super(context);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        updateTitle(title);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
    }

    private void updateTitle(String title) {
        // Null or empty titles are dropped, and so is the case of a missing mContext, which would
        // leave no contextId.
        if (title != null && !title.isEmpty() && mContext != null) {
            Intent intent = new Intent();
            intent.setAction("updateTitle");
            intent.putExtra("contextId", mContext.toString());
            intent.putExtra("title", title);
            LocalBroadcastManager.getInstance(AppUtil.getApplication()).sendBroadcast(intent);
        }
    }

    @Override
    public void onPermissionRequest(PermissionRequest request) {
        // Both callbacks share this list: each grant appends to it, and grantIfComplete compares
        // its size with the expected count.
        List<String> filteredPermissions = new ArrayList<>();

        try {
            int expected = 0;
            // The first pass only counts, so callbacks that fire during the second pass already
            // know the total. For example, a request for video and audio gives expected = 2.
            for (String permission : request.getResources()) {
                if (permission.equals("android.webkit.resource.VIDEO_CAPTURE")
                        || permission.equals("android.webkit.resource.AUDIO_CAPTURE")) {
                    expected++;
                }
            }
            final int total = expected;
            // Resources other than video and audio capture are neither requested here nor granted.
            for (String permission : request.getResources()) {
                // camera permission
                if (permission.equals("android.webkit.resource.VIDEO_CAPTURE")) {
                    AliWVLitePermissionHelper.requestCameraPermission(new AliWVLitePermissionHelper.PermissionCallback() {
                        @Override
                        public void onPermissionGranted() {
                            filteredPermissions.add("android.webkit.resource.VIDEO_CAPTURE");
                            grantIfComplete(request, filteredPermissions, total);
                        }
                    });
                // audio permission
                } else if (permission.equals("android.webkit.resource.AUDIO_CAPTURE")) {
                    AliWVLitePermissionHelper.requestAudioPermission(new AliWVLitePermissionHelper.PermissionCallback() {
                        @Override
                        public void onPermissionGranted() {
                            filteredPermissions.add("android.webkit.resource.AUDIO_CAPTURE");
                            grantIfComplete(request, filteredPermissions, total);
                        }
                    });
                }
            }

            // When the request lists only other resources, no callback will run, so the request is
            // denied here.
            if (total == 0) {
                request.deny();
            }
        } catch (Exception e) {
            Log.e(TAG, "onPermissionRequest error:" + e.getMessage());
        }
    }

    private void grantIfComplete(PermissionRequest request, List<String> granted, int total) {
        try {
            // The check is equality. With total 2 and each callback firing once, the first
            // callback sees size 1 and waits, and the second sees 2 and grants both.
            if (granted.size() == total) {
                // Only the resources the user allowed are passed, converted to the array form that
                // grant takes.
                request.grant(granted.toArray(new String[0]));
            }
        } catch (Exception e) {
            Log.e(TAG, "onPermissionRequest error:" + e.getMessage());
        }
    }

    @Override
    public void onPermissionRequestCanceled(PermissionRequest request) {
        super.onPermissionRequestCanceled(request);
    }
}
