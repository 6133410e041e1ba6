/*
 * Collects content URIs that can be shared for a list of image or video addresses, and downloads
 * the remote ones first. downloadResource does its work in a Runnable given to
 * AliThreadPool.runNow. Local paths and remote files that are already saved are resolved at once
 * through getFileUri. The remaining remote URLs are stored as a URL-to-file-name map, and each one
 * is sent to the Downloader as its own request. A CountDownLatch sized to that map is counted down
 * in each request's onFinish, and the worker waits for it up to 30 seconds before it hands a copy
 * of the collected URIs to the listener. getFileUri looks a file up in MediaStore, inserts a row
 * when none matches, and falls back to a FileProvider URI if any of that throws.
 */
package com.alibaba.wireless.container.res.downloader;

import android.content.ContentValues;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.alibaba.wireless.comp.QContentResolver;
import com.alibaba.wireless.container.res.ContainerResourceMgr;
import com.alibaba.wireless.core.util.AliThreadPool;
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

public class DistributeDownloader {

    /**
     * The success flag is false only for empty input; once the worker runs it is always true, even
     * when some downloads failed or were still pending, so callers must judge the outcome by the
     * URIs they get.
     */
    public interface DownloadListener {

        void onDownloadFinish(boolean success, ArrayList<Uri> resourceUris);
    }

    /**
     * Set once in the static block. Below Android R it is a subfolder of the public DCIM
     * directory; from R on it is an app-specific external files directory, and downloaded files
     * are then copied into MediaStore.
     */
    public static String SHARE_SAVE_PATH;

    private static DistributeDownloader instance;

