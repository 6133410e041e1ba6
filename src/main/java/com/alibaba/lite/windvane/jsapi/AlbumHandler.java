/*
 * A JavaScript bridge plugin that lets web pages browse the device image gallery, read a photo as
 * Base64 JPEG, save remote images into a DCIM folder, show a camera-or-album popup, and upload
 * photos as multipart HTTPS POSTs whose progress the page polls. execute chooses a branch by the
 * action string, and each branch answers through the callback context. Uploads run as AsyncTasks
 * on one shared single-thread executor. Per-webview status maps in UPLOAD_STATUS_MAP are shared
 * state: uploadPhotos creates the entries, the upload task's progress listener and response
 * handling write them, checkUploadStatus reads them and prunes finished ones, and
 * cancelUploadPhotos removes them. Images from the media store are downsampled by readZoomImage,
 * then scaled and rotated by fixBitmap before JPEG encoding.
 */
package com.alibaba.lite.windvane.jsapi;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.util.ImageTool;
import android.taobao.windvane.webview.IWVWebView;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lite.windvane.storage.IOUtils;
import com.alibaba.lite.windvane.ui.PopupWindowController;
import com.alibaba.lite.windvane.util.AliWvJsonUtil;
import com.alibaba.lite.windvane.util.AliWvPermissionHelper;
import com.alibaba.lite.windvane.util.AliWvSetting;
import com.alibaba.lite.windvane.util.OutputStreamUtil;
import com.alibaba.wireless.core.util.AliThreadPool;
import com.alibaba.wireless.net.https.Https;
import com.alibaba.wireless.net.https.Https.Method;
import com.alibaba.wireless.net.https.HttpsNetResult;
import com.alibaba.wireless.permission.PermissionHelper;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.util.ToastUtil;
import com.alibaba.wireless.windvane.AliWvApiPlugin;
import com.alibaba.wireless.windvane.AliWvJSNativeResult;
import com.alibaba.wireless.windvane.AliWvJsInterface;
import com.alibaba.wireless.windvane.core.AliWvConstant;
import com.alibaba.wireless.windvane.core.AliWvContext;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.WeakHashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.HttpsURLConnection;

/**
 * Serves two entry points: handler answers synchronously from a positional params array, and
 * execute answers asynchronously through a WVCallBackContext with JSON params.
 */
public class AlbumHandler extends AliWvApiPlugin implements AliWvJsInterface {

    /**
     * Target long edge in pixels for media-store images. readZoomImage uses it only to pick a
     * decode sample size, and fixBitmap then enforces it as a hard cap.
     */
    public static final int maxSize = 1280;
    /**
     * Two worker threads that run the download Callables of savePhotoRun. onDestroy shuts this
     * pool down.
     */
    private final ExecutorService threadPool = Executors.newFixedThreadPool(2);
    /**
     * Keys are held weakly, so the status map of a discarded webview can be collected. The
     * synchronized wrapper makes single calls atomic, but a check-then-put sequence still needs
     * the explicit lock taken in uploadPhotos. Inner maps go from photo id string, as sent by the
     * page, to its UploadStatus.
     */
    private static final Map<IWVWebView, ConcurrentMap<String, UploadStatus>> UPLOAD_STATUS_MAP = Collections.synchronizedMap(new WeakHashMap<>());
    /**
     * Static, so uploads from every plugin instance and webview run one at a time, in submission
     * order.
     */
    private static final ExecutorService UPLOAD_PHOTO_SERVICE = Executors.newSingleThreadExecutor();
    private AliWvContext context;
    private PopupWindowController mPopupController;
    /**
     * Popup labels passed to PopupWindowController, with the camera option first and the album
     * option second.
     */
    private static final String POP_CAMERA_OPT = "拍照";
    private static final String POP_PHOTO_OPT = "从相册选择";
    /**
     * Unregistered from the local broadcast manager in onDestroy when it is non-null.
     */
    private PhotoChooseReceiver mReceiver = null;


    /**
     * Synchronous getPhotoBase64: params[0] is the action and params[1] a media-store image id.
     * Success is reported only when the whole encode completes.
     */
    @Override
    public AliWvJSNativeResult handler(final AliWvContext wvAPIContext, final String... params) {
        final AliWvJSNativeResult result = new AliWvJSNativeResult();
        final Context context = wvAPIContext.getBaseContext();
        this.context = wvAPIContext;

        // Any other action returns a fresh result whose success flag was never set.
        if ("getPhotoBase64".equals(params[0])) {
            final String photoId = params[1];
            boolean encoded = false;
            // The DATA column holds the file path of the image. The id is bound as a selection
            // argument.
            Cursor cursor = MediaStore.Images.Media.query(
                    context.getContentResolver(),
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[] { MediaStore.Images.Media.DATA }, "_id=?",
                    new String[] { photoId }, null);
            if (null != cursor) {
                try {
                    if (cursor.moveToFirst()) {
                        String fileName = cursor.getString(0);
                        // The rotation is read from the file before decoding so that fixBitmap can
                        // turn the already scaled bitmap upright.
                        int rotaionDegree = ImageTool.readRotationDegree(fileName);
                        // readZoomImage decodes a subsampled bitmap, and fixBitmap then caps the
                        // long edge at 1280 and rotates. Both recycle intermediates, so only the
                        // returned bitmap is live.
                        Bitmap bitmap = fixBitmap(readZoomImage(fileName, maxSize), maxSize,
                                rotaionDegree);
                        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                        // Quality 90 JPEG. NO_WRAP keeps the Base64 text on one line, which suits
                        // a JavaScript string.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                        byte[] datas = outputStream.toByteArray();
                        // Recycled once its bytes are copied out, because nothing else holds this
                        // bitmap.
                        bitmap.recycle();
                        String base64 = Base64.encodeToString(datas, Base64.NO_WRAP);
                        result.setData(base64);
                        result.setSuccess(true);
                        encoded = true;
                    }
                } catch (Exception e) {
                    Log.e("AlbumHandler", "generate base64 fail!", e);
                } finally {
                    // Runs on every path, including when the decode throws, so the cursor is never
                    // left open.
                    IOUtils.closeQuietly(cursor);
                }
            }
            // Overrides the true set above whenever the encode did not finish, so an exception or
            // an empty cursor yields false.
            result.setSuccess(encoded);
        }

        return result;
    }

