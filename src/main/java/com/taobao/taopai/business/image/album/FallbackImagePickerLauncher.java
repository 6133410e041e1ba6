/*
 * Lets the user pick images through the system picker instead of the in-app gallery, then forwards
 * them to an image edit page. launch requests read-storage permission and opens a chooser over a
 * GET_CONTENT or PICK intent. The host activity must pass the picker's result to
 * onImagePickerResult. That method turns the returned URIs into MediaImage entries, trims them to
 * maxCount, and starts the next page through the controller manager; if nothing usable came back,
 * it finishes the activity. preferFilePath decides whether each URI is resolved to a file path
 * through the media store, and requiresImageSize decides whether its pixel size is read by
 * decoding only the bounds. Errors along the way go to the tracker instead of being thrown.
 */
package com.taobao.taopai.business.image.album;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.alibaba.lite.R;
import com.alibaba.wireless.comp.QContentResolver;
import com.taobao.taopai.business.bizrouter.TPControllerManager;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.image.edit.entities.MediaImage;
import com.taobao.taopai.business.image.util.permission.PermissionGainer;
import com.taobao.taopai.business.ut.Tracker;
import com.taobao.taopai.business.ut.Trackers;
import com.taobao.taopai.business.util.OrangeUtil;
import com.taobao.taopai.business.util.PageUrlConstants;
import com.taobao.taopai.business.util.ToastUtil;

import java.io.File;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;

public class FallbackImagePickerLauncher {

    private final Activity activity;

    private Tracker tracker;

    /**
     * Values above 1 enable multi-select in the picker, and the result list is cut down to this
     * many entries.
     */
    private final int maxCount;

    /**
     * When true, an image whose bounds can't be read is dropped from the result. When false, width
     * and height stay 0.
     */
    private final boolean requiresImageSize;
    private final boolean preferFilePath;

    public FallbackImagePickerLauncher(Activity activity,
                                       Tracker tracker,
                                       int maxCount,
                                       boolean requiresImageSize,
                                       boolean preferFilePath,
                                       boolean useActionGetContent) {
        this.activity = activity;
        this.tracker = tracker;
        this.maxCount = maxCount;
        this.requiresImageSize = requiresImageSize;
        this.preferFilePath = preferFilePath;
        this.useActionGetContent = useActionGetContent;
    }

    /**
     * Takes the tracker and all three behaviour flags from Trackers and OrangeUtil configuration.
     */
    public FallbackImagePickerLauncher(Activity activity, int maxCount) {
        this(activity,
                Trackers.TRACKER,
                maxCount,
                OrangeUtil.getImageGalleryFallbackRequireImageSize(),
                OrangeUtil.getImageGalleryFallbackPreferFilePath(),
                OrangeUtil.getImageGalleryFallbackUseActionGetContent());
    }

    /**
     * requestCode comes back in the host's onActivityResult once the chooser returns.
     */
    public void launch(final int requestCode) {

        String[] mPermissions = {Manifest.permission.READ_EXTERNAL_STORAGE};

        String mRationalStr = activity.getString(R.string.taopai_pissarro_album_rational_str);
        PermissionGainer.buildPermissionTask(activity, mPermissions).setRationalStr(mRationalStr).setTaskOnPermissionGranted(new Runnable() {
            @Override
            public void run() {
                doLaunch(requestCode);
            }
        }).setTaskOnPermissionDenied(new Runnable() {
            @Override
            public void run() {
                // If permission is denied, no picker is shown: the rationale is toasted and the
                // host activity is closed.
                ToastUtil.toastShow(activity, R.string.taopai_pissarro_album_rational_str);
                activity.finish();
            }
        }).execute();
    }

    private final boolean useActionGetContent;

