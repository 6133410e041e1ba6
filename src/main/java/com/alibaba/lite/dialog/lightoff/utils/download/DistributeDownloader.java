/*
 * Downloads images and videos for sharing and turns each one into a Uri that other apps can open.
 * downloadResource does its work in a Runnable handed to AliThreadPool. Local paths and files
 * already saved resolve at once, and the rest go to the taobao Downloader in parallel. A
 * CountDownLatch holds the worker until each request finishes or 30 seconds pass. Every file,
 * downloaded or not, goes through getFileUri, which finds or creates its MediaStore row and falls
 * back to a FileProvider Uri if anything throws.
 */
package com.alibaba.lite.dialog.lightoff.utils.download;

import android.content.ContentValues;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.alibaba.wireless.comp.QContentResolver;
import com.alibaba.wireless.core.util.AliThreadPool;
import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.util.AppBaseUtil;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.util.CollectionUtil;
import com.alibaba.wireless.util.FileInsertUtils;
import com.taobao.downloader.Downloader;
import com.taobao.downloader.request.DownloadRequest;
import com.taobao.downloader.request.Item;
import com.taobao.downloader.request.Param;
import com.taobao.downloader.util.Md5Util;
import com.taobao.tao.log.TLog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 分销下载（图片/视频）
 */
public class DistributeDownloader {


    /**
     * Folder passed to the downloader as its store path, set once by the static block below from
     * the SDK level.
     */
    public static String SHARE_SAVE_PATH = null;