    @Override
    public boolean execute(String action, String params,
                           final WVCallBackContext callbackContext) {
        // Every branch starts from success false. The ifs are independent, so only the branch
        // whose action matches runs. Any action, known or not, returns true.
        final AliWvJSNativeResult result = new AliWvJSNativeResult();
        result.setSuccess(false);
        final Context context = this.getContext();
        final IWVWebView webview = callbackContext.getWebview();

        if ("getAlbums".equals(action)) {

            JSONArray data = new JSONArray();
            JSONObject album = null;
            // Adds a distinct=true query parameter to the content URI. With only bucket id and
            // bucket name projected, this aims at one row per album.
            Uri mediaUri = Media.EXTERNAL_CONTENT_URI.buildUpon()
                    .appendQueryParameter("distinct", "true").build();

            // Images whose path starts with the app's SD cache directory are excluded, so the
            // app's own cached files do not show up as an album. Rows are sorted by album name.
            String imageCache = AliWvSetting.getSDCacheDirectory()
                    .getAbsolutePath();
            Cursor query = Media.query(context.getContentResolver(), mediaUri,
                    new String[] { Media.BUCKET_ID, Media.BUCKET_DISPLAY_NAME },
                    MediaStore.Images.Media.DATA + " NOT LIKE '" + imageCache
                            + "%'", MediaStore.Images.Media.BUCKET_DISPLAY_NAME);

            if (null != query) {
                boolean first = query.moveToFirst();
                if (first) {
                    do {
                        album = new JSONObject();
                        album.put("id", query.getString(0));
                        album.put("name", query.getString(1));

                        // 使用limit参数，只取每个相册的第一张作为封面
                        Uri limitUri = Media.EXTERNAL_CONTENT_URI
                                .buildUpon()
                                .appendQueryParameter(
                                        "limit",
                                        "1").build();
                        Cursor querylmt = Media.query(
                                context.getContentResolver(),
                                limitUri,
                                new String[] { Media._ID, Media.MIME_TYPE },
                                "bucket_id='" + album.getString("id") + "'",
                                null, "datetaken DESC");

                        String name = null;
                        if (null != querylmt) {
                            boolean bflt = querylmt.moveToFirst();
                            if (bflt) {
                                name = querylmt.getString(1);
                                if (name != null) {
                                    name = name.substring(name.indexOf('/') + 1);
                                }
                                album.put("cover", "storage://album/"
                                        + querylmt.getString(0) + "." + name
                                        + "?type=t");
                            }
                            // The per-album cursor is closed inside the loop. The outer cursor is
                            // closed after the loop.
                            querylmt.close();
                        }
                        data.add(album);
                    } while (query.moveToNext());
                }
                query.close();
            }

            result.setData(data);
            result.setSuccess(true);
            callbackContext.success(result.toString());

        }

        // When params is null this branch sends no callback at all.
        if ("getPhotos".equals(action)) {
            if (null != params) {
                JSONObject parseObject = JSON.parseObject(params);
                String albumId = parseObject.getString("albumId");

                JSONArray array = new JSONArray();
                JSONObject photo = null;
                // albumId is bound as a selection argument. Sorting by datetaken DESC puts the
                // newest photo first.
                Cursor query = Media.query(context.getContentResolver(),
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[] { Media._ID, Media.MIME_TYPE },
                        "bucket_id=?", new String[] { albumId }, "datetaken DESC");

                if (null != query) {

                    if (query.moveToFirst()) {
                        do {
                            photo = new JSONObject();
                            String id = query.getString(0);
                            photo.put("id", id);
                            String type = query.getString(1);
                            // substring(6) drops the six characters of "image/", so "image/jpeg"
                            // becomes "jpeg". This relies on every MIME type being non-null and at
                            // least six characters long. Thumbnails always get a ".jpg" suffix,
                            // while originals keep their real extension.
                            photo.put("original", "storage://album/" + id + "."
                                    + type.substring(6) + "?type=o");
                            photo.put("thumbnail", "storage://album/" + id
                                    + ".jpg" + "?type=t");
                            array.add(photo);
                        } while (query.moveToNext());
                    }
                    query.close();

                }

                result.setData(array);
                result.setSuccess(true);
                callbackContext.success(result.toString());
            }
        }

        // The page polls this action. Each finished upload is reported once and then forgotten.
        if ("checkUploadStatus".equals(action)) {
            if (UPLOAD_STATUS_MAP.containsKey(webview)) {
                ConcurrentMap<String, UploadStatus> statusMap = UPLOAD_STATUS_MAP
                        .get(webview);

                // An empty map means nothing is being tracked for this webview, which is reported
                // as false.
                if (statusMap.isEmpty()) {

                    result.setSuccess(false);

                } else {

                    // The snapshot is copied before pruning, so this reply still includes entries
                    // at 100 (success) or -1 (failure). The copy holds the same UploadStatus
                    // objects, so a running upload's progress can still advance before
                    // serialization.
                    HashMap dataMap = new HashMap(statusMap);
                    result.setData(dataMap);
                    result.setSuccess(true);

                    // The ConcurrentHashMap iterator allows removal while upload tasks keep
                    // writing, without a ConcurrentModificationException. Entries at 100 or -1 are
                    // dropped, so the next poll does not see them.
                    Iterator<Map.Entry<String, UploadStatus>> iterator = statusMap
                            .entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, UploadStatus> uploadStatusEntry = iterator
                                .next();
                        if (uploadStatusEntry.getValue().getProgress() == 100
                                || uploadStatusEntry.getValue().getProgress() == -1) {
                            iterator.remove();
                        }
                    }
                }
            } else {
                // 否则明确的表示此次不成功，让WebView端决定是否直接return并表示不再进行任何上传操作
                result.setSuccess(false);
            }

            callbackContext.success(result.toString());

        }