    private void doLaunch(int requestCode) {
        Intent intent;
        // GET_CONTENT with CATEGORY_OPENABLE lets any provider answer with openable content. PICK
        // is limited to external media-store images.
        if (useActionGetContent) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            if (1 < maxCount) {
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            }
        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            if (1 < maxCount) {
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            }
        }
        intent.setType("image/*");
        // Asks the picker to offer only content that is on the device.
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        Intent chooserIntent = Intent.createChooser(intent, activity.getString(R.string.taopai_label_pick_image));
        activity.startActivityForResult(chooserIntent, requestCode);
    }

    /**
     * nextRequestCode is passed through to toNextPage, so the edit page's result reaches the host
     * under that code.
     */
    public void onImagePickerResult(int resultCode, final Intent intent, final int nextRequestCode) {

        if (Activity.RESULT_OK == resultCode) {
            ArrayList<MediaImage> imageList = toImageList(activity, intent);
            if (!imageList.isEmpty()) {
                // Example: with maxCount 3 and 5 picked, the tracker and a toast are told about 5,
                // then the last two entries are removed, keeping the first three in picker order.
                if (maxCount < imageList.size()) {
                    doImageCountLimitExceeded(imageList.size());
                    // drop over limited
                    while (maxCount < imageList.size()) {
                        imageList.remove(imageList.size() - 1);
                    }
                }
                toNextPage(imageList, nextRequestCode);
                return;
            }
        }
        // Reached when the picker was cancelled or no URI could be turned into an image.
        toPreviousPage(activity);
    }

    private void doImageCountLimitExceeded(int size) {
        tracker.sendMessage(
                "IMAGE_COUNT_LIMIT_EXCEEDED",
                "",
                null,
                "limit=" + maxCount + " actual=" + size
        );
        // The toast formats maxCount into a string resource. Any exception from it is only
        // reported, so trimming and navigation still go ahead.
        try {
            ToastUtil.toastShow(activity, R.string.taopai_toast_image_count_limit_exceeded, maxCount);
        } catch (Throwable ex) {
            tracker.sendError(ex);
        }
    }

    private ArrayList<MediaImage> toImageList(Context context, Intent intent)
    {
        ArrayList<MediaImage> imageList = new ArrayList<MediaImage>();
        // A null intent yields an empty list, which sends the caller back to the previous page.
        if (intent != null) {
            // ClipData may not present
            ClipData clipData = intent.getClipData();
            // Multi-select results come as ClipData. Items with no URI, or ones toImage rejects,
            // are skipped.
            if (clipData != null) {
                for (int index = 0, N = clipData.getItemCount(); index < N; index++) {
                    ClipData.Item item = clipData.getItemAt(index);
                    if (item != null) {
                        Uri uri = item.getUri();
                        if (uri != null) {
                            MediaImage image = toImage(context, uri, null);
                            if (image != null) {
                                imageList.add(image);
                            }
                        }
                    }
                }
            }
            // The intent's own data URI and type are used only when ClipData gave nothing usable.
            // This covers single-select results.
            if (imageList.isEmpty()) {
                // fall back to the single result in the intent data
                MediaImage image = toImage(context, intent.getData(), intent.getType());
                if (image != null) {
                    imageList.add(image);
                }
            }
        }
        return imageList;
    }

    /**
     * Returns null for a null URI, or when a size is required but cannot be read from either the
     * file or the stream.
     */
    private MediaImage toImage(Context context, Uri uri, String mimeType) {
        if (uri == null) {
            return null;
        }
        String filePath;
        // A failed path lookup is reported and treated as no path, so the URI string is used
        // instead.
        if (preferFilePath) {
            try {
                filePath = getFilePath(context, uri);
            } catch (Throwable ex) {
                tracker.sendError(ex);
                filePath = null;
            }
        } else {
            filePath = null;
        }

        int width = 0;
        int height = 0;

        if (requiresImageSize) {
            BitmapFactory.Options bitmapOptions = null;
            if (filePath != null) {
                bitmapOptions = getBitmapInfo(filePath);
            }
            // The content stream is the second try when there is no file path or the file's bounds
            // can't be read.
            if (bitmapOptions == null) {
                bitmapOptions = getBitmapInfo(context, uri);
            }
            if (bitmapOptions == null) {
                return null;
            }
            width = bitmapOptions.outWidth;
            height = bitmapOptions.outHeight;
        }

        // ClipData items always pass null here, so they are always labelled image/jpeg.
        if (mimeType == null) {
            mimeType = "image/jpeg";
        }

        // The stored path is the real file path when one was found, and otherwise the URI string.
        return new MediaImage(
                Long.MIN_VALUE,
                (filePath == null) ? uri.toString() : filePath,
                0L,
                "",
                mimeType,
                width,
                height
        );
    }

    /**
     * Any exception here, such as a missing DATA column, propagates to toImage, which reports it.
     * try-with-resources closes the cursor.
     */
    private String getFilePath(Context context, Uri uri) throws Throwable {
        String filePath;
        final String[] projection = {MediaStore.Images.ImageColumns.DATA};
        try (
                Cursor cursor = QContentResolver.query(context.getContentResolver(), uri, projection, null, null, null);
        ) {
            int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
            filePath = cursor.moveToFirst() ? cursor.getString(columnIndex) : null;
        }
        // A path is accepted only if it names an existing regular file. Otherwise the mismatch is
        // reported and null makes the caller fall back to the URI.
        if ((filePath != null) && new File(filePath).isFile()) {
            return filePath;
        } else {
            tracker.sendMessage(
                    "CONTENT_URI_FILE_PATH",
                    "",
                    "uri=" + uri + " path=" + filePath
            );
            return null;
        }
    }

    /**
     * inJustDecodeBounds reads only the header without allocating pixels. BitmapFactory reports
     * failure with non-positive dimensions, which are turned into null.
     */
    private BitmapFactory.Options getBitmapInfo(String filePath) {
        BitmapFactory.Options options = null;
        try {
            options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);
            if (options.outWidth <= 0) {
                return null;
            }
            if (options.outHeight <= 0) {
                return null;
            }
        } catch (Throwable ex) {
            tracker.sendError(ex);
            return null;
        }
        return options;
    }

    private BitmapFactory.Options getBitmapInfo(Context context, Uri uri) {
        BitmapFactory.Options options;
        // Same bounds-only check over the content stream. A failed open or read is reported, and
        // the stream is always closed.
        try (InputStream stream = context.getContentResolver().openInputStream(uri)) {
            options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(stream, null, options);
            if (options.outWidth <= 0) {
                return null;
            }
            if (options.outHeight <= 0) {
                return null;
            }
        } catch (Throwable ex) {
            tracker.sendError(ex);
            return null;
        }
        return options;
    }

    private static void toPreviousPage(Activity activity) {
        // let's go back!
        activity.finish();
    }

    /**
     * Picks the target URL in a fixed order of precedence: degrade flag, onion fitting-room scene,
     * "puzzle" uniSence, then the page for the bizScene. The old edit page is used when the host
     * intent has no params.
     */
    public void toNextPage(ArrayList<MediaImage> selectedImages, int requestCode) {
        Bundle args = getArguments();
        String url = PageUrlConstants.IMAGE_EDIT_OLD_PAGE_URL;
        Serializable param = args.getSerializable("pissaro_taopai_param");
        if (param != null) {
            if (((TaopaiParams)param).isDegradeTaopai) url = PageUrlConstants.DEGRADE_IMAGE_EDIT_URL;
            else if (((TaopaiParams)param).isOnionFittingRoomBizScene()) url = PageUrlConstants.POST_PHOTO_PAGE_URL;
            else if ("puzzle".equals(((TaopaiParams)param).uniSence)) url = PageUrlConstants.UNIPUBLISH_PUZZLE;
            else url = PageUrlConstants.getImageEditPage(((TaopaiParams) param).bizScene, activity);
        }
        Bundle b = new Bundle();
        b.putSerializable("pissaro_taopai_param", (TaopaiParams) param);

        // Paths are kept in the same order as selectedImages.
        String[] mSelectedImagePaths = new String[selectedImages.size()];
        for (int i = 0; i < selectedImages.size(); i++) {
            mSelectedImagePaths[i] = selectedImages.get(i).getPath();
        }
        b.putStringArray("pic_path", mSelectedImagePaths);

        // The full image list is attached only when the params say the result stays in this
        // bundle.
        if (!((TaopaiParams) param).toOtherBundle()) {
            b.putParcelableArrayList("PREVIEW_CHECKED", selectedImages);
        }

        TPControllerManager.getInstance(activity).nextTo(url, b, requestCode);
    }

    /**
     * Never returns null: a missing intent, missing extras or an exception reading them all give
     * an empty Bundle.
     */
    private Bundle getArguments() {
        Bundle arguments = null;
        Intent intent = activity.getIntent();
        if (intent != null) {
            try {
                arguments = intent.getExtras();
            } catch (Throwable ignored) {}
        }
        if (arguments == null) {
            arguments = new Bundle();
        }

        return arguments;
    }

}
