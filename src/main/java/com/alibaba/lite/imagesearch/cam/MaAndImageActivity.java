/*
 * Runs a camera screen that either searches by image or reads a code from a picture, depending on
 * the mode passed in the launch intent. A picture can come from the camera button, from one of
 * five recent-photo thumbnails, or from the album page; each source ends in
 * navToTargetByModeAndData, which sends it to doScan or doSearch. Recent photos are loaded on a
 * background thread and applied on the UI thread into the fiveImages list that both the thumbnail
 * slots and their click handlers read. The storage permission result decides whether the
 * thumbnails load and whether a pending album click is carried out.
 */
package com.alibaba.lite.imagesearch.cam;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.lite.R;
import com.alibaba.lite.imagesearch.common.ImageSelectedEvent;
import com.alibaba.lite.imagesearch.scan.IGetBitmapCallback;
import com.alibaba.lite.imagesearch.scan.LocalImageInfo;
import com.alibaba.lite.imagesearch.util.CustomMediaUtil;
import com.alibaba.lite.imagesearch.util.ImageToolUtil;
import com.alibaba.lite.imagesearch.util.PhotoUtils;
import com.alibaba.lite.imagesearch.util.ViewAnimateHelp;
import com.alibaba.lite.imagesearch.widget.ItemImageView;
import com.alibaba.lite.util.DataTrackUtil;
import com.alibaba.wireless.core.util.AliThreadPool;
import com.alibaba.wireless.nav.Navn;
import com.alibaba.wireless.util.DisplayUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 图搜+扫码
 */
public class MaAndImageActivity extends BaseMaActivity implements View.OnClickListener, IGetBitmapCallback {

    /**
     * Intent extra keys and mode values; MODE_TYPE takes an int, while CLOSE_WITH_PIC is read as a
     * string and counts only when it equals "true".
     */
    public static final String MODE_TYPE = "mode_type";
    public static final String CLOSE_WITH_PIC = "closeWithPic";
    public static final int MODE_SCAN = 0;
    public static final int MODE_IMAGE_SEARCH = 1;

    /**
     * Five fixed thumbnail slots, shown in order from fiveImages index 0 to 4.
     */
    private ItemImageView ivPicture1;
    private ItemImageView ivPicture2;
    private ItemImageView ivPicture3;
    private ItemImageView ivPicture4;
    private ItemImageView ivPicture5;
    private ImageView ivPictureMore;
    private RelativeLayout rlPhotoContent;
    private LinearLayout llFivePicture;
    private TextView tvMaImageHint;
    private ImageView torchBtn;