        // Entries are registered synchronously and the reply comes back at once, before any upload
        // finishes. Results arrive only through checkUploadStatus.
        if ("uploadPhotos".equals(action)) {
            // memberId=xxx;sceneId=xxx;photoIds=[xxx,xxx,xxx]
            JSONObject param = JSON.parseObject(params);
            final String memberId = param.getString("memberId");
            final String sceneId = param.getString("sceneId");
            JSONArray photoIds = AliWvJsonUtil.parseString(params, "photoIds");

            // Double-checked creation under the map's own lock, so two concurrent calls for one
            // webview end up sharing a single status map.
            if (!UPLOAD_STATUS_MAP.containsKey(webview)) {
                synchronized (UPLOAD_STATUS_MAP) {
                    if (!UPLOAD_STATUS_MAP.containsKey(webview)) {
                        ConcurrentMap<String, UploadStatus> statusMap = new ConcurrentHashMap<>();
                        UPLOAD_STATUS_MAP.put(webview, statusMap);
                    }
                }
            }

            int length = photoIds.size();
            ConcurrentMap<String, UploadStatus> statusMap = UPLOAD_STATUS_MAP
                    .get(webview);
            if (statusMap != null) {
                for (int i = 0; i < length; i++) {
                    final String photoId = photoIds.getString(i);
                    // A fresh status starts at progress 0. Because of putIfAbsent below, an id
                    // that is already tracked keeps its existing status object.
                    UploadStatus uploadStatus = new UploadStatus();

                    // "file:" ids are decoded by opening Uri.parse(photoId) through the
                    // ContentResolver, because isFileStarted is set. The File built from the
                    // string is then used only in the task's failure log.
                    if (photoId.startsWith("file:")) {
                        String imgPath = photoId;
                        statusMap.putIfAbsent(photoId, uploadStatus);
                        if (null != imgPath) {
                            UploadPhotoProgressTask task = new UploadPhotoProgressTask(
                                    webview, photoId, memberId, sceneId,
                                    new File(imgPath));
                            task.isFileStarted = true; //标记为文件路径
                            task.executeOnExecutor(UPLOAD_PHOTO_SERVICE);
                        }
                        if (null == imgPath) {
                            uploadStatus.setProgress(-1);
                        }
                        continue;
                    } else if (photoId.startsWith("content:")) {
                        String authority = getContext().getPackageName()
                                + ".fileProvider";
                        Uri photoUri = Uri.parse(photoId);
                        if (photoUri.getAuthority() != null && photoUri.getAuthority().equals(authority)) {
                            statusMap.putIfAbsent(photoId, uploadStatus);
                            UploadPhotoProgressTask task = new UploadPhotoProgressTask(
                                    webview, photoId, memberId, sceneId,
                                    new File(photoId));
                            task.isFileStarted = true; //标记为文件路径
                            task.executeOnExecutor(UPLOAD_PHOTO_SERVICE);
                            continue;
                        }
                    }
                    // Media-store ids are resolved to a file path. That path is decoded with
                    // readZoomImage and fixBitmap, since isFileStarted stays false.
                    Cursor cursor = MediaStore.Images.Media.query(
                            context.getContentResolver(),
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[] { MediaStore.Images.Media.DATA },
                            "_id=?", new String[] { photoId }, null);
                    String imgPath = null;
                    // The status is registered before the path is known, so an id that cannot be
                    // resolved is still visible to polling, with progress -1.
                    statusMap.putIfAbsent(photoId, uploadStatus);
                    if (null != cursor) {
                        if (cursor.moveToFirst()) {
                            // 通过query的方式查询图片的srcPath
                            imgPath = cursor.getString(0);
                        }

                        cursor.close();

                        if (null != imgPath) {
                            UploadPhotoProgressTask task = new UploadPhotoProgressTask(
                                    webview, photoId, memberId, sceneId,
                                    new File(imgPath));
                            task.executeOnExecutor(UPLOAD_PHOTO_SERVICE);
                        }
                    }
                    // An id with no cursor or no matching row fails at once. checkUploadStatus
                    // then reports it once and prunes it.
                    if (null == imgPath) {
                        uploadStatus.setProgress(-1);
                    }
                }
            }
            // Reports only that the tasks were queued. Each upload's own outcome goes into its
            // status entry.
            result.setSuccess(true);

            callbackContext.success(result.toString());
        }

        // Removing an entry acts as cancellation. The task's progress callback then finds no
        // status and interrupts its thread, and its response handling has no status left to
        // update. Ids that are not tracked are ignored.
        if ("cancelUploadPhotos".equals(action)) {
            if (UPLOAD_STATUS_MAP.containsKey(webview)) {
                ConcurrentMap<String, UploadStatus> statusMap = UPLOAD_STATUS_MAP
                        .get(webview);
                JSONArray photoIds = AliWvJsonUtil.parseString(params, "photoIds");
                int length = photoIds.size();
                for (int i = 0; i < length; i++) {
                    statusMap.remove(photoIds.getString(i));
                }
            }

            result.setSuccess(true);

            callbackContext.success(result.toString());
        }

        // Saves remote images into DCIM/<albumName>. A default folder name is used when the page
        // gives none.
        if ("savePhotos".equals(action)) {
            // 获取要保存的图片地址
            final JSONArray photoUrlList = AliWvJsonUtil.parseString(params,
                    "photoUrlList");
            JSONObject parseObject = JSON.parseObject(params);
            String array = "1688";
            // 获取相册的名字，如果没有传进来那么取默认值 1688
            if (parseObject != null && parseObject.getString("albumName") != null) {
                array = parseObject.getString("albumName");
            }
            final String albumName = array;
            // 根据平台请求存储权限
            String[] wp = AliWvPermissionHelper.getWritePermissions();
            // A non-empty array means the platform needs runtime write permissions, so saving
            // waits for the grant. The denied branch only shows a toast.
            if (wp.length > 0) {
                PermissionHelper
                        .buildPermissionTask(AppUtil.getApplication(),
                                AliWvPermissionHelper.getWritePermissions())
                        .setDescStr("为使用保存图片功能，您需要授权我们使用您的存储权限。")
                        .setButtonColor(Color.parseColor("#FF6000"))
                        .setCancellable(true)
                        .setTaskOnPermissionGranted(new Runnable() {

                            @Override
                            public void run() {
                                savePhotoRun(albumName, photoUrlList, result, callbackContext);
                            }
                        }).setTaskOnPermissionDenied(new Runnable() {

                    @Override
                    public void run() {
                        ToastUtil.showToast("请前往设置打开存储权限");
                    }
                }).execute();
            } else {
                savePhotoRun(albumName, photoUrlList, result, callbackContext);
            }

        }

