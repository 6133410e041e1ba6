/*
 * Builds the Intents that open the photo picker and the photo preview screens, and shows the
 * dialog for the selection limit. Each overload passes defaults down to one full method per
 * screen, and only that method fills in the extras. The receiving activity reads the extras under
 * the KEY_* names declared here, and the int modes are the values stored under KEY_PICK_MODE and
 * KEY_PREVIEW_MODE. When the caller's Context is not an Activity, the launch adds
 * FLAG_ACTIVITY_NEW_TASK, because Android needs a task to start an activity from a context that
 * does not have one.
 */
package com.alibaba.wireless.photopicker.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.lite.R;
import com.alibaba.wireless.photopicker.model.PhotoPreviewOfferInfoModel;
import com.alibaba.wireless.photopicker.ui.PhotoPickActivity;
import com.alibaba.wireless.photopicker.ui.PreViewActivity;
import com.alibaba.wireless.widget.dialog.CustomDialog;

import java.util.ArrayList;

public class PhotoNav {
    /**
     * Default selection limit, used by the picker overloads that take no count argument.
     */
    public static final int MAX_COUNT = 9;

    public static final int PICK_MODE_NORMAL = 0;
    public static final int PICK_MODE_SEND = 1;
    /**
     * 选择单张图片
     */
    public static final int PICK_MODE_SELECT_SINGLE = 2;
    /**
     * 下载单张图片
     */
    public static final int PICK_MODE_DOWNLOAD = 3;
    /**
     * 下载多张图片
     */
    public static final int PICK__MODE_MULTI_DOWNLOAD = 4;
    public static final int PICK_MODE_DIRECT_SELECT = 5;
    /**
     * Extra keys read by the picker screen; any code that reads the Intent must use these same
     * strings.
     */
    public static final String KEY_NO_CAMERA = "no_camera";
    public static final String KEY_PICK_MODE = "pick_mode";
    public static final String KEY_MAX_COUNT = "max_count";
    public static final String KEY_IMAGE_URLS = "key_image_urls";
    public static final String KEY_UT_TAG = "ut_tag";
    public static final String KEY_LIMIT_OFFSET = "limit_offset";

    /**
     * Extra key for one of the PREVIEW_MODE_* values below, set by the preview launch.
     */
    public static final String KEY_PREVIEW_MODE = "preview_mode";

    public static final int PREVIEW_MODE_SEND = 0;
    public static final int PREVIEW_MODE_NORMAL = 1;
    /**
     * 保存图片
     */
    public static final int PREVIEW_MODE_SAVE = 2;
    /**
     * 仅仅预览图片
     */
    public static final int PREVIEW_MODE_ONLY = 3;
    /**
     * 预览详情
     */
    public static final int PREVIEW_MODE_DETAIL = 4;

    /**
     * 预览并且保存全部图片
     */
    public static final int PREVIEW_MODE_SAVE_ALL = 5;

    /**
     * Fills the count into the max_photos string resource with String.format and shows a warning
     * dialog with a single button. For maxcount 9 the resource's format placeholder receives 9.
     */
    public static void showMaxDialog(Activity activity, int maxcount) {
        CustomDialog.showSingleButtonDialog(activity, String.format(activity.getResources().getString(R.string.max_photos), maxcount), "好的", null).setIcon(R.drawable.dialog_icon_warn);
    }

    /**
     * Opens the picker with no preselected URLs, the MAX_COUNT limit and no tracking tag.
     */
    public static void goPhotoPickActivity(Context context, int pickmode) {
        goPhotoPickActivity(context, null, pickmode, MAX_COUNT, null);
    }

    public static void goPhotoPickActivity(Context context, int pickmode, int maxcount) {
        goPhotoPickActivity(context, null, pickmode, maxcount, null);
    }

    /**
     * Defaults islimit to false, so the limit-offset extra is always present, either false or the
     * caller's value.
     */
    public static void goPhotoPickActivityWithoutCamera(Context context, int pickmode, int maxcount) {
        goPhotoPickActivityWithoutCamera(context, pickmode, maxcount, false);
    }