    /**
     * Any value other than MODE_SCAN, including an unknown int from the intent, is handled as
     * image search.
     */
    private int mCurrentMode = MODE_IMAGE_SEARCH;
    private Handler mHandler = new Handler();
    /**
     * Replaced as a whole by getPhotoList rather than changed in place; it may hold more than five
     * entries, but only the first five are shown or clickable.
     */
    private List<LocalImageInfo> fiveImages = new ArrayList<>();
    /**
     * Tracks only what the torch icon shows; it is flipped on each torch click and reset to off in
     * onResume.
     */
    private boolean curTorchState = false;
    /**
     * Remembers an album tap made before storage permission was granted, so that
     * onStoragePermissionSuccess can open the album afterwards.
     */
    private boolean isAlbumClick;
    //    是否拍照或者相册回调页面
    private boolean closeWithPic = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base class is expected to set up the layout from getContentLayout, so mode and view
        // setup run only after it.
        super.onCreate(savedInstanceState);
        initBundleExtra();
        initView();
    }

    private void initBundleExtra() {
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra(MODE_TYPE)) {
            mCurrentMode = intent.getIntExtra(MODE_TYPE, MODE_IMAGE_SEARCH);
        }

        if (intent != null && intent.hasExtra(CLOSE_WITH_PIC)) {
            closeWithPic = "true".equals(intent.getStringExtra(CLOSE_WITH_PIC));
        }

        // Scanning is enabled only in MODE_SCAN; image search mode leaves it off.
        if (mCurrentMode == MODE_SCAN) {
            isScanEnable = true;
        } else {
            isScanEnable = false;
        }
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_ma_and_image;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The torch is shown as off each time the screen returns, so the icon and curTorchState
        // start out in step.
        curTorchState = false;
        torchBtn.setImageDrawable(getResources().getDrawable(R.drawable.scan_icon_torch_close));
        // With permission already granted, the album button is hidden and recent photos are loaded
        // again, so pictures taken while away appear.
        if (checkStoragePermission()) {
            findViewById(R.id.imageview_album).setVisibility(View.INVISIBLE);
            getPhotoList();
        }
    }

    private void initView() {
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.imageview_album).setOnClickListener(this);
        findViewById(R.id.imageview_history).setOnClickListener(this);
        findViewById(R.id.btn_action).setOnClickListener(this);
        // mSurfaceView is an inherited field; color 0 below makes its background fully
        // transparent.
        mSurfaceView = (SurfaceView) findViewById(R.id.surface_view);
        tvMaImageHint = (TextView) findViewById(R.id.tv_ma_image_hint);
        rlPhotoContent = (RelativeLayout) findViewById(R.id.rl_photo_content);
        llFivePicture = (LinearLayout) findViewById(R.id.ll_five_picture);
        ivPicture1 = (ItemImageView) findViewById(R.id.iv_picture_1);
        ivPicture1.setOnClickListener(this);
        ivPicture2 = (ItemImageView) findViewById(R.id.iv_picture_2);
        ivPicture2.setOnClickListener(this);
        ivPicture3 = (ItemImageView) findViewById(R.id.iv_picture_3);
        ivPicture3.setOnClickListener(this);
        ivPicture4 = (ItemImageView) findViewById(R.id.iv_picture_4);
        ivPicture4.setOnClickListener(this);
        ivPicture5 = (ItemImageView) findViewById(R.id.iv_picture_5);
        ivPicture5.setOnClickListener(this);
        torchBtn = (ImageView) findViewById(R.id.btn_torch);
        torchBtn.setOnClickListener(this);
        ivPictureMore = (ImageView) findViewById(R.id.iv_picture_more);
        ivPictureMore.setOnClickListener(this);
        mSurfaceView.setBackgroundColor(0);
        // The hint is shown at once and fades out 8 seconds later.
        hideHintDelay();
        DataTrackUtil.expo("/1688ai.takeapic.photo.shoot");
    }

    @Override
    public void onClick(View view) {
        // Thumbnail taps are ignored when the matching list entry is missing or has an empty path,
        // which keeps index access in range.
        int id = view.getId();
        if (id == R.id.btn_back) {
            finish();
        } else if (view.getId() == R.id.iv_picture_1) {
            if (!fiveImages.isEmpty() && !TextUtils.isEmpty(fiveImages.get(0).getPath())) {
                fivePictureClickHandle(0);
            }
        } else if (view.getId() == R.id.iv_picture_2) {
            if (fiveImages.size() > 1 && !TextUtils.isEmpty(fiveImages.get(1).getPath())) {
                fivePictureClickHandle(1);
            }
        } else if (view.getId() == R.id.iv_picture_3) {
            if (fiveImages.size() > 2 && !TextUtils.isEmpty(fiveImages.get(2).getPath())) {
                fivePictureClickHandle(2);
            }
        } else if (view.getId() == R.id.iv_picture_4) {
            if (fiveImages.size() > 3 && !TextUtils.isEmpty(fiveImages.get(3).getPath())) {
                fivePictureClickHandle(3);
            }
        } else if (view.getId() == R.id.iv_picture_5) {
            if (fiveImages.size() > 4 && !TextUtils.isEmpty(fiveImages.get(4).getPath())) {
                fivePictureClickHandle(4);
            }
        } else if (view.getId() == R.id.btn_torch) {
            // The inherited toggle runs first, then the local flag and icon are flipped to match.
            onLedBtn();
            if (curTorchState) {
                curTorchState = false;
                torchBtn.setImageDrawable(getResources().getDrawable(R.drawable.scan_icon_torch_close));
            } else {
                curTorchState = true;
                torchBtn.setImageDrawable(getResources().getDrawable(R.drawable.scan_icon_torch_open));
            }
        } else if (id == R.id.imageview_album || id == R.id.iv_picture_more) {
            // Set before the permission check so a grant that arrives later still opens the album.
            isAlbumClick = true;
            if (checkStoragePermission()) {
                toAlbumPage();
            } else {
                permissionPhoto();
            }
        } else if (view.getId() == R.id.imageview_history) {
            onHistoryClicked();
        } else if (view.getId() == R.id.btn_action) {
            getCameraBitmap(this);
        }
    }


    /**
     * Taps count only while the strip is visible, which showFivePhoto allows only when the first
     * photo has a path.
     */
    private void fivePictureClickHandle(int position) {
        if (llFivePicture.getVisibility() == View.VISIBLE) {
            navToTargetByModeAndData(null, fiveImages.get(position), "album");
        }
    }

    @Override
    protected void selectPicFromAlbum(LocalImageInfo imageInfo) {
        navToTargetByModeAndData(null, imageInfo, "album");
    }

    @Override
    protected void onStoragePermissionSuccess(String permission) {
        // The flag is cleared after use so that a later grant does not open the album a second
        // time.
        if (isAlbumClick) {
            toAlbumPage();
            isAlbumClick = false;
        }
        getPhotoList();
    }

    private void hideHintDelay() {
        tvMaImageHint.setVisibility(View.VISIBLE);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Also guarded by onDestroy, which removes this pending fade.
                if (tvMaImageHint != null) {
                    ViewAnimateHelp.fadeOut(tvMaImageHint);
                }
            }
        }, 8000);
    }

    private void getPhotoList() {
        // The photo query runs off the UI thread; only the list swap and view updates go back to
        // it.
        AliThreadPool.runInBackground(new Runnable() {
            @Override
            public void run() {
                final List<LocalImageInfo> photoList = PhotoUtils.getPhotoList(MaAndImageActivity.this);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Assigned on the UI thread, so click handlers always read either the old
                        // list or the new one, never a partly built list.
                        fiveImages = photoList;
                        showFivePhoto();
                    }
                });
            }
        });
    }

    private void showFivePhoto() {
        // Called from the UI thread, where runOnUiThread runs the block at once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // For example, with three photos, slots 1 to 3 get images, slots 4 and 5 become
                // INVISIBLE, and the strip turns VISIBLE below.
                if (fiveImages.isEmpty() || TextUtils.isEmpty(fiveImages.get(0).getPath())) {
                    llFivePicture.setVisibility(View.GONE);
                } else {
                    ivPicture1.setVisibility(View.VISIBLE);
                    ivPicture1.setImageUrl(fiveImages.get(0).getPath());
                }

                // Slots 2 to 5 use INVISIBLE rather than GONE so the filled slots keep their place
                // in the row.
                if (fiveImages.size() > 1 && !TextUtils.isEmpty(fiveImages.get(1).getPath())) {
                    ivPicture2.setVisibility(View.VISIBLE);
                    ivPicture2.setImageUrl(fiveImages.get(1).getPath());
                } else {
                    ivPicture2.setVisibility(View.INVISIBLE);
                }

                if (fiveImages.size() > 2 && !TextUtils.isEmpty(fiveImages.get(2).getPath())) {
                    ivPicture3.setVisibility(View.VISIBLE);
                    ivPicture3.setImageUrl(fiveImages.get(2).getPath());
                } else {
                    ivPicture3.setVisibility(View.INVISIBLE);
                }

                if (fiveImages.size() > 3 && !TextUtils.isEmpty(fiveImages.get(3).getPath())) {
                    ivPicture4.setVisibility(View.VISIBLE);
                    ivPicture4.setImageUrl(fiveImages.get(3).getPath());
                } else {
                    ivPicture4.setVisibility(View.INVISIBLE);
                }

                if (fiveImages.size() > 4 && !TextUtils.isEmpty(fiveImages.get(4).getPath())) {
                    ivPicture5.setVisibility(View.VISIBLE);
                    ivPicture5.setImageUrl(fiveImages.get(4).getPath());
                } else {
                    ivPicture5.setVisibility(View.INVISIBLE);
                }

                // With no usable first photo the whole strip is removed, and a 30 dp bottom
                // padding with the cornerless background takes its place.
                if (fiveImages.isEmpty() || TextUtils.isEmpty(fiveImages.get(0).getPath())) {
                    llFivePicture.setVisibility(View.GONE);
                    rlPhotoContent.setBackgroundResource(R.drawable.bg_ma_image_gradient_nocorners);
                    rlPhotoContent.setPadding(0, 0, 0, DisplayUtil.dipToPixel(30.0F));
                } else {
                    llFivePicture.setVisibility(View.VISIBLE);
                    rlPhotoContent.setBackgroundResource(R.drawable.bg_ma_image_gradient);
                    rlPhotoContent.setPadding(0, 0, 0, 0);
                }
            }
        });
    }

    /**
     * A path-less info with a bitmap, as from a camera capture, is first saved as a JPEG at
     * quality 90 so that later steps have a file path.
     */
    private void doSearch(Bitmap bitmap, LocalImageInfo mImageInfo, String from) {
        String realPath = mImageInfo.getPath();
        if (TextUtils.isEmpty(realPath) && bitmap != null) {
            realPath = CustomMediaUtil.savePhotoForPath(this, bitmap,
                    Bitmap.CompressFormat.JPEG, 90);
        }
        // In close-with-picture mode the path is posted on the event bus and the screen closes, so
        // the search page is never opened.
        if (closeWithPic) {
            ImageSelectedEvent event = new ImageSelectedEvent(realPath);
            EventBus.getDefault().post(event);
            finish();
            return;
        }

        // Falls back to the unprocessed path when the image helper returns no path of its own.
        ImageToolUtil.ZoomData zoomData = ImageToolUtil.INSTANCE.sourceImageHandle(this, realPath);
        if (TextUtils.isEmpty(zoomData.getPicPath())) {
            zoomData.setPicPath(realPath);
        }
        // from is "album" for thumbnails and album picks and "take" for camera captures.
        Uri.Builder builder = Uri.parse("https://image-search.example").buildUpon();
        builder.appendQueryParameter("imageUrl", zoomData.getPicPath());
        builder.appendQueryParameter("imageDateAdded", mImageInfo.getDateAdded());
        builder.appendQueryParameter("from", from);

        Navn.from(this).to(Uri.parse(builder.toString()));

        DataTrackUtil.click("/1688ai.takeapic.photo.shoot");
    }

    /**
     * Takes the same save-to-path step as doSearch, then hands the file path to the inherited code
     * reader.
     */
    private void doScan(Bitmap bitmap, LocalImageInfo mImageInfo, String from) {
        Toast.makeText(getApplicationContext(), "扫码", Toast.LENGTH_SHORT).show();
        String realPath = mImageInfo.getPath();
        if (TextUtils.isEmpty(realPath) && bitmap != null) {
            realPath = CustomMediaUtil.savePhotoForPath(this, bitmap,
                    Bitmap.CompressFormat.JPEG, 90);
        }
        identifyPicCode(realPath);
    }

    @Override
    public void onSuccess(final Bitmap pictureBitmap) {
        // The camera callback may arrive off the main thread; navigation and view work are moved
        // onto it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Skips navigation if the capture finishes after the user has left the screen.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                // A fresh LocalImageInfo carries no photo data, so doSearch or doScan will save
                // the bitmap to a file.
                navToTargetByModeAndData(pictureBitmap, new LocalImageInfo(), "take");
            }
        });
    }

    @Override
    public void onFailed() {
    }

    /**
     * Every picture source is routed through this method, so a change here affects camera,
     * thumbnail and album picks alike.
     */
    private void navToTargetByModeAndData(Bitmap bitmap, LocalImageInfo mImageInfo, String from) {
        if (mCurrentMode == MODE_SCAN) {
            doScan(bitmap, mImageInfo, from);
        } else {
            doSearch(bitmap, mImageInfo, from);
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the pending hint fade so it cannot run after the views are torn down.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public void onHistoryClicked() {
    }

}
