/*
 * Watches the external image media store and reports newly taken screenshots to a subclass.
 * startWatching registers a ContentObserver for the images collection and its descendants. On each
 * change to an item URI, the observer checks read permission and queries the newest row. The file
 * must exist in a folder named screenshots or 截屏, be recently added and modified, and differ from
 * the last reported path before onEvent receives it. stopWatching unregisters the same observer,
 * so the two calls should be paired.
 */
package com.alibaba.wireless.sreenshot;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.alibaba.wireless.comp.QContentResolver;
import com.alibaba.wireless.core.util.Global;
import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.permission.PermissionHelper;
import com.alibaba.wireless.util.AppUtil;
import com.taobao.application.common.ApmManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class FileContentObserver {
    private static final String TAG = "FileContentObserver";
    //截屏事件类型
    static final int ONE_EVENT = 256;
    private ContentResolver mContentResolver;
    //截屏文件加入媒体库的最大时差，单位：秒
    private static final int HISTORY_TIME_DIFF = 10000;
    //前台时截屏文件修改时间的容差，单位：毫秒
    private static final int LIVE_INACTIVE_TIMEOUT_MS = 10000;
    //后台时截屏文件修改时间的容差，单位：毫秒
    private static final int COLD_START_INACTIVE_TIMEOUT_MS = 60000;

    /**
     * The resolver is taken once from the application, so registering and unregistering go through
     * the same instance.
     */
    public FileContentObserver() {
        this.mContentResolver = AppUtil.getApplication().getContentResolver();
    }

    public void startWatching() {
        // Passing true also delivers changes for descendant item URIs, and those are the only ones
        // onChange goes on to inspect.
        mContentResolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, mInnerObserver);
    }

    public void stopWatching() {
        mContentResolver.unregisterContentObserver(mInnerObserver);
    }

    /**
     * Called from onChange with ONE_EVENT and the absolute path; a path equal to the previously
     * reported one is not passed again.
     */
    abstract void onEvent(int event, final String path);

    /**
     * Created with no Handler, so onChange is not posted to any looper.
     */
    private final ContentObserver mInnerObserver = new ContentObserver(null) {
        // Remembers the last reported path, because the provider can fire several changes for one
        // image.
        private String lastPath;

        @Override
        public void onChange(boolean selfChange, final Uri uri) {
            super.onChange(selfChange, uri);
            Log.d(TAG, "onChange" + "\t" + "selfChange:" + selfChange + "\t" + "uri:" + uri);
            // A missing preference counts as background, which selects the wider 60000 ms
            // modification window.
            boolean background = ApmManager.getAppPreferences().getBoolean("isInBackground", true);
            int timeout = background ? COLD_START_INACTIVE_TIMEOUT_MS : LIVE_INACTIVE_TIMEOUT_MS;
            // A bare collection URI names no item, so only item URIs such as .../images/media/42
            // continue.
            if (uri == null || uri.toString().endsWith("images/media")) {
                return;
            }

            // API 33 and above check the granular media read permission; older levels check the
            // storage write permission.
            final String permission = Build.VERSION.SDK_INT >= 33 ? "android.permission.READ_MEDIA_IMAGES" : "android.permission.WRITE_EXTERNAL_STORAGE";
            boolean hasPermission = PermissionHelper.hasPermissions(AppUtil.getApplication(), permission);
            Log.d(TAG, "onChange" + "\t" + "has permission:" + hasPermission);
            if (!hasPermission) {
                return;
            }
            Cursor cursor = null;
            try {
                if (uri != null && uri.toString().indexOf("images/media") != -1) {
                    // 数据改变时查询数据库中最后加入的一条数据
                    if (Global.isDebug()) {
                        Log.d(TAG, "" + uri);
                    }
                    // Sorting by _id descending makes the first row the most recently inserted
                    // image for this URI.
                    cursor = QContentResolver.query(FileContentObserver.this.mContentResolver,
                            uri, null, null, null,
                            "_id desc ");
                    if (cursor == null) {
                        return;
                    }
                    if (!cursor.moveToFirst()) {
                        return;
                    }
                    // DATE_ADDED is in seconds, which is why the current time is divided by 1000
                    // in the age check below.
                    long date = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED));
                    String data = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    if (TextUtils.isEmpty(data)) {
                        return;
                    }
                    File f = new File(data);
                    if (!f.exists()) {
                        return;
                    }
                    if (f != null && f.getParentFile() != null) {
                        String parentName = f.getParentFile().getName();
                        parentName = parentName.toLowerCase();
                        // The folder name is lower-cased first, so Screenshots and SCREENSHOTS
                        // both match.
                        if (!("screenshots".equals(parentName) || "截屏".equals(parentName))) {
                            return;
                        }
                        if (Global.isDebug()) {
                            Log.d(TAG, "文件创建时间 : " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                                    .format(new Date(date * 1000)));
                        }
                        // Example: an image added 30 s ago gives 30, which is within
                        // HISTORY_TIME_DIFF, so it proceeds.
                        if (System.currentTimeMillis() / 1000 - date > HISTORY_TIME_DIFF) {
                            if (Global.isDebug()) {
                                Log.d(TAG, "截屏文件过期了，不再响应, path = " + f.getAbsolutePath());
                            }
                        } else {
                            if (!TextUtils.isEmpty(lastPath) && lastPath.equals(data)) {
                                if (Global.isDebug()) {
                                    Log.d(TAG, "已经处理过了，不再响应, path = " + f.getAbsolutePath());
                                }
                                return;
                            }
                            // Compared in milliseconds. In the foreground, a file modified 12 s
                            // ago (12000 > 10000) is dropped, while in the background the 60000
                            // limit accepts it.
                            if (Math.abs(System.currentTimeMillis() - f.lastModified()) > timeout) {
                                if (Global.isDebug()) {
                                    Log.d(TAG, "截屏文件过期了，不再响应, path = " + f.getAbsolutePath());
                                }
                            } else {
                                // lastPath is set only when an event is dispatched, so a rejected
                                // file can still be reported on a later change.
                                lastPath = data;
                                onEvent(ONE_EVENT, f.getAbsolutePath());
                            }
                        }
                    }
                }
            } catch (Throwable e) {
                if (Global.isDebug()) {
                    e.printStackTrace();
                } else {
                    Log.v("Logger", String.format("class[%s], %s", TAG, e + ""));
                }
            } finally {
                // Errors while closing are swallowed so the finally block cannot throw.
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Throwable e) {
                    }
                }
            }
        }
    };

}