    /**
     * This variant always sets KEY_NO_CAMERA to true and never sends image URLs or a tracking tag.
     */
    public static void goPhotoPickActivityWithoutCamera(Context context, int pickmode, int maxcount, boolean islimit) {
        Intent intent = new Intent(context, PhotoPickActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(KEY_NO_CAMERA, true);
        intent.putExtra(KEY_PICK_MODE, pickmode);
        intent.putExtra(KEY_MAX_COUNT, maxcount);
        intent.putExtra(KEY_LIMIT_OFFSET, islimit);

        context.startActivity(intent);
    }

    /**
     * The next two overloads keep the MAX_COUNT limit; only the full method below accepts a custom
     * count.
     */
    public static void goPhotoPickActivity(Context context, ArrayList<String> urls, int pickmode) {
        goPhotoPickActivity(context, urls, pickmode, MAX_COUNT, null);
    }

    public static void goPhotoPickActivity(Context context, ArrayList<String> urls, int pickmode, String ut_tag) {
        goPhotoPickActivity(context, urls, pickmode, MAX_COUNT, ut_tag);
    }

    public static void goPhotoPickActivity(Context context, ArrayList<String> urls, int pickmode, int maxCount, String ut_tag) {
        Intent intent = new Intent(context, PhotoPickActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // The URL list is added only when it is given, but the tracking tag is put even when it is
        // null.
        if (urls != null) {
            intent.putExtra(KEY_IMAGE_URLS, urls);
        }
        intent.putExtra(KEY_PICK_MODE, pickmode);
        intent.putExtra(KEY_MAX_COUNT, maxCount);
        intent.putExtra(KEY_UT_TAG, ut_tag);
        context.startActivity(intent);
    }

    /**
     * Each preview overload adds one default and calls the next: a null tag first, then default
     * video URL and video id values, then a null offer model.
     */
    public static void goPhotoPreViewActivity(Context context, ArrayList<String> previewImgList, ArrayList<TopicLocaL.TargetSize> imgSizeList, int position, int previewMode) {
        goPhotoPreViewActivity(context, previewImgList, imgSizeList, position, previewMode, null);
    }

    public static void goPhotoPreViewActivity(Context context, ArrayList<String> previewImgList, ArrayList<TopicLocaL.TargetSize> imgSizeList, int position, int previewMode, String tag) {
        goPhotoPreViewActivity(context, previewImgList, imgSizeList, position, previewMode, tag, "");
    }

    public static void goPhotoPreViewActivity(Context context, ArrayList<String> previewImgList, ArrayList<TopicLocaL.TargetSize> imgSizeList, int position, int previewMode, String tag, String videoUrl) {
        goPhotoPreViewActivity(context, previewImgList, imgSizeList, position, previewMode, tag, videoUrl, "");
    }

    public static void goPhotoPreViewActivity(Context context, ArrayList<String> previewImgList, ArrayList<TopicLocaL.TargetSize> imgSizeList, int position, int previewMode, String tag, String videoUrl, String videoId) {
        goPhotoPreViewActivity(context, previewImgList, imgSizeList, position, previewMode, tag, videoUrl, videoId, null);
    }

    public static void goPhotoPreViewActivity(Context context, ArrayList<String> previewImgList, ArrayList<TopicLocaL.TargetSize> imgSizeList, int position, int previewMode, String tag, String videoUrl, String videoId, PhotoPreviewOfferInfoModel offerInfoModel) {
        // A negative position, or a null or empty image list, returns silently and no activity is
        // started.
        if (position < 0) {
            return;
        }
        if (previewImgList == null || previewImgList.size() == 0) {
            return;
        }

        Intent intent = new Intent(context, PreViewActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(PreViewActivity.EXTRA_IMG_LIST, previewImgList);
        if (imgSizeList != null) {
            // The size list travels under a literal key rather than a constant, so the receiver
            // must use the same text.
            intent.putExtra("imglist_size", imgSizeList);
        }
        intent.putExtra(PreViewActivity.EXTRA_SHOW_INDEX, position);

        // The mode, tag, video fields and offer model are put as given, even when they hold the
        // defaults from the shorter overloads.
        intent.putExtra(KEY_UT_TAG, tag);
        intent.putExtra(KEY_PREVIEW_MODE, previewMode);
        intent.putExtra("video_url", videoUrl);
        intent.putExtra("video_id", videoId);
        intent.putExtra(PreViewActivity.EXTRA_OFFER_INFO, offerInfoModel);
        context.startActivity(intent);

    }
}