    static {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            SHARE_SAVE_PATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + File.separator + "1688";
        } else {
            SHARE_SAVE_PATH = AppUtil.getApplication().getExternalFilesDir("1688").getAbsolutePath();
        }
        // Created eagerly during class initialisation, so getInstance needs no locking and never
        // returns null.
        instance = new DistributeDownloader();
    }

    private DistributeDownloader() {
        // The call only forces ContainerResourceMgr's singleton to exist alongside this one; its
        // result is discarded.
        ContainerResourceMgr.getInstance();
    }

    public static DistributeDownloader getInstance() {
        return instance;
    }

    /**
     * The listener may be null. For empty input it is called on the caller's thread; in every
     * other case it is called from inside the Runnable passed to AliThreadPool.runNow.
     */
    public void downloadResource(List<String> imageUrls, DownloadListener downloadListener) {
        // An empty list, as judged by CollectionUtil.isEmpty, reports failure with an empty list
        // and starts no work.
        if (CollectionUtil.isEmpty(imageUrls)) {
            if (downloadListener != null) {
                downloadListener.onDownloadFinish(false, new ArrayList<Uri>());
            }
            return;
        }
        AliThreadPool.runNow(new Runnable() {
            @Override
            public void run() {
                File file = new File(SHARE_SAVE_PATH); //分享文件的保存目录
                if (!file.exists()) {
                    // mkdir creates only the last directory and its result is ignored, so the
                    // parent directory must already exist.
                    file.mkdir();
                }
                // Shared with the download callbacks, so adds made there and the final copy below
                // both lock on this list.
                final ArrayList<Uri> resourceUris = new ArrayList<>();
                // This map is also the seen-set for remote URLs, so a repeated remote URL is
                // requested only once. Because it is a HashMap, requests are not issued in input
                // order.
                Map<String, String> allowDownloadUrls = new HashMap<>();
                for (String imageUrl : imageUrls) {
                    if (allowDownloadUrls.containsKey(imageUrl)) {
                        continue;
                    }
                    if (!imageUrl.startsWith("http") && !imageUrl.startsWith("https")) {
                        File realLoadFile = new File(imageUrl);
                        //当Uri为本地文件时，需要通过判断文件在MediaStore中的位置来获取可以用于跨进程访问的Uri
                        Uri localFileUri = getFileUri(imageUrl, realLoadFile);
                        resourceUris.add(localFileUri);

                        // Asks the media scanner to index the entry with both JPEG and MP4 MIME
                        // types. No callback is given, so the scan is not awaited.
                        MediaScannerConnection.scanFile(AppUtil.getApplication(), new String[]{imageUrl}, new String[]{"image/jpeg", "video/mp4"}, null);
                        continue;
                    }

                    // The name comes from the MD5 of the whole URL, so the same URL always maps to
                    // the same file and a later call finds it through the exists check. Because
                    // contains is used, "…/a.mp4?x=1" still gets the video name with a .mp4
                    // suffix.
                    String fileName = "1688_image_share_" + Md5Util.getTextMd5(imageUrl) + ".jpg";
                    if (imageUrl.contains(".mp4") || imageUrl.contains(".mpeg4")) {
                        fileName = "1688_video_share_" + Md5Util.getTextMd5(imageUrl) + ".mp4";
                    }
                    // The check looks in the public DCIM subfolder, which is the same directory as
                    // SHARE_SAVE_PATH only below R.
                    File file2 = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "/1688/" + fileName);
                    if (file2.exists()) {
                        //如果文件已经存在，通过判断文件在MediaStore中的位置来获取可以用于跨进程访问的Uri
                        Uri localFileUri = getFileUri(imageUrl, file2);
                        resourceUris.add(localFileUri);
                    } else {
                        allowDownloadUrls.put(imageUrl, fileName);
                    }
                }
                // Everything was resolved without downloading, so the listener gets success right
                // away.
                if (allowDownloadUrls.size() == 0) {
                    if (downloadListener != null) {
                        downloadListener.onDownloadFinish(true, resourceUris);
                    }
                } else {
                    long beginTime = System.currentTimeMillis();
                    // 用这个构造方法，num表示总共多个任务执行，所有任务执行后才会执行await下面的代码，但是如果超过30秒还没全部执行完，让程序也继续往下执行。
                    final CountDownLatch countDownLatch = new CountDownLatch(allowDownloadUrls.size());
                    for (String url : allowDownloadUrls.keySet()) {
                        String fileName = allowDownloadUrls.get(url);
                        DownloadRequest request = new DownloadRequest();
                        // The numeric parameters and the business id are passed to the Downloader
                        // unchanged. fileStorePath makes the path in onDownloadFinish point under
                        // SHARE_SAVE_PATH.
                        request.downloadParam.bizId = "distribute";
                        request.downloadParam.callbackCondition = 0;
                        request.downloadParam.downloadStrategy = 100;
                        request.downloadParam.priority = 20;
                        request.downloadParam.useCache = true;
                        request.downloadParam.fileStorePath = SHARE_SAVE_PATH;
                        Item item = new Item();
                        item.url = url;
                        item.name = fileName;
                        request.downloadList.add(item);
                        Downloader.getInstance().download(request, new com.taobao.downloader.request.DownloadListener() {
                            @Override
                            public void onDownloadStateChange(String url, boolean isSuccess) {

                            }

                            @Override
                            public void onDownloadError(String url, int errorCode, String errorMsg) {
                                // A failed URL is only logged and adds nothing to resourceUris, so
                                // the listener still gets true with fewer URIs.
                                TLog.loge("DistributeDownloader", "onDownloadError: ", url);
                            }

                            @Override
                            public void onDownloadProgress(int progress) {

                            }

                            @Override
                            public void onDownloadFinish(String url, String path) {
                                String mimeType;
                                File saveFile = new File(path);
                                // The MIME type is picked from how the URL or saved file name
                                // ends; any other ending is treated as JPEG.
                                if (path.endsWith(".mp4") || url.endsWith("mp4") || url.endsWith("mpeg4")) {
                                    mimeType = "video/mp4";
                                } else if (url.endsWith("3gp")) {
                                    mimeType = "video/3gp";
                                } else {
                                    mimeType = "image/jpeg";
                                }

                                // From R on, the downloaded file is copied into MediaStore and the
                                // downloaded copy is deleted. If the copy throws, the trace is
                                // printed and the file stays where it is. getFileUri on R and
                                // above queries by file name and relative path rather than by
                                // absolute path, so deleting the file does not affect that lookup.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                    try {
                                        FileInsertUtils.copyMediaToMediaStore(AppUtil.getApplication(), saveFile, mimeType);
                                        saveFile.delete();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                Uri localFileUri = getFileUri(url, saveFile);
                                // Uses the same monitor the worker takes when it copies the list
                                // after waiting on the latch.
                                synchronized (resourceUris) {
                                    resourceUris.add(localFileUri);
                                }
                                // The scan client does nothing, so the scan result is not used or
                                // awaited.
                                MediaScannerConnection.scanFile(AppUtil.getApplication(), new String[]{path}, new String[]{mimeType}, new MediaScannerConnection.MediaScannerConnectionClient() {
                                    @Override
                                    public void onMediaScannerConnected() {

                                    }

                                    @Override
                                    public void onScanCompleted(String s, Uri uri) {

                                    }
                                });
                            }

                            @Override
                            public void onNetworkLimit(int type, Param params, NetworkLimitCallback callback) {

                            }

                            @Override
                            public void onFinish(boolean isSuccess) {
                                // The latch is counted down here whatever isSuccess is, so one
                                // failed request still lets the wait end early.
                                countDownLatch.countDown();
                            }
                        });
                    }

                    try {
                        // Waits 30 seconds at most, and the boolean result is ignored, so a
                        // timeout is handled like completion. Downloads that finish later still
                        // add to resourceUris, but not to the copy already delivered. On interrupt
                        // the trace is printed and the result is still reported.
                        countDownLatch.await(30, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    ArrayList<Uri> finishedUris;
                    synchronized (resourceUris) {
                        // The copy is made under the lock so the listener's list does not change
                        // when late callbacks add to resourceUris.
                        finishedUris = new ArrayList<Uri>(resourceUris);
                    }
                    if (downloadListener != null) {
                        downloadListener.onDownloadFinish(true, finishedUris);
                    }
                    // The elapsed time covers issuing the requests plus the latch wait.
                    com.alibaba.wireless.core.util.Log.i("DistributeDownloader", "parallel cost time: " + (System.currentTimeMillis() - beginTime));
                }
            }
        });
    }

    /**
     * Returns a content URI for a file. Video detection picks the Video or Images table. Below R
     * the row is matched by the DATA column equal to the absolute path; from R on it is matched by
     * display name and the relative path DCIM plus the subfolder. A match such as id 42 yields the
     * table's content URI with "/42" appended. With no match a new row is inserted, and insert can
     * return null. Any Throwable falls back to a FileProvider URI.
     */
    private static Uri getFileUri(String imageUrl, File realLoadFile) {
        if (imageUrl.startsWith("content://media")) {
            return Uri.parse(imageUrl);
        }

        String whereClause;
        String filePath = realLoadFile.getAbsolutePath();

        boolean isVideo = false;

        // Video is detected from the URL or file name ending; this picks the Video or Images
        // table for the lookup.
        if (imageUrl.endsWith("mp4") || imageUrl.endsWith("mpeg4") || imageUrl.endsWith("3gp") || filePath.endsWith(".mp4")) {
            isVideo = true;
        }
        Cursor cursor = null;
        Uri localFileUri = null;
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                whereClause = MediaStore.Images.ImageColumns.DATA + "=? ";
                String[] whereArgs = new String[]{filePath};
                String[] columns = new String[]{MediaStore.Images.ImageColumns._ID};
                // The Video table is queried with an Images column name; the projection holds only
                // _ID, so the cursor has that single column.
                cursor = QContentResolver.query(AppUtil.getApplication().getContentResolver(), isVideo ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, whereClause, whereArgs, null);
            } else {
                // relative_path必须为File.separator结尾，而且必须是Environment.DIRECTORY_DCIM + "/文件夹名"这种格式，不是这种格式直接被File.getName取代
                cursor = QContentResolver.query(AppUtil.getApplication().getContentResolver(), isVideo ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.MediaColumns._ID}, MediaStore.MediaColumns.DISPLAY_NAME + " = ? and " + MediaStore.MediaColumns.RELATIVE_PATH + " = ?", new String[]{realLoadFile.getName(), Environment.DIRECTORY_DCIM + "/1688" + "/"}, null);
            }
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // The column is looked up by the generic _ID name, which is the same column
                    // requested in both projections above.
                    int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                    Uri baseUri = isVideo ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    localFileUri = Uri.withAppendedPath(baseUri, "" + id);
                }
                cursor.close();
            }

            // No existing row was found, so one is registered with the file path and a MIME type
            // chosen by the same endings used for isVideo.
            if (localFileUri == null) {
                ContentValues values = new ContentValues();
                if (isVideo) {
                    values.put(MediaStore.Images.Media.DATA, filePath);
                } else {
                    values.put(MediaStore.Images.Media.DATA, filePath);
                }
                // ".mp4", "mp4" or "mpeg4" endings give video/mp4, a "3gp" ending gives video/3gp,
                // and everything else is recorded as image/jpeg.
                if (imageUrl.endsWith("mp4") || imageUrl.endsWith("mpeg4") || filePath.endsWith(".mp4")) {
                    values.put(MediaStore.Images.Media.MIME_TYPE, "video/mp4");
                } else if (imageUrl.endsWith("3gp")) {
                    values.put(MediaStore.Images.Media.MIME_TYPE, "video/3gp");
                } else {
                    values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                }

                localFileUri = AppUtil.getApplication().getContentResolver().insert(isVideo ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

            }
        } catch (Throwable e) {
            e.printStackTrace();
            // The authority is the package name plus ".fileProvider", so a provider with that
            // authority must be declared. If getUriForFile throws as well, the exception leaves
            // this method, because it runs inside the catch block.
            localFileUri = FileProvider.getUriForFile(AppUtil.getApplication(), AppBaseUtil.getApplication().getPackageName() + ".fileProvider", realLoadFile);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return localFileUri;
    }
}
