/*
 * Watches the MediaStore external images table and debounces its change callbacks. Each change
 * stamps its uri with the current time and restarts a 500 ms timer, and when the timer fires the
 * uri with the newest stamp is handed on. handleCursor reads the newest row of an images uri and
 * keeps it only if the file exists in a folder named "screenshots" or "截屏" and is recent, not
 * pending and not the path it reported last. It then reports that path to the subclass's onEvent
 * as a FileObserver.CREATE event. The inner observer holds the outer object only through a weak
 * reference.
 */
package com.alibaba.lite.base.screenshot;

import android.Manifest;
import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.FileObserver;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.alibaba.wireless.comp.QContentResolver;
import com.alibaba.wireless.core.util.Global;
import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.permission.PermissionHelper;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.util.Handler_;
import com.taobao.application.common.ApmManager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Subclasses implement onEvent. startWatching and stopWatching register and unregister the same
 * inner observer instance.
 */
public abstract class FileContentObserver {
    private static final String TAG = "FileContentObserver";

    private ContentResolver mContentResolver;
    private final ContentObserver mInnerObserver;

    public FileContentObserver() {
        mContentResolver = AppUtil.getApplication().getContentResolver();
        // With a null handler, the platform calls onChange on a binder thread rather than on a
        // looper, which is why the timestamp map is concurrent.
        mInnerObserver = new InnerContentObserver(null, this);
    }

