/*
 * Downloads a list of image URLs one at a time into a save directory on whatever thread runs it,
 * reporting progress through an optional DownloadListener. run checks the external storage state
 * and the directory, then takes URLs off the front of its own copy of the list. A file already
 * present counts as a success; otherwise the data comes from ImageService, is checked against free
 * space, and is re-encoded as JPEG and saved. Each URL ends in the success or the fail list, and
 * onFaile decides per error whether the loop continues. State, error code and the stop flag are
 * volatile so other threads can poll or stop the task.
 */
package com.alibaba.wireless.photopicker.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.alibaba.lite.adapter.SecurityMethodCallCache;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.image.ImageService;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class BatImgDownloadTask implements Runnable {
    /**
     * Working queue, drained from the front by run; URLs left after a stop remain here, and fatal
     * setup errors swap it with the fail list.
     */
    private List<String> mOrginalUrls;
    private List<String> mFailList;
    private List<String> mSuccessList;
    private File mDir;

    // 存储路径
    private String mSavePath;

    private DownloadListener mListener;

    // 任务状态
    public static final int STATE_PENDING = 0;
    public static final int STATE_RUNNING = 1;
    public static final int STATE_FINISHED = 2;

    public static final int ERROR_NONE = 0;
    public static final int ERROR_NO_SPACE = 1;
    public static final int ERROR_NO_DATA = 2;
    public static final int ERROR_IO = 3;
    public static final int ERROR_IO_STORAGE_STATE = 4;
    public static final int ERROR_IO_CREATE_DIR = 5;

    /**
     * Moves from PENDING to RUNNING to FINISHED; a task stopped before run starts goes straight to
     * FINISHED.
     */
    private volatile int mState = STATE_PENDING;
    private volatile int mErrCode = ERROR_NONE;

    private volatile boolean mStop = false;

    // Task finish
    private volatile boolean mFinish = false;

    private ImageService mImageService;

    private Context mContext;

    public interface DownloadListener {
        public void onTaskStart();

        public void onTaskFinish();

        public void onItemDownloadStart(String url);

        public void onItemDownloadSuccess(String url, String localPath);

        public void onItemDownloadFailed(String url, int code);
    }

    public BatImgDownloadTask(Context context, List<String> urls, String savePath) {
        // The list is copied so the caller's list is not changed; a null list throws here.
        this.mOrginalUrls = new ArrayList<String>(urls);
        this.mFailList = new ArrayList<String>();
        this.mSuccessList = new ArrayList<String>();

        this.mSavePath = savePath;
        this.mContext = context;
    }

    public void setDownloadListener(DownloadListener listener) {
        this.mListener = listener;
    }

    /**
     * Free bytes are block size times available blocks on the external storage root and must be
     * strictly greater than require. For example, 4096-byte blocks times 10 gives 40960, which
     * passes a 40000-byte image.
     */
    private boolean checkStorage(long require) {
        String path = SecurityMethodCallCache.getExternalStorageDirectory().getAbsolutePath();
        StatFs statFs = new StatFs(path);
        long blocSize = statFs.getBlockSize();
        long aviable = statFs.getAvailableBlocks();
        return (blocSize * aviable) > require;
    }

    /**
     * Returns false for an empty save path. A plain file at that path is deleted to make room for
     * the directory, and missing directories are then created; the result reflects both steps.
     */
    private boolean checkTargetDir() {
        boolean success = true;
        if (TextUtils.isEmpty(mSavePath)) {
            return false;
        }
        if (mDir == null) {
            mDir = new File(mSavePath);
        }
        if (mDir.isFile()) {
            success = mDir.delete();
        }

        if (!mDir.exists()) {
            success = success & mDir.mkdirs();
        }
        return success;
    }

    /**
     * Only sets a flag; the loop checks it before each URL, so the item in progress still
     * completes.
     */
    public void stop() {
        this.mStop = true;
    }

    public boolean isPending() {
        return this.mState == STATE_PENDING;
    }

    public boolean isRunning() {
        return this.mState == STATE_RUNNING;
    }

    public boolean isFinished() {
        return this.mState == STATE_FINISHED;
    }

    /**
     * Decodes the bytes and writes them back as JPEG at quality 100 instead of copying them raw.
     * Undecodable data gives a null bitmap, which throws inside the try and returns false. The
     * partial file is deleted on failure only when a stream was opened.
     */
    private boolean saveByteToFile(byte[] data, File file) {
        Bitmap bitmap = null;
        OutputStream os = null;
        Boolean isSuccess = false;
        try {
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

            os = FileUtil.getImageOutputStream(file);

            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
            isSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (!isSuccess) {
                    file.delete();
                }
            }
            if (bitmap != null) {
                try {
                    bitmap.recycle();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return isSuccess;
    }

    /**
     * Keeps the text after the last slash and drops any query; for example a/b/pic.jpg?w=1 gives
     * pic.jpg. A string with no slash is returned whole, query included.
     */
    private String getFileNameFromUrl(String url) {
        if (url.contains("/")) {
            url = url.substring(url.lastIndexOf("/") + 1);
            if (url.contains("?")) {
                url = url.substring(0, url.indexOf("?"));
            }
        }
        return url;
    }

    private boolean checkStorageState() {
        String stat = Environment.getExternalStorageState();
        return stat.equals(Environment.MEDIA_MOUNTED);
    }

    private boolean continueDownload() {
        return !mStop;

    }

    @Override
    public void run() {

        // Stopped before starting: finish without clearing the lists or calling onTaskStart.
        if (!continueDownload()) {
            this.mState = STATE_FINISHED;
            onTaskFinish();
            return;
        }

        this.mState = STATE_RUNNING;
        // The lists are cleared so a rerun reports fresh results.
        mSuccessList.clear();
        mFailList.clear();
        onTaskStart();

        // ===== check storage state and target directory
        if (!checkStorageState()) {
            // Storage and directory errors are fatal, because onFaile returns false for both.
            if (!onFaile(null, ERROR_IO_STORAGE_STATE)) {
                this.mState = STATE_FINISHED;
                onTaskFinish();
                return;
            }
        }

        if (!checkTargetDir()) {
            if (!onFaile(null, ERROR_IO_CREATE_DIR)) {
                this.mState = STATE_FINISHED;
                onTaskFinish();
                return;
            }
        }

        if (mImageService == null) {
            mImageService = ServiceManager.get(ImageService.class);
        }
        while (mOrginalUrls.size() > 0 && continueDownload()) {
            String url = mOrginalUrls.remove(0);
            String fileName = getFileNameFromUrl(url);
            onItemStart(url);
            File target = new File(mDir, fileName);
            String path = target.getAbsolutePath();
            // An existing file with that name is treated as already downloaded, so URLs that share
            // a file name map to one file.
            if (target.isFile()) {
                onSuccess(url, path);
                continue;
            } else {
                byte[] data = mImageService.syncDownloadImageData(url);
                if (data != null && data.length > 0) {
                    // Space is checked against the downloaded byte count, not the re-encoded size.
                    if (!checkStorage(data.length)) {
                        if (!onFaile(url, ERROR_NO_SPACE)) {
                            break;
                        }
                        continue;
                    }
                    if (!saveByteToFile(data, target)) {
                        if (!onFaile(url, ERROR_IO)) {
                            break;
                        }
                        continue;
                    }
                    onSuccess(url, path);
                    continue;
                } else {
                    if (!onFaile(url, ERROR_NO_DATA)) {
                        break;
                    }
                    continue;
                }
            }
        }
        this.mState = STATE_FINISHED;
        onTaskFinish();
    }

    private void onTaskStart() {
        if (mListener != null) {
            mListener.onTaskStart();
        }
    }

    private void onTaskFinish() {
        this.mFinish = true;
        if (mListener != null) {
            mListener.onTaskFinish();
        }
    }

    private void onItemStart(String url) {
        if (mListener != null) {
            mListener.onItemDownloadStart(url);
        }
    }

    /**
     * Records a failure and returns whether run should go on. No space: this URL and every queued
     * one go to the fail list, the queue is emptied, and the loop stops. No data or a write error:
     * only this URL fails and the loop continues. Storage-state or directory errors swap the fail
     * list and queue, so the untouched queue becomes the fail list, with no listener call.
     * mErrCode is set only for the three stopping codes.
     */
    private boolean onFaile(String url, int errCode) {
        List<String> tmp;
        switch (errCode) {
            case ERROR_NO_SPACE:
                mErrCode = ERROR_NO_SPACE;
                mFailList.add(url);
                mFailList.addAll(mOrginalUrls);
                mOrginalUrls.clear();
                if (mListener != null)

                {
                    mListener.onItemDownloadFailed(url, errCode);
                }
                return false;
            case ERROR_NO_DATA:
                mFailList.add(url);
                if (mListener != null) {
                    mListener.onItemDownloadFailed(url, errCode);
                }
                return true;
            case ERROR_IO:
                mFailList.add(url);
                if (mListener != null) {
                    mListener.onItemDownloadFailed(url, errCode);
                }
                return true;
            case ERROR_IO_STORAGE_STATE:
                mErrCode = ERROR_IO_STORAGE_STATE;
                tmp = mFailList;
                mFailList = mOrginalUrls;
                mOrginalUrls = tmp;
                return false;
            case ERROR_IO_CREATE_DIR:
                mErrCode = ERROR_IO_CREATE_DIR;
                tmp = mFailList;
                mFailList = mOrginalUrls;
                mOrginalUrls = tmp;
                return false;
        }
        return true;
    }

    /**
     * Broadcasts a media scan for the saved path so it appears in the gallery, for files just
     * saved and for ones already present.
     */
    private void onSuccess(String url, String path) {
        // Add to Album
        mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"
                + path)));

        mSuccessList.add(url);
        if (mListener != null) {
            mListener.onItemDownloadSuccess(url, path);
        }
    }

    /**
     * True only after onTaskFinish, with no failures and nothing left in the queue; a task stopped
     * with URLs still queued is finished but not successful.
     */
    public boolean isSuccess() {
        return mFinish && (mFailList.size() == 0) && (mOrginalUrls.size() == 0);
    }

    /**
     * Stays ERROR_NONE for per-item failures; only the stopping errors set it.
     */
    public int getErrorCode() {
        return mErrCode;
    }

}