    static {
        // Before Android 11 files go to public DCIM/1688. From Android 11 on they go to the app's
        // own external files folder named 1688, and the download callback then copies them into
        // MediaStore itself.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            SHARE_SAVE_PATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + File.separator + "1688";
        } else {
            SHARE_SAVE_PATH = AppUtil.getApplication().getExternalFilesDir("1688").getAbsolutePath();
        }
    }

    /**
     * Created eagerly when the class loads, so every caller shares this one instance.
     */
    private static DistributeDownloader instance = new DistributeDownloader();

    public static DistributeDownloader getInstance() {
        return instance;
    }

    private DistributeDownloader() {
        // Called only for its side effect; the returned instance is discarded.
        ContainerResourceMgr.getInstance();
    }

    /**
     * 置于队列中批量下载
     */
    public void downloadResource(final List<String> urls, final DownloadListener downloadListener) {
        // A null or empty list ends at once with success false and an empty list, without using
        // the thread pool.
        if (CollectionUtil.isEmpty(urls)) {
            if (null != downloadListener) {
                downloadListener.onDownloadFinish(false, new ArrayList<Uri>());
            }
            return;
        }
        // All work below, including every call to the listener, runs inside this Runnable.
        AliThreadPool.runNow(new Runnable() {
            @Override
            public void run() {
                File file = new File(SHARE_SAVE_PATH);
                if (!file.exists()) {
                    file.mkdir();
                }
                final ArrayList<Uri> resourceUris = new ArrayList<>();
                // Maps each remote URL still to be fetched to its target file name; its size also
                // sets the latch count.
                final Map<String, String> urlNameMap = new HashMap<>();
                for (String url : urls) {
                    // Only URLs already queued here are skipped, so a repeated local path or
                    // already-saved URL adds its Uri again.
                    if (urlNameMap.containsKey(url)) {
                        //重复请求，不处理
                        continue;
                    }
                    // Anything not starting with http is treated as a local path or content Uri
                    // and is used without downloading; https URLs also start with http.
                    if (!url.startsWith("http") && !url.startsWith("https")) {
                        resourceUris.add(getFileUri(url, new File(url)));
                        MediaScannerConnection.scanFile(AppUtil.getApplication(), new String[]{url}, new String[]{"image/jpeg", "video/mp4"}, null);
                        continue;
                    }
                    String name = "1688_image_share_" + Md5Util.getTextMd5(url) + ".jpg";
                    if (url.contains(".mp4") || url.contains(".mpeg4")) {
                        name = "1688_video_share_" + Md5Util.getTextMd5(url) + ".mp4";
                    }
                    // A file already in public DCIM/1688 is reused instead of downloaded; this
                    // folder is checked even when SHARE_SAVE_PATH is the app-specific one.
                    File newFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "/1688/" + name);
                    if (newFile.exists()) {
                        resourceUris.add(getFileUri(url, newFile));
                    } else {
                        urlNameMap.put(url, name);
                    }
                }
                // Every URL resolved without a download, so success is reported right away and the
                // latch is skipped.
                if (urlNameMap.size() == 0) {
                    if (null != downloadListener) {
                        downloadListener.onDownloadFinish(true, resourceUris);
                    }
                    return;
                }
                long start = System.currentTimeMillis();
                // One count per queued URL, released by that request's onFinish.
                final CountDownLatch countDownLatch = new CountDownLatch(urlNameMap.size());
                for (final String url : urlNameMap.keySet()) {
                    final String name = urlNameMap.get(url);
                    DownloadRequest request = new DownloadRequest();
                    // Each URL goes out as its own single-item request, so each has its own
                    // onFinish to count down the latch.
                    request.downloadParam.bizId = "distribute";
                    request.downloadParam.callbackCondition = 0;
                    request.downloadParam.downloadStrategy = 100;
                    request.downloadParam.priority = 20;
                    request.downloadParam.useCache = true;
                    request.downloadParam.fileStorePath = SHARE_SAVE_PATH;

                    Item item = new Item();
                    item.url = url;// 下载资源地址
                    item.name = name;// 指定文件名
                    request.downloadList.add(item);
                    Downloader.getInstance().download(request, new com.taobao.downloader.request.DownloadListener() {
                        @Override
                        public void onDownloadError(String url, int errorCode, String errorMsg) {
                            // Errors are only logged; a failed URL just adds no Uri to the result.
                            TLog.loge("DistributeDownloader", "onDownloadError: ", url);
                        }

                        @Override
                        public void onDownloadFinish(String url, String filePath) {
                            File file = new File(filePath);
                            String mimeType = "image/jpeg";
                            // Mime type is chosen by URL suffix or by the video file name given
                            // above.
                            if (url.endsWith("mp4") || url.endsWith("mpeg4") || name.endsWith(".mp4")) {
                                mimeType = "video/mp4";
                            } else if (url.endsWith("3gp")) {
                                mimeType = "video/3gp";
                            }
                            // From API 30 on, the file is copied into MediaStore and the
                            // downloaded copy is deleted. getFileUri then finds it by display name
                            // and the DCIM/1688/ relative path rather than by file path.
                            if (Build.VERSION.SDK_INT >= 30) {
                                try {
                                    FileInsertUtils.copyMediaToMediaStore(AppUtil.getApplication(), file, mimeType);
                                    file.delete();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            Uri uri = getFileUri(url, file);
                            // Download callbacks may add while the worker copies the list after
                            // the latch, so both sides lock on the list.
                            synchronized (resourceUris) {
                                resourceUris.add(uri);
                            }
                            MediaScannerConnection.scanFile(AppUtil.getApplication(), new String[]{filePath}, new String[]{mimeType}, new MediaScannerConnection.MediaScannerConnectionClient() {
                                public void onMediaScannerConnected() {

                                }

                                public void onScanCompleted(String path, Uri uri) {
                                }
                            });
                        }

                        @Override
                        public void onDownloadProgress(int i) {

                        }

                        @Override
                        public void onNetworkLimit(int i, Param param, NetworkLimitCallback networkLimitCallback) {

                        }

                        @Override
                        public void onDownloadStateChange(String s, boolean b) {

                        }

                        @Override
                        public void onFinish(boolean b) {
                            // The only place the latch is counted down, once per request.
                            countDownLatch.countDown();
                        }
                    });
                }
                try {
                    // 30秒超时
                    countDownLatch.await(30, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (null != downloadListener) {
                    ArrayList<Uri> result;
                    synchronized (resourceUris) {
                        // The listener gets a copy, so late callbacks cannot change the list it
                        // received.
                        result = new ArrayList<>(resourceUris);
                    }
                    // success is true here even if some downloads failed or timed out.
                    downloadListener.onDownloadFinish(true, result);
                }
                long end = System.currentTimeMillis();
                Log.i("DistributeDownloader", "parallel cost time: " + (end - start));
            }
        });
    }

    private static Uri getFileUri(String url, File file) {
        if (url.startsWith("content://media")) {
            return Uri.parse(url);
        }
        Uri uri = null;
        String filePath = file.getAbsolutePath();
        Cursor cursor = null;
        // Counts as video if the URL ends in mp4, mpeg4 or 3gp, or the file name ends in .mp4, so
        // a query-string URL named 1688_video_share_x.mp4 still counts. This flag picks the Video
        // or Images collection throughout.
        boolean video = url.endsWith("mp4") || url.endsWith("mpeg4") || url.endsWith("3gp") || file.getName().endsWith(".mp4");
        try {
            if (Build.VERSION.SDK_INT >= 30) {
                // API 30 and later match on display name plus relative path DCIM/1688/; older
                // versions match the absolute path in the DATA column.
                cursor = QContentResolver.query(AppUtil.getApplication().getContentResolver(), video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DISPLAY_NAME + " = ? and relative_path = ?",
                        new String[]{file.getName(), Environment.DIRECTORY_DCIM + "/1688/"}, null);
            } else {
                cursor = QContentResolver.query(AppUtil.getApplication().getContentResolver(), video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ",
                        new String[]{filePath}, null);
            }
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int idIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
                    long id = cursor.getInt(idIndex);
                    // The Uri is the collection Uri with the row id appended; for example, id 42
                    // in Images gives the Images content Uri followed by /42.
                    uri = Uri.withAppendedPath(video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id);
                }
                cursor.close();
                cursor = null;
            }

            // No row was found, so one is inserted pointing at the file path, with the mime type
            // chosen the same way as in the download callback.
            if (uri == null) {
                ContentValues values = new ContentValues();
                if (video) {
                    values.put(MediaStore.Video.Media.DATA, filePath);
                } else {
                    values.put(MediaStore.Images.Media.DATA, filePath);
                }
                String mimeType = "image/jpeg";
                if (url.endsWith("mp4") || url.endsWith("mpeg4") || file.getName().endsWith(".mp4")) {
                    mimeType = "video/mp4";
                } else if (url.endsWith("3gp")) {
                    mimeType = "video/3gp";
                }
                values.put(MediaStore.Images.Media.MIME_TYPE, mimeType);
                uri = AppUtil.getApplication().getContentResolver().insert(video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            // The authority is the package name plus .fileProvider. This call sits inside the
            // catch block, so if it throws, the exception reaches the caller.
            return FileProvider.getUriForFile(AppUtil.getApplication(), AppBaseUtil.getApplication().getPackageName() + ".fileProvider", file);
        } finally {
            // The cursor is non-null here only if an exception came before the normal close, which
            // nulls it.
            if (cursor != null) {
                cursor.close();
            }
        }
        return uri;
    }

    /**
     * success is false only for an empty or null input list.
     */
    public interface DownloadListener {

        void onDownloadFinish(boolean success, ArrayList<Uri> resourceUris);
    }

}