    public void startWatching() {
        // Passing true for descendants means changes to single rows, such as an item uri under the
        // collection, also reach onChange.
        mContentResolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true,
                mInnerObserver);
    }

    public void stopWatching() {
        mContentResolver.unregisterContentObserver(mInnerObserver);
    }

    /**
     * Package-private, so only subclasses in this package can implement it. event carries a
     * FileObserver constant, and path is an absolute file path.
     */
    abstract void onEvent(int event, String path);

    public static class InnerContentObserver extends ContentObserver {
        /**
         * Holds one entry per uri, each with the time of its latest change in milliseconds.
         */
        private final Map<Uri, Long> uriLastUpdateTime = new ConcurrentHashMap<>();
        private String lastPath;
        /**
         * Picks the entry with the largest timestamp. For example, A stamped at 1000 and B at 1200
         * gives B. On a tie, the entry met first in iteration wins.
         */
        private Runnable mRunnable = new Runnable() {
            @Override
            public void run() {
                if (!uriLastUpdateTime.isEmpty()) {
                    long lastTime = 0;
                    Uri lastUri = null;
                    for (Map.Entry<Uri, Long> entry : uriLastUpdateTime.entrySet()) {
                        if (entry.getValue() > lastTime) {
                            lastTime = entry.getValue();
                            lastUri = entry.getKey();
                        }
                    }
                    handleChange(lastUri);
                }
            }
        };
        /**
         * Evaluated once, when the observer is built. From SDK 33 it checks READ_MEDIA_IMAGES; on
         * older versions it checks WRITE_EXTERNAL_STORAGE.
         */
        boolean hasPermission = PermissionHelper.hasPermissions(AppUtil.getApplication(),
                Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.WRITE_EXTERNAL_STORAGE);
        /**
         * A weak reference, so the registered observer does not keep the outer object alive.
         * handleCursor returns once the reference has been cleared.
         */
        WeakReference<FileContentObserver> reference;

        public InnerContentObserver(Handler handler, FileContentObserver FileContentObserver) {
            super(handler);
            this.reference = new WeakReference<>(FileContentObserver);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
            Log.d(TAG, "onChange\turi:" + uri);
            uriLastUpdateTime.put(uri, System.currentTimeMillis());
            // 无法判断真正的uri,那么500ms后,认为最后一次的为最新的uri
            Handler_.getInstance().removeCallbacks(mRunnable);
            // Removing the runnable before posting it means a burst of changes less than 500 ms
            // apart leads to a single run, 500 ms after the last change.
            Handler_.getInstance().postDelayed(mRunnable, 500);
        }

        private void handleCursor(Uri uri) {
            if (uri != null) {
                Cursor cursor = null;
                try {
                    // The collection uri itself also contains "images/media", so both the
                    // collection and item uris pass this check.
                    if (uri.toString().indexOf("images/media") == -1) {
                        return;
                    }

                    if (Global.isDebug()) {
                        Log.d(TAG, "" + uri);
                    }

                    FileContentObserver base = reference.get();
                    if (base == null) {
                        return;
                    }

                    // If the flag is missing it defaults to true, which selects the wider 60 s
                    // window.
                    boolean isInBackground = ApmManager.getAppPreferences().getBoolean("isInBackground", true);

                    int screenShotContentExpiredTime = 60000; // 60s
                    if (!isInBackground) {
                        // This window is used only by the lastModified check further down.
                        screenShotContentExpiredTime = 5 * 2000; // 10s
                    }

                    String path = null;
                    long dateTaken = 0;
                    // "date_added" is passed as the selection, and rows are ordered by _id
                    // descending, so the first row is the one with the highest id.
                    cursor = QContentResolver.query(base.mContentResolver, uri, null, "date_added", null, "_id desc ");
                    if (cursor == null) {
                        return;
                    }
                    if (cursor.moveToFirst()) {
                        // DATE_ADDED is in seconds since the epoch, which is why it is multiplied
                        // by 1000 for the log and compared with the current time divided by 1000.
                        // If a column is absent, getColumnIndex returns -1, and the resulting
                        // exception falls into the catch below.
                        dateTaken = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED));
                        path = cursor.getString(cursor
                                .getColumnIndex(MediaStore.Images.Media.DATA));
                    } else {
                        Log.d(TAG, "handleChange not screenshot");
                        return;
                    }

                    if (TextUtils.isEmpty(path)) {
                        return;
                    }
                    File targetFile = new File(path);
                    if (targetFile.exists() && targetFile.getParentFile() != null) {
                        // The folder name is lowercased before it is compared, so "Screenshots"
                        // also matches.
                        String folderName = targetFile.getParentFile().getName().toLowerCase();
                        if ("screenshots".equals(folderName) || "截屏".equals(folderName)) {
                            if (Global.isDebug()) {
                                Log.d(TAG, "文件创建时间 : " + new SimpleDateFormat(
                                        "yyyy-MM-dd HH:mm:ss")
                                        .format(dateTaken * 1000));
                            }
                            // Both sides are in seconds, so a row added more than 10000 s (about
                            // 2.8 hours) ago is ignored. For example, now 1,700,010,500 minus
                            // added 1,700,000,000 is 10500, so the row is dropped.
                            if (System.currentTimeMillis() / 1000 - dateTaken > 10000) {
                                if (Global.isDebug()) {
                                    Log.d(TAG, "截屏文件过期了，不再响应, path = " + targetFile.getAbsolutePath());
                                }
                                return;
                            } else if (path.contains(".pending")) {
                                return;
                            } else {
                                // Only the single last accepted path is remembered. The sequence
                                // A, B, A reports A twice, while A, A reports it once.
                                if (!TextUtils.isEmpty(lastPath) && lastPath.equals(path)) {
                                    if (Global.isDebug()) {
                                        Log.d(TAG, "已经处理过了，不再响应, path = " + targetFile.getAbsolutePath());
                                    }
                                    return;
                                }

                                // The absolute difference also accepts a lastModified slightly in
                                // the future. For example, in the foreground a file modified 8 s
                                // ago gives 8000 ≤ 10000 and is reported; in the background the
                                // limit is 60000 ms.
                                boolean isScreenShotEvent = Math.abs(System
                                        .currentTimeMillis() - targetFile.lastModified()) <= screenShotContentExpiredTime;
                                if (isScreenShotEvent) {
                                    // lastPath is set before onEvent runs, so the path counts as
                                    // handled even if the subclass throws.
                                    lastPath = path;
                                    base.onEvent(FileObserver.CREATE, targetFile.getAbsolutePath());
                                } else {
                                    if (Global.isDebug()) {
                                        Log.d(TAG, "截屏文件过期了，不再响应, path = " + targetFile.getAbsolutePath());
                                    }
                                }
                            }
                        }
                    }
                } catch (Throwable t) {
                    if (Global.isDebug()) {
                        t.printStackTrace();
                    } else {
                        Log.v("Logger", String.format("class[%s], %s", TAG, "" + t));
                    }
                } finally {
                    if (null != cursor) {
                        try {
                            cursor.close();
                        } catch (Throwable throwable) {
                        }
                    }
                }
            }
        }

        private void handleChange(Uri uri) {
        }
    }
}