        // Asynchronous version of the Base64 read. The callback is sent only from the path where
        // the encode succeeds.
        if ("getPhotoBase64".equals(action)) {
            // The id is concatenated straight into the selection text rather than bound as an
            // argument.
            final String photoId = JSON.parseObject(params).getString("photoId");
            Cursor cursor = MediaStore.Images.Media.query(
                    context.getContentResolver(),
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, "_id="
                            + photoId, null);
            if (null != cursor) {
                try {
                    if (cursor.moveToFirst()) {
                        String fileName = cursor.getString(0);
                        int rotaionDegree = ImageTool.readRotationDegree(fileName);
                        Bitmap bitmap = fixBitmap(readZoomImage(fileName, maxSize), maxSize,
                                rotaionDegree);
                        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                        byte[] datas = outputStream.toByteArray();
                        bitmap.recycle();
                        String base64 = Base64.encodeToString(datas, Base64.NO_WRAP);
                        result.setData(base64);
                        result.setSuccess(true);
                        callbackContext.success(result.toString());
                    }
                } catch (Exception e) {
                    Log.e("AlbumHandler", "generate base64 fail!", e);
                } finally {
                    IOUtils.closeQuietly(cursor);
                }
            }
            result.setSuccess(false);
        }
        // Shows a two-option popup anchored to the webview's view. A tap replies with the tapped
        // view's tag as "type" and hides the popup.
        if ("photoPicker".equals(action)) {
            View.OnClickListener onClickListener = new View.OnClickListener() {
                public void onClick(View view) {
                    String tag = view.getTag().toString();
                    HashMap<String, String> resultData = new HashMap<String, String>();
                    resultData.put("type", tag);
                    result.setData(resultData);
                    callbackContext.success(result.toString());
                    mPopupController.hide();
                }
            };

            // The controller is replaced on every call, and the click listener hides whichever one
            // is current.
            mPopupController = new PopupWindowController(context, webview.getView(),
                    new String[]{POP_CAMERA_OPT, POP_PHOTO_OPT}, onClickListener, null);

            mPopupController.show();
        }
        return true;
    }

    /**
     * Runs on the caller's thread and blocks for up to 10 seconds per remote image. The first
     * failure or timeout ends the loop and reports false. Empty entries and entries that are not
     * http(s) are skipped silently. Success is reported only after every remote image is saved.
     */
    private void savePhotoRun(String fileName, JSONArray array,
                              final AliWvJSNativeResult result, final WVCallBackContext callbackContext) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        File imgArea = Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        final File saveFile = new File(imgArea, fileName);

        // Canonical containment check against DCIM. For example, an album name of "../Pictures"
        // resolves outside DCIM and is rejected before any directory is created.
        if (!isInsideDirectory(imgArea, saveFile)) {
            result.setSuccess(false);
            callbackContext.success(result.toString());
            return;
        }

        if (!saveFile.exists()) {
            saveFile.mkdirs();
        }

        for (int i = 0; i < array.size(); i++) {
            final String url = array.getString(i);

            if (url == null || url.length() == 0) {
                continue;
            }

            if (url.startsWith("http://") || url.startsWith("https://")) {
                // The name is a second-resolution timestamp followed by the current milliseconds.
                // Two images saved within the same second still get distinct names unless they
                // share a millisecond.
                String filename = "JPEG_" + dateFormat.format(new Date());
                final File mPicFile = new File(saveFile, filename
                        + System.currentTimeMillis() + ".jpg");
                // 根据返回的图片url地址获取图片输入流
                Future<Boolean> future = threadPool.submit(new Callable<Boolean>() {

                    @Override
                    public Boolean call() throws Exception {

                        // The Callable's answer reflects the network callbacks only if they have
                        // run by the time sendRequest returns. Otherwise it returns the initial
                        // false.
                        final AtomicBoolean callResult = new AtomicBoolean(false);

                        Https https = new Https();
                        https.sendRequest(url, null, Method.GET,
                                new HttpsNetResult() {
                                    @Override
                                    public void onSuccess(byte[] data, String extra) {
                                        try (OutputStream os = OutputStreamUtil
                                                .getImageOutputStream(mPicFile)) {
                                            // 将字节数组写入文件
                                            os.write(data);
                                            os.flush();
                                            // 告诉系统更新指定路径下的数据,数据出现新的缩率图。同时保存到了数据库表中，其中存了图片的路径等信息。
                                            Intent scanIntent = new Intent(
                                                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                            scanIntent
                                                    .setData(Uri.fromFile(mPicFile));
                                            getContext().sendBroadcast(scanIntent);

                                            callResult.set(true);

                                        } catch (Throwable e) {
                                            Log.e("AlbumHandler", "IO Error:", e);

                                            callResult.set(false);
                                        }

                                    }

                                    @Override
                                    public void onError(int errorCode, String msg) {
                                        Log.e("AlbumHandler", "onError:" + msg);

                                        callResult.set(false);
                                    }
                                });

                        return callResult.get();
                    }
                });

                try {
                    // Waits at most 10 seconds. A timeout, an execution exception or an
                    // interruption all fall into the catch below and report false.
                    boolean futureResult = future.get(10, TimeUnit.SECONDS);
                    if (!futureResult) {
                        result.setSuccess(false);
                        callbackContext.success(result.toString());
                        return;
                    }
                } catch (Exception e) {
                    result.setSuccess(false);
                    callbackContext.success(result.toString());
                    return;
                }
            }
        }
        result.setSuccess(true);
        callbackContext.success(result.toString());
    }

    /**
     * getCanonicalPath resolves ".." and symbolic links before comparing. The separator is
     * appended so that a sibling such as ".../DCIM2" is not taken as inside ".../DCIM". The base
     * itself counts as inside, and any IOException counts as outside.
     */
    private static boolean isInsideDirectory(File base, File target) {
        try {
            String basePath = base.getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            return targetPath.equals(basePath)
                    || targetPath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Uploads one photo and records the outcome in the status map of its webview. The webview is
     * held weakly so a pending upload does not keep it alive.
     */
    private static class UploadPhotoProgressTask extends
            AsyncTask<Void, Void, Void> {

        private static final String TAG = "UploadPhotoProgressTask";

        private final String photoId;
        private final String memberId;
        private final String sceneId;
        private final File photo;
        private final WeakReference<IWVWebView> currentWebView;
        private final Context context;
        /**
         * Set by the caller before executeOnExecutor. true decodes photoId as a URI through the
         * ContentResolver, and false decodes the photo file via readZoomImage and fixBitmap.
         */
        protected boolean isFileStarted = false;

        private UploadPhotoProgressTask(IWVWebView currentWebView,
                                        String photoId, String memberId, String sceneId, File photo) {
            super();

            this.photoId = photoId;
            this.memberId = memberId;
            this.sceneId = sceneId;
            this.photo = photo;

            this.currentWebView = new WeakReference<>(currentWebView);
            // Dereferences the webview at once, so the constructor needs a live webview. The
            // context is held strongly for the toasts posted later.
            this.context = this.currentWebView.get().getContext();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // A webview that has already been collected ends the task without touching any status.
            IWVWebView webView = this.currentWebView.get();
            if (webView == null) {
                return null;
            }

            HttpsURLConnection httpsURLConnection = null;
            try {

                ByteArrayInputStream bais = null;

                ByteArrayOutputStream os = new ByteArrayOutputStream();
                if (isFileStarted) {
                    // The first pass reads only the dimensions. The bounds stream is closed by
                    // try-with-resources, and a new stream is opened for the real decode because
                    // the first one has been consumed.
                    BitmapFactory.Options newOpts = new BitmapFactory.Options();
                    newOpts.inJustDecodeBounds = true;
                    try (InputStream boundsIn = context.getContentResolver()
                            .openInputStream(Uri.parse(photoId))) {
                        BitmapFactory.decodeStream(boundsIn, null, newOpts);
                    }
                    // Estimated ARGB size in KB at 4 bytes per pixel, computed in long to avoid
                    // int overflow. For example, 1000x600 gives 2,400,000/1024 = 2343 KB, which is
                    // over 2048, so the image decodes at half size, 500x300.
                    int bytecount = (int) ((long) newOpts.outWidth * newOpts.outHeight * 4 / 1024);
                    if (bytecount > 2048) {
                        newOpts.inSampleSize = 2;
                    }

                    newOpts.inJustDecodeBounds = false;
                    Bitmap bitmap = BitmapFactory.decodeStream(context.getContentResolver()
                            .openInputStream(Uri.parse(photoId)), null, newOpts);
                    // A null decode shows a failure toast on the main thread and returns without
                    // changing the status, which stays at its last value.
                    if (bitmap == null) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            public void run() {
                                Toast.makeText(context, "图片上传失败！", Toast.LENGTH_SHORT).show();
                            }
                        });
                        return null;
                    }
                    // 逐步降低压缩质量，直到不超过2048KB
                    int quality = 80;
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
                    while (os.toByteArray().length / 1024 > 2048) {
                        os.reset();
                        quality -= 10;
                        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
                    }
                    bitmap.recycle();

                } else {
                    // Media-store files use the same pipeline as getPhotoBase64 (long edge capped
                    // at 1280, quality 90), with no size loop.
                    int rotaionDegree = ImageTool.readRotationDegree(photo
                            .getAbsolutePath());
                    Bitmap bitmap = fixBitmap(
                            readZoomImage(photo.getAbsolutePath(), maxSize),
                            maxSize, rotaionDegree);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);

                    bitmap.recycle();
                }
                byte[] datas = os.toByteArray();
                // The whole JPEG is held in memory, so its exact length is known in advance for
                // the Content-Length header and fixed-length streaming.
                bais = new ByteArrayInputStream(datas);

                // Translates the entity's percentage into the photo's status. The value only ever
                // rises, and a failed status (-1) is never overwritten.
                MultipartEntity entity = new MultipartEntity(
                        new ProgressListener() {
                            @Override
                            public void onProgress(final int progress) {

                                ConcurrentMap<String, UploadStatus> statusMap = UPLOAD_STATUS_MAP
                                        .get(UploadPhotoProgressTask.this.currentWebView
                                                .get());
                                if (statusMap != null) {
                                    UploadStatus uploadStatus = statusMap
                                            .get(UploadPhotoProgressTask.this.photoId);
                                    if (uploadStatus != null) {
                                        // Listener values stay below 100, because the 36-byte
                                        // closing boundary is written without a progress update.
                                        // For example, with size S the last report is
                                        // (S-36)*100/S, which is 99 for any S over 3600. So 100 is
                                        // set only from the server's success reply.
                                        if (uploadStatus.getProgress() >= 0
                                                && uploadStatus.getProgress() < progress) {
                                            uploadStatus.setProgress(progress);
                                            Log.d("AlbumHandler", "Photo ["
                                                    + UploadPhotoProgressTask.this.photoId
                                                    + "] onProgress:"
                                                    + uploadStatus.getProgress());
                                        }
                                    } else {
                                        // A missing status means the photo was cancelled, and a
                                        // missing map means the webview's tracking is gone. Either
                                        // way the upload thread is interrupted.
                                        Thread.currentThread().interrupt();
                                    }
                                } else {
                                    Thread.currentThread().interrupt();
                                    Log.d("AlbumHandler", "Photo ["
                                            + UploadPhotoProgressTask.this.photoId
                                            + "] onProgress cancel!");
                                }
                            }
                        });

                // sceneId is optional. The memberId and image parts are always added, in this
                // order after it.
                if (!TextUtils.isEmpty(sceneId)) {
                    entity.addPart("sceneId", sceneId);
                }

                entity.addPart("memberId", memberId);
                entity.addPart("imageBytes", "upload.jpg", bais,
                        datas.length, "image/jpeg");

                Https https = new Https();
                httpsURLConnection = https
                        .getDefaultHttpsURLConnection(AliWvConstant.photoUploadHost,
                                getheaders(entity), Method.POST);

                // Fixed-length streaming needs entity.getSize() to equal exactly the number of
                // bytes write produces. Each part's getSize must therefore match what its output
                // writes.
                httpsURLConnection.setFixedLengthStreamingMode(entity.getSize());
                httpsURLConnection.setUseCaches(false);

                OutputStream out = httpsURLConnection.getOutputStream();
                entity.write(out);
                out.flush();
                out.close();

                int responseCode = httpsURLConnection.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {

                    InputStream in = new BufferedInputStream(
                            httpsURLConnection.getInputStream());

                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    byte[] tmpbuf = new byte[1024];
                    int num = -1;
                    while ((num = in.read(tmpbuf)) != -1) {
                        bos.write(tmpbuf, 0, num);
                    }

                    in.close();
                    // The response body is decoded as GBK and parsed as JSON with success,
                    // imageUrl, errorDesc and errMsg fields.
                    String photoUploadResult = new String(bos.toByteArray(),
                            "GBK");

                    ConcurrentMap<String, UploadStatus> statusMap = UPLOAD_STATUS_MAP
                            .get(currentWebView.get());
                    if (statusMap != null) {
                        JSONObject jobj = JSON.parseObject(photoUploadResult);
                        UploadStatus uploadStatus = statusMap.get(photoId);
                        if (uploadStatus != null) {
                            // On success the URL is stored before progress is set to 100, so a
                            // poll that sees 100 also finds the URL.
                            if (jobj.getBooleanValue("success")) {
                                uploadStatus.setUrl(jobj.getString("imageUrl"));
                                uploadStatus.setProgress(100);
                                Log.d("AlbumHandler", "Photo [" + photoId + "] onSuccess:"
                                        + jobj.getString("imageUrl"));
                            } else {
                                JSONArray array = jobj
                                        .getJSONArray("errorDesc");
                                if (array != null) {
                                    // The first errorDesc code picks one of two quota toasts.
                                    // errMsg, when present, is shown as a further toast, and the
                                    // status then fails with -1.
                                    if ("maxImageSpaceExceed".equals(array
                                            .get(0))) {
                                        Runnable toastRunBole = new Runnable() {
                                            public void run() {
                                                if (context != null) {
                                                    Toast.makeText(
                                                            context,
                                                            "您的图片空间已达到上限，请删除多余图片！",
                                                            Toast.LENGTH_SHORT)
                                                            .show();
                                                }
                                            }
                                        };
                                        // doInBackground runs off the main thread, so each toast
                                        // is posted to the main looper.
                                        Handler hander = new Handler(Looper
                                                .getMainLooper());
                                        hander.post(toastRunBole);
                                    } else if ("maxImgPerAlbumExceeded"
                                            .equals(array.get(0))) {
                                        Runnable toastRunAble = new Runnable() {
                                            public void run() {
                                                if (context != null) {
                                                    Toast.makeText(
                                                            context,
                                                            "您的快速发布相册空间已达到上限，请删除多余图片！",
                                                            Toast.LENGTH_SHORT)
                                                            .show();
                                                }
                                            }
                                        };
                                        Handler hander = new Handler(Looper
                                                .getMainLooper());
                                        hander.post(toastRunAble);
                                    }
                                }
                                final String msg = jobj.getString("errMsg");
                                if (msg != null) {
                                    Runnable toastRunAble = new Runnable() {
                                        public void run() {
                                            if (context != null) {
                                                Toast.makeText(
                                                        context,
                                                        msg,
                                                        Toast.LENGTH_SHORT)
                                                        .show();
                                            }
                                        }
                                    };
                                    Handler hander = new Handler(Looper
                                            .getMainLooper());
                                    hander.post(toastRunAble);
                                }
                                uploadStatus.setProgress(-1);
                                Log.e("AlbumHandler",
                                        "Photo ["
                                                + photoId
                                                + "] onSuccess (fail):"
                                                + jobj.getString("errorDesc"));
                            }
                        }
                    }

                } else {
                    // Any non-200 response shows a network-error toast and marks the photo -1 if
                    // it is still tracked.
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            if (context != null) {
                                // 网络出现异常时提示用户
                                Toast.makeText(context, "网络错误，请稍后再试！",
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    };
                    Handler hander = new Handler(Looper.getMainLooper());
                    hander.post(runnable);
                    ConcurrentMap<String, UploadStatus> statusMap = UPLOAD_STATUS_MAP
                            .get(currentWebView.get());
                    if (statusMap != null) {
                        UploadStatus uploadStatus = statusMap.get(photoId);
                        if (uploadStatus != null) {
                            uploadStatus.setProgress(-1);
                        }
                    }
                    Log.e("AlbumHandler",
                            "Photo [" + photoId
                                    + "] onFailure with responseCode: "
                                    + responseCode);
                }

            } catch (Throwable e) {
                Log.e("AlbumHandler", "File " + photo + " process fail!", e);

                ConcurrentMap<String, UploadStatus> statusMap = UPLOAD_STATUS_MAP
                        .get(webView);
                if (statusMap != null) {
                    UploadStatus uploadStatus = statusMap.get(photoId);
                    if (uploadStatus != null) {
                        uploadStatus.setProgress(-1);
                    }
                }
            } finally {
                // The connection is released whether the upload succeeded or failed.
                if (httpsURLConnection != null) {
                    httpsURLConnection.disconnect();
                }
            }


            return null;
        }
    }

    /**
     * Builds a multipart/form-data body from parts written in insertion order, followed by a
     * closing boundary. It precomputes the exact byte size for Content-Length and reports progress
     * as a percentage of that size.
     */
    public static class MultipartEntity {

        private static final String LOG_TAG = "MultipartEntity";
        public static final String HEADER_CONTENT_DISPOSITION = "Content-Disposition";
        public static final String HEADER_CONTENT_TYPE = "Content-Type";
        private static final byte[] CR_LF = "\r\n".getBytes();
        private static final String STR_CR_LF = "\r\n";
        private static final byte[] TRANSFER_ENCODING_BINARY = "Content-Transfer-Encoding: binary\r\n"
                .getBytes();
        /**
         * A 64-character alphabet from which the 30 boundary characters are drawn at random.
         */
        private static final char[] MULTIPART_CHARS = "-_1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"
                .toCharArray();
        public static final String APPLICATION_OCTET_STREAM = "application/octet-stream";

        private final String boundary;
        private final byte[] boundaryLine;
        private final byte[] boundaryEnd;
        /**
         * bytesWritten accumulates across all parts as they are written. totalSize is cached by
         * the first getSize call, so all parts must be added before anything asks for the size.
         */
        private volatile int bytesWritten;
        private volatile int totalSize;

        private final List<HttpEntityInterface> outputParts = new ArrayList<>();
        private ProgressListener progressListener;

        public MultipartEntity() {
            this(null);
        }

        public MultipartEntity(ProgressListener progressListener) {

            this.progressListener = progressListener;

            final StringBuilder buf = new StringBuilder();
            final Random rand = new Random();
            // With 30 characters, boundaryLine ("--" + boundary + CRLF) is 34 bytes and
            // boundaryEnd ("--" + boundary + "--" + CRLF) is 36 bytes.
            for (int i = 0; i < 30; i++) {
                buf.append(MULTIPART_CHARS[rand
                        .nextInt(MULTIPART_CHARS.length)]);
            }
            this.boundary = buf.toString();
            this.boundaryLine = ("--" + boundary + STR_CR_LF).getBytes();
            this.boundaryEnd = ("--" + boundary + "--" + STR_CR_LF).getBytes();

        }

        /**
         * A text part is laid out as boundary line, disposition header, content-type header, blank
         * line, value, CRLF. For example, key "memberId" with value "abc" is 34+49+41+2+3+2 = 131
         * bytes, and getSize returns the same sum.
         */
        public void addPart(final String key, final String value) {
            outputParts.add(new HttpEntityInterface() {

                @Override
                public void output(OutputStream os) throws IOException {
                    try {
                        os.write(boundaryLine);
                        os.write(createContentDisposition(key));
                        os.write(createContentType("text/plain; charset=UTF-8"));
                        os.write(CR_LF);

                        os.write(value.getBytes());
                        os.write(CR_LF);
                        os.flush();
                        // Reports exactly the bytes written above, so the running total matches
                        // this part's getSize.
                        updateProgress(boundaryLine.length
                                + value.getBytes().length
                                + createContentType("text/plain; charset=UTF-8").length
                                + CR_LF.length + CR_LF.length
                                + createContentDisposition(key).length);
                    } catch (IOException e) {
                        // A write failure in a text part is logged and swallowed, so writing
                        // continues with the next part. The file part lets its IOException
                        // propagate.
                        Log.e(LOG_TAG, "addPart ByteArrayOutputStream exception", e);
                    }
                }

                @Override
                public int getSize() {
                    return boundaryLine.length
                            + createContentType("text/plain; charset=UTF-8").length
                            + createContentDisposition(key).length
                            + value.getBytes().length + CR_LF.length + CR_LF.length;
                }
            });

        }

        /**
         * fileLen must equal the number of bytes fin yields, because getSize counts fileLen while
         * output counts what it actually reads.
         */
        public void addPart(final String key, final String fileName,
                            final InputStream fin, final int fileLen,
                            final String type) throws IOException {
            outputParts.add(new HttpEntityInterface() {
                @Override
                public void output(OutputStream os) throws IOException {
                    try {
                        os.write(boundaryLine);
                        os.write(createContentDisposition(key, fileName));
                        os.write(createContentType(type));
                        os.write(TRANSFER_ENCODING_BINARY);
                        os.write(CR_LF);

                        os.flush();

                        // The headers are reported first, then each chunk of up to 4096 bytes as
                        // it is written, then the trailing CRLF. The running total thus tracks the
                        // stream byte for byte.
                        updateProgress(boundaryLine.length
                                + createContentType(type).length
                                + createContentDisposition(key, fileName).length
                                + TRANSFER_ENCODING_BINARY.length
                                + CR_LF.length);
                        byte[] tmp = new byte[4096];
                        int len = 0;
                        while ((len = fin.read(tmp)) != -1) {
                            os.write(tmp, 0, len);
                            os.flush();
                            updateProgress(len);
                        }
                        os.write(CR_LF);
                        os.flush();
                        updateProgress(CR_LF.length);
                        os.flush();
                    } finally {
                        // The input stream is closed even when writing fails, so the caller does
                        // not close it.
                        IOUtils.closeQuietly(fin);
                    }
                }

                @Override
                public int getSize() {
                    return createContentType(type).length + CR_LF.length
                            + boundaryLine.length + TRANSFER_ENCODING_BINARY.length
                            + CR_LF.length
                            + createContentDisposition(key, fileName).length
                            + fileLen;
                }
            });

        }

        private String normalizeContentType(final String type) {
            // A null type falls back to application/octet-stream.
            return type == null ? APPLICATION_OCTET_STREAM : type;
        }

        private byte[] createContentType(final String type) {
            final StringBuilder buffer = new StringBuilder();
            buffer.append(HEADER_CONTENT_TYPE).append(": ")
                    .append(normalizeContentType(type));
            buffer.append(STR_CR_LF);
            return buffer.toString().getBytes();
        }

        private byte[] createContentDisposition(final String name) {
            final StringBuilder buffer = new StringBuilder();
            buffer.append(HEADER_CONTENT_DISPOSITION).append(": ")
                    .append("form-data; name=\"").append(name).append("\"");
            buffer.append(STR_CR_LF);
            return buffer.toString().getBytes();
        }

        private byte[] createContentDisposition(final String name,
                                                final String fileName) {
            final StringBuilder buffer = new StringBuilder();
            buffer.append(HEADER_CONTENT_DISPOSITION).append(": ")
                    .append("form-data; name=\"").append(name)
                    .append("\"; filename=\"").append(fileName).append("\"");
            buffer.append(STR_CR_LF);
            return buffer.toString().getBytes();

        }

        /**
         * Turns the cumulative byte count into a percentage of getSize, which is cached.
         * bytesWritten*100 fits an int only while bytesWritten stays under 21,474,837.
         */
        private void updateProgress(final int progress) {
            bytesWritten += progress;
            if (progressListener != null) {
                progressListener.onProgress(bytesWritten * 100 / getSize());
            }
        }

        /**
         * Writes every part and then the closing boundary, which is included in getSize but never
         * reported as progress.
         */
        public void write(OutputStream os) throws IOException {
            for (HttpEntityInterface entityInterface : outputParts) {
                entityInterface.output(os);
            }
            os.write(boundaryEnd);
            os.flush();
        }

        /**
         * Computed once and cached. Because the value is cached only when positive, an empty
         * entity is recomputed on each call.
         */
        public int getSize() {
            if (totalSize > 0) {
                return totalSize;
            }
            int size = 0;
            for (HttpEntityInterface outputPart : outputParts) {
                size += outputPart.getSize();
            }
            this.totalSize = size + boundaryEnd.length;
            return this.totalSize;
        }
    }

    /**
     * output must write exactly getSize() bytes, or the fixed-length upload and the progress
     * percentage fall out of step.
     */
    public interface HttpEntityInterface {
        public void output(OutputStream os) throws IOException;

        public int getSize();
    }

    public static interface ProgressListener {
        /**
         * 当前上传进度
         *
         * @param progress from 0 - 100
         */
        void onProgress(final int progress);
    }

    /**
     * progress is 0 when queued, rises toward 99 while bytes are written, becomes 100 on server
     * success with url set, and -1 on any failure. It is volatile because the upload thread writes
     * it while the bridge thread reads it.
     */
    public static class UploadStatus {
        public int getProgress() {
            return progress;
        }

        public void setProgress(int progress) {
            this.progress = progress;
        }

        public volatile int progress = 0;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        private String url = null;


    }

    /**
     * Content-Length comes from the entity's cached size, and the Content-Type boundary must be
     * the same one the entity writes between its parts.
     */
    public static Map<String, String> getheaders(MultipartEntity e) {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Length", Integer.toString(e.getSize()));
        headers.put(MultipartEntity.HEADER_CONTENT_TYPE,
                "multipart/form-data; boundary=" + e.boundary);
        headers.put("Cache-Control", "no-cache");
        headers.put("Connection", "Keep-Alive");
        return headers;
    }

    /**
     * 缩放图片读到内存，缩放不会变形，宽或高的大的一边约为maxSize
     */
    public static Bitmap readZoomImage(String local, int maxSize) {
        // 第一次读本地图片得到宽高信息
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // The bounds-only pass fills outWidth and outHeight without allocating pixels. For an
        // unreadable file both are -1, so the sample size becomes 1 and the second decode returns
        // null.
        opt.inJustDecodeBounds = true;
        Bitmap bmp = BitmapFactory.decodeFile(local, opt);
        int longEdge = opt.outHeight > opt.outWidth ? opt.outHeight
                : opt.outWidth;

        // 计算压缩比例
        int scale = Math.round((float) longEdge / maxSize);
        // round(longEdge / maxSize), with a floor of 1. For example, 4000x3000 with 1280 gives
        // round(3.125) = 3, which the decoder may round down to a power of two, giving 2000x1500.
        // fixBitmap then brings that to 1280x960.
        opt.inSampleSize = scale >= 1 ? scale : 1;
        opt.inJustDecodeBounds = false;
        if (null != bmp) {
            bmp.recycle();
        }
        return BitmapFactory.decodeFile(local, opt);
    }

    /**
     * 只读取图片的宽高信息
     */
    public static Rect readImageSize(String local) {
        // 第一次读本地图片得到宽高信息
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // Reads only the header. For an unreadable file the Rect spans -1 by -1.
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(local, opt);
        return new Rect(0, 0, opt.outWidth, opt.outHeight);
    }

    /**
     * 修复图片（缩放或者旋转）
     *
     * @param bitmap       位图对象
     * @param maxSize      最大尺寸宽高大的一边为maxSize
     * @param rotateDegree 旋转角度
     */
    public static Bitmap fixBitmap(Bitmap bitmap, int maxSize, int rotateDegree) {
        // The input bitmap is recycled whenever it is scaled or rotated, so callers must use only
        // the returned bitmap.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int longEdge = width > height ? width : height;
        // 缩放
        if (longEdge > maxSize) {
            // A uniform scale keeps the aspect ratio. For example, 2000x1500 with maxSize 1280
            // gives a scale of 0.64 and a 1280x960 result. Images already within maxSize are left
            // unchanged.
            float scale = (float) maxSize / longEdge;
            Matrix m = new Matrix();
            m.postScale(scale, scale);
            Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height,
                    m, true);
            bitmap.recycle();
            bitmap = newBitmap;
        }
        // 旋转
        if (rotateDegree > 0) {
            // Only positive degrees rotate. 90 and 270 swap width and height.
            Matrix m = new Matrix();
            m.setRotate(rotateDegree);
            Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                    bitmap.getWidth(), bitmap.getHeight(), m, true);
            bitmap.recycle();
            bitmap = newBitmap;
        }
        return bitmap;
    }

    /**
     * Answers a pending picker or camera request through the callback context it holds. The
     * callback can be swapped through setWvCallBackContext.
     */
    public class PhotoChooseReceiver extends BroadcastReceiver {
        private WVCallBackContext wvCallBackContext;

        public PhotoChooseReceiver(WVCallBackContext callBackContext) {
            wvCallBackContext = callBackContext;
        }

        @Override
        public void onReceive(final Context mContext, Intent intent) {
            String action = intent.getAction();
            // ACTION_ADD_ARRAY carries picked file paths, which are resolved against the media
            // store straight away on the receiving thread.
            if (action != null && action.equals("ACTION_ADD_ARRAY")) {
                final AliWvJSNativeResult result = new AliWvJSNativeResult();
                result.setSuccess(true);
                HashMap dataMap = new HashMap();
                ArrayList<String> photoList = intent
                        .getStringArrayListExtra("KEY_PICKED_URL_ARRAY");
                JSONArray photoArray = getPhotoList(mContext, photoList);
                dataMap.put("photos", photoArray);
                result.setData(dataMap);
                wvCallBackContext.success(result.toString());
            } else if (action != null && action.equals("ACTION_ADD")) {
                // ACTION_ADD carries one camera file and runs on a background pool, because it
                // sleeps while waiting for the media scan.
                AliThreadPool.runNow(new Runnable() {
                    public void run() {
                        // 获取拍照后图片的路径
                        String pickedUrl = intent.getStringExtra("KEY_PICKED_URL");
                        // A path without a .jpg or .png suffix gets ".jpg" appended by renaming
                        // the file. For example, ".../IMG_1" becomes ".../IMG_1.jpg", so the
                        // scanner treats it as a JPEG.
                        if (!pickedUrl.toLowerCase().endsWith(".jpg") && !pickedUrl.toLowerCase().endsWith(".png")) {
                            File newFile = new File(pickedUrl + ".jpg");
                            File file = new File(pickedUrl);
                            file.renameTo(newFile);
                            pickedUrl = newFile.getAbsolutePath();
                        }
                        Intent scanIntent = new Intent(
                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        scanIntent.setData(Uri.fromFile(new File(pickedUrl)));
                        AlbumHandler.this.mContext.sendBroadcast(scanIntent);

                        final AliWvJSNativeResult result = new AliWvJSNativeResult();
                        result.setSuccess(true);
                        HashMap dataMap = new HashMap();
                        ArrayList<String> photoList = new ArrayList<>();
                        photoList.add(pickedUrl);

                        // 等待媒体库完成扫描，最多重试15次
                        int i = 15;
                        // Polls up to 15 times, 200 ms apart, so about 3 seconds, until the
                        // scanned file shows up in the media store. If it never does, the reply is
                        // sent without a "photos" key.
                        while (i-- > 0) {
                            try {
                                // An interruption is ignored and polling simply goes on.
                                Thread.sleep(200);
                            } catch (InterruptedException e) {
                            }
                            JSONArray photoArray = getPhotoList(mContext,
                                    photoList);
                            if (photoArray != null && photoArray.size() > 0) {
                                dataMap.put("photos", photoArray);
                                break;
                            }
                        }

                        result.setData(dataMap);
                        wvCallBackContext.success(result.toString());

                    }
                });

            }

        }

        public void setWvCallBackContext(WVCallBackContext contex) {
            this.wvCallBackContext = contex;
        }
    }

    /**
     * Looks up each path by an exact _data match. Paths with no row are skipped, so the result can
     * be shorter than the input. Unlike getPhotos, the thumbnail here keeps the real extension,
     * derived by the same substring(6).
     */
    private JSONArray getPhotoList(Context context, ArrayList<String> photos) {
        JSONArray array = new JSONArray();
        JSONObject photo = null;
        for (String imgUrl : photos) {
            Cursor query = Media.query(context.getContentResolver(),
                    Media.EXTERNAL_CONTENT_URI, new String[] { Media._ID,
                            Media.MIME_TYPE }, "_data=?", new String[] { imgUrl }, null);
            if (null != query) {
                try {
                    if (query.moveToFirst()) {
                        String id = query.getString(0);
                        // 组装图片信息
                        photo = new JSONObject();
                        photo.put("id", id);
                        photo.put("original",
                                "storage://album/" + id + "."
                                        + query.getString(1).substring(6)
                                        + "?type=o");
                        photo.put("thumbnail",
                                "storage://album/" + id + "."
                                        + query.getString(1).substring(6)
                                        + "?type=t");
                        array.add(photo);
                    }
                } catch (Exception e) {
                    // An error on one path is printed and the remaining paths are still processed,
                    // and the cursor is always closed.
                    e.printStackTrace();
                } finally {
                    query.close();
                }
            }
        }
        return array;
    }

    /**
     * Maps the EXIF orientation tag to clockwise degrees. A null path, an unreadable file, or a
     * mirrored or transposed orientation gives 0.
     */
    public static int readRotationDegree(String filePath) {
        if (filePath == null) {
            return 0;
        }
        int rotaionDegree = 0;
        try {
            ExifInterface e = new ExifInterface(filePath);
            int o = e.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (o) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotaionDegree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotaionDegree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotaionDegree = 270;
                    break;
            }
        } catch (IOException e) {
        }
        return rotaionDegree;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // shutdown stops new downloads from being accepted but lets those already submitted
        // finish.
        threadPool.shutdown();
        if (mReceiver != null) {
            Application application = AppUtil.getApplication();
            if (application != null) {
                // The receiver is unregistered through the application context's local broadcast
                // manager.
                LocalBroadcastManager.getInstance(application.getBaseContext())
                        .unregisterReceiver(mReceiver);
            }
        }
    }

    private void takePicture() {
    }

}
