/*
 * Gives image-search screens access to device photos: opening a picker, requesting the read
 * permission that fits the platform level, listing the newest images, and resolving a picked
 * content Uri to a file path and date. The MediaStore queries depend on the read permission that
 * permissionPhoto requests; success is forwarded to a PermissionHandler, and a disabled permission
 * sends the user to the settings screen. Both queries go through QContentResolver and close their
 * cursor in finally.
 */
package com.alibaba.lite.imagesearch.util;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.alibaba.lite.R;
import com.alibaba.lite.imagesearch.scan.LocalImageInfo;
import com.alibaba.wireless.permission.AcePermissionRequestCallback;
import com.alibaba.wireless.permission.PermissionHelper;

import com.alibaba.wireless.comp.QContentResolver;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoUtils {
    /**
     * The picker is started with this code; the fragment's result handling must compare against
     * it.
     */
    public static final int REQUEST_CODE_FOR_PICKER = 101;

    public static void toAlbumPage(Fragment fragment) {
        Intent openGalleryIntent = new Intent(Intent.ACTION_PICK, null);
        openGalleryIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        PackageManager manager = fragment.requireActivity().getPackageManager();
        List<ResolveInfo> infos = manager.queryIntentActivities(openGalleryIntent, 0);
        // Prefers the first resolving app whose package name contains "gallery"; if none matches,
        // the intent stays unbound and the system chooses the picker.
        for (ResolveInfo item : infos) {
            String packageName = item.activityInfo.packageName;
            if (packageName.contains("gallery")) {
                openGalleryIntent.setPackage(packageName);
                break;
            }
        }
        // The result is delivered to the fragment, not the activity, under
        // REQUEST_CODE_FOR_PICKER.
        fragment.startActivityForResult(openGalleryIntent, REQUEST_CODE_FOR_PICKER);
        fragment.getActivity().overridePendingTransition(R.anim.album_relate_slide_up, R.anim.album_relate_slide_stay);
    }

    /**
     * Requests both permissions from getStoragePermissions as one cancellable task, with a
     * description saying album access is needed to search products by image.
     */
    public static void permissionPhoto(final Activity observerActivity, final PermissionHandler handler) {
        PermissionHelper.buildPermissionTask(observerActivity, getStoragePermissions())
                .setDescStr("为了识别图片搜索商品，需要读取相册获取图片存储权限")
                .setCancellable(true)
                .setAcePermissionRequestCallback(new AcePermissionRequestCallback() {
                    @Override
                    public void onPermissionSuccess(String requestPermission) {
                        handler.onStoragePermissionSuccess(requestPermission);
                    }

                    // A plain refusal does nothing; the handler is not told.
                    @Override
                    public void onPermissionFail(String requestPermission) {

                    }

                    @Override
                    public void onPermissionDisable(String requestPermission) {
                        // When the permission is disabled, the user is sent to the settings screen
                        // with a message asking them to enable album access.
                        PermissionHelper.requestPermissionViaSettingScreen(observerActivity, "未取得您的相册使用权限。请在应用权限设置中打开权限。", true, false);

                    }
                })
                .execute();
    }

    public static String[] getStoragePermissions() {
        // From API 33 reading uses per-media permissions, so images and video are requested; lower
        // levels ask for read and write external storage.
        if (Build.VERSION.SDK_INT >= 33) {
            String[] permission = new String[]{
                Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO
            };
            return permission;
        } else {
            String[] permission = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
            return permission;
        }
    }

    /**
     * Returns at most five existing JPEG or PNG images, newest modification first, each with its
     * path and DATE_ADDED; returns null if the query or reading throws.
     */
    public static List<LocalImageInfo> getPhotoList(Context context) {
        Cursor cursor = null;
        try {
            Uri originalUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            ContentResolver resolver = context.getContentResolver();

            // "limit 5" is appended to the sort order and relies on the provider passing it into
            // the query; the loop's size check still caps the list at five.
            cursor = QContentResolver.query(resolver, originalUri,
                    null, MediaStore.Images.Media.MIME_TYPE + "=? or "
                            + MediaStore.Images.Media.MIME_TYPE + "=?", new String[] {
                            "image/jpeg", "image/png" }, MediaStore.Images.Media.DATE_MODIFIED + " desc limit 5");
            List<LocalImageInfo> localImageList = new ArrayList<LocalImageInfo>();
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext() && localImageList.size() < 5) {
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    String dateAdded = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED));
                    // Rows with an empty path or a file no longer on disk are skipped, so fewer
                    // than five may be returned.
                    if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                        localImageList.add(new LocalImageInfo(path, dateAdded));
                    }
                }
            }
            return localImageList;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Reads DATA and DATE_ADDED from the first row for contentUri. If no row matches or a column
     * is absent, the object is still returned with those fields left unset; only an exception
     * yields null.
     */
    public static LocalImageInfo getActualImagePath(Context context, Uri contentUri) {
        LocalImageInfo localImageInfo = new LocalImageInfo();
        Cursor cursor = null;
        try {
            String[] projection = { MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED };
            cursor = com.alibaba.wireless.comp.QContentResolver.query(context.getContentResolver(), contentUri, projection, null,
                    null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int column_index2 = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (column_index2 >= 0) {
                    localImageInfo.setPath(cursor.getString(column_index2));
                }
                int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED);
                if (column_index >= 0) {
                    localImageInfo.setDateAdded(cursor.getString(column_index));
                }
            }
            return localImageInfo;
        } catch (Exception e) {
            Log.e("SystemAlbumDataSelect", "getActualImagePath error, " + contentUri.toString(), e);
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * The string goes straight to BitmapFactory.decodeFile, so it must be a file system path. A
     * null inPreferredConfig lets the decoder choose the pixel format, and running out of memory
     * returns null instead of crashing.
     */
    public static Bitmap URI2Bimap(String fileUri) {
        try {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inDither = true;
            opt.inPreferredConfig = null;
            return BitmapFactory.decodeFile(fileUri, opt);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }

}
