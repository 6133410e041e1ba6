/*
 * Uploads one photo in the background and reports its state through a shared status object instead
 * of a callback. The constructor puts that object into AliAlbumHandler.UPLOAD_STATUS_MAP before
 * the task runs, so the page can poll it right away. doInBackground then decodes and rotates the
 * photo, compresses it to JPEG, posts it as multipart and parses the reply. Progress and the final
 * url or error are written from the background thread into that same object.
 */
package com.alibaba.lite.windvane.util;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.taobao.windvane.util.ImageTool;
import android.taobao.windvane.webview.IWVWebView;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lite.windvane.jsapi.AlbumHandler;
import com.alibaba.lite.windvane.jsapi.AliAlbumHandler;
import com.alibaba.wireless.net.https.Https;
import com.alibaba.wireless.windvane.core.AliWvConstant;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import javax.net.ssl.HttpsURLConnection;

/**
 * Uploads one local photo of AliAlbumHandler's uploadPhoto to the photo upload host, as the
 * album plugin's own upload does (memberId, sceneId and the JPEG as multipart parts). Its status
 * under the page in AliAlbumHandler.UPLOAD_STATUS_MAP, keyed by the photo's path, goes from 0
 * through the upload's progress to 100 with the photo's url, or to -1 with the error.
 */
public class UploadPhotoProgressTask extends AsyncTask<Void, Void, Void> {

    private static final String TAG = "UploadPhotoProgressTask";

    private final IWVWebView webView;
    private final String sceneId;
    private final String memberId;
    private final File photo;
    /**
     * The same instance is stored in the map, so every later setter call is visible to whoever
     * reads the map entry.
     */
    private final AliAlbumHandler.UploadStatus status = new AliAlbumHandler.UploadStatus();

    public UploadPhotoProgressTask(IWVWebView webView, String sceneId, String memberId, File photo) {
        this.webView = webView;
        this.sceneId = sceneId;
        this.memberId = memberId;
        this.photo = photo;
        status.setLocalPath(photo.getAbsolutePath());
        // Locking the outer map keeps two tasks for one web view from each creating an inner map,
        // where one would overwrite the other's entries.
        synchronized (AliAlbumHandler.UPLOAD_STATUS_MAP) {
            ConcurrentMap<String, AliAlbumHandler.UploadStatus> statusMap = AliAlbumHandler.UPLOAD_STATUS_MAP.get(webView);
            if (statusMap == null) {
                statusMap = new ConcurrentHashMap<>();
                AliAlbumHandler.UPLOAD_STATUS_MAP.put(webView, statusMap);
            }
            // Keyed by absolute path, so a second upload of the same file replaces the earlier
            // status.
            statusMap.put(photo.getAbsolutePath(), status);
        }
    }

    /** The photo at the path, decoded at a scale that keeps its sides near maxSize. */
    public static Bitmap readZoomImage(String path, int maxSize) {
        return AlbumHandler.readZoomImage(path, maxSize);
    }

    /** The photo scaled to fit maxSize and turned upright by its rotation. */
    public static Bitmap fixBitmap(Bitmap bitmap, int maxSize, int rotateDegree) {
        return AlbumHandler.fixBitmap(bitmap, maxSize, rotateDegree);
    }

    @Override
    protected Void doInBackground(Void... params) {
        HttpsURLConnection connection = null;
        try {
            String path = photo.getAbsolutePath();
            Bitmap bitmap = fixBitmap(readZoomImage(path, AliAlbumHandler.maxSize),
                    AliAlbumHandler.maxSize, ImageTool.readRotationDegree(path));
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
            // The bitmap is freed once compressed; only the JPEG bytes are used from here on.
            bitmap.recycle();
            byte[] bytes = jpeg.toByteArray();

            AlbumHandler.MultipartEntity entity = new AlbumHandler.MultipartEntity(progress -> {
                // Progress of 100 from the write is ignored, so 100 is reached only after the
                // server confirms success and the url is set. For example, the status stays at 99
                // while the reply is awaited.
                if (progress < 100) {
                    status.setProgress(progress);
                }
            });
            // The sceneId part is left out when it is null or empty; memberId is always sent.
            if (!TextUtils.isEmpty(sceneId)) {
                entity.addPart("sceneId", sceneId);
            }
            entity.addPart("memberId", memberId);
            entity.addPart("imageBytes", "upload.jpg", new ByteArrayInputStream(bytes), bytes.length, "image/jpeg");
            connection = Https.getDefaultHttpsURLConnection(AliWvConstant.photoUploadHost,
                    AlbumHandler.getheaders(entity), Https.Method.POST);
            // The body must be exactly entity.getSize() bytes, or the connection throws while
            // writing.
            connection.setFixedLengthStreamingMode(entity.getSize());
            connection.setUseCaches(false);
            try (OutputStream out = connection.getOutputStream()) {
                entity.write(out);
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                fail("HTTP " + connection.getResponseCode());
                return null;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[1024];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
            }
            // The reply body is decoded as GBK before it is parsed as JSON.
            JSONObject answer = JSON.parseObject(new String(body.toByteArray(), "GBK"));
            // A missing "success" reads as false, so such a reply fails with errMsg, which may be
            // null.
            if (answer.getBooleanValue("success")) {
                status.setUrl(answer.getString("imageUrl"));
                status.setProgress(100);
            } else {
                fail(answer.getString("errMsg"));
            }
        } catch (Throwable e) {
            Log.e(TAG, "upload of " + photo + " failed", e);
            // Throwable also covers decode and memory errors; a null message is stored as the text
            // "null".
            fail(String.valueOf(e.getMessage()));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return null;
    }

    /**
     * A progress of -1 marks the failure for readers of the status map.
     */
    private void fail(String message) {
        status.setErrorMsg(message);
        status.setProgress(-1);
    }
}
