/*
 * Shows a grid of photos for the user to pick from and returns the choice to the caller. The
 * photos come either from the device's MediaStore images or from a list of paths passed in the
 * intent. onCreate reads the intent, builds the views and listeners, registers receivers and asks
 * for the image permission before load, which reads the images on a worker thread in one pass
 * (loadLocalImage) or in scroll-driven pages (loadLocalImagesLimit, then loadImgInit). mAllImages,
 * mCurrentImages and mResultFolder are shared by the loaders, the click handlers and the folder
 * list. A pick leaves through local broadcasts, an EventBus event and the activity result, and a
 * camera tile captures a new photo into a temp file.
 */
package com.alibaba.wireless.photopicker.ui;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.lite.R;
import com.alibaba.lite.adapter.ReceiverAdapter;
import com.alibaba.lite.adapter.SecurityMethodCallCache;
import com.alibaba.lite.imagesearch.common.MultiImageSelectedEvent;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.wireless.common.CommonAssembleActivity;
import com.alibaba.wireless.comp.QContentResolver;
import com.alibaba.wireless.core.util.AliThreadPool;
import com.alibaba.wireless.core.util.Global;
import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.core.util.Tools;
import com.alibaba.wireless.permission.PermissionHelper;
import com.alibaba.wireless.photopicker.LayoutException;
import com.alibaba.wireless.photopicker.localphotoloader.LocalPhotoLoader;
import com.alibaba.wireless.photopicker.localphotoloader.Request;
import com.alibaba.wireless.photopicker.model.Folder;
import com.alibaba.wireless.photopicker.model.Image;
import com.alibaba.wireless.photopicker.util.BatImgDownloadTask;
import com.alibaba.wireless.photopicker.util.DeniedPermissionDialog;
import com.alibaba.wireless.photopicker.util.FileUtil;
import com.alibaba.wireless.photopicker.util.PhotoNav;
import com.alibaba.wireless.photopicker.util.PhotoPickBroadcastManager;
import com.alibaba.wireless.photopicker.util.PhotoPickStorageManager;
import com.alibaba.wireless.photopicker.util.TimeUtils;
import com.alibaba.wireless.photopicker.view.BackgroudStrView;
import com.alibaba.wireless.photopicker.view.ImageGridAdapter;
import com.alibaba.wireless.photopicker.view.PhotoItemDecoration;
import com.alibaba.wireless.photopicker.view.PhotoPickerFooter;
import com.alibaba.wireless.photopicker.view.PhotoPickerHeader;
import com.alibaba.wireless.photopicker.view.PopListView;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.util.DisplayUtil;
import com.alibaba.wireless.util.Handler_;
import com.alibaba.wireless.util.ToastUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Besides its own code, the activity relies on inherited members it does not declare:
 * createCommonContentView, showLoading, dismissCommon and mActivity. It also answers the grid
 * adapter's item and indicator clicks and the EasyPermissions grant and deny callbacks.
 */
public class PhotoPickActivity extends CommonAssembleActivity implements View.OnClickListener,
        ImageGridAdapter.OnRecyclerItemClickListener, ImageGridAdapter.IndicatorClick,
        EasyPermissions.PermissionCallbacks {

    /**
     * Built in initView through the overridable getImageAdapter. It holds the current selection
     * that commit, preview and download read back with getAllSelect.
     */
    protected ImageGridAdapter mImageAdapter;
    /**
     * When false, every loaded list gets a CAMERA_ITEM tile at index 0, and changeCommit subtracts
     * that tile from the total count.
     */
    private boolean noCamera;
    /**
     * Holds one of the PhotoNav PICK_MODE constants taken from the intent. It decides the header
     * and footer layout, the commit wording, the preview mode, and whether a single tap returns at
     * once.
     */
    private int mPickMode;
    /**
     * The default of 9 only lasts until handleIntent, which replaces it with the intent extra or
     * PhotoNav.MAX_COUNT. The value is passed to the adapter and to the preview screen.
     */
    private int mMaxCount = 9;
    /**
     * EasyPermissions request codes that onPermissionsGranted uses to tell camera access
     * (PERMISSION_PHOTO) apart from storage access (PERMISSION_SDCARD).
     */
    private static final int PERMISSION_PHOTO = 3;
    private static final int PERMISSION_SDCARD = 4;

    /**
     * Stays null until the first batch arrives. loadImgInit uses that null to recognise the first
     * page, where it adds the camera tile and builds the folder list.
     */
    protected List<Image> mAllImages;
    /**
     * Positions from the grid's click callbacks index into this list. It is either all images or
     * the images of the folder chosen in the pop list.
     */
    protected List<Image> mCurrentImages;

    /**
     * Image folders grouped by parent directory. contains and indexOf find a folder through
     * Folder.equals. After the first load, index 0 holds a bare Folder that stands for "all
     * photos".
     */
    private ArrayList<Folder> mResultFolder = new ArrayList<Folder>();

    protected PhotoPickerHeader mPickerHeader;
    protected PhotoPickerFooter mPickerFooter;

    public static final String FULL_ITEM = "FULL_ITEM";
    /**
     * Used as both the path and the name of the camera tile. onItemClick and selectImageFromGrid
     * recognise the tile by comparing mPath with this value.
     */
    public static final String CAMERA_ITEM = "CAMERA_ITEM";

    /**
     * onActivityResult matches this code to handle the photo returned by the camera app.
     */
    private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 20001;
    /**
     * finishSelf broadcasts this action inside the app's package, and PhoteChooseFinishReceiver
     * finishes the activity when it sees it.
     */
    public static final String FINISH = "finish_self_activity";

    private Context mContext;

    /**
     * Target file for the camera capture. onSaveInstanceState keeps its path under "path" and
     * onRestoreInstanceState restores it, so the file is still known if the activity is recreated
     * while the camera app is open.
     */
    private File mCameraFile;

    /**
     * One-shot listener that hands the pop area's measured height to the folder list, then removes
     * itself.
     */
    private ViewTreeObserver.OnGlobalLayoutListener popLayoutListener;

    private FrameLayout mPopLayout;
    /**
     * Created only in local mode. It stays null when the intent supplied a URL list.
     */
    private PhotoPopListView mPoplistview;
    private RecyclerView mGridView;
    private BackgroudStrView mPopBackgroundView;

    private PhoteChooseFinishReceiver mPhoteChooseFinishReceiver;
    private LocalBroadcastManager mLocalBroadcastManager;

    private TextView mNoDataText;
    private TextView mTimeLineText;
    private View mLine;

    /**
     * Turned off by handleIntent when the intent carries a non-empty URL list. In that case no
     * MediaStore query runs and the folder popup views are never looked up.
     */
    private boolean mLocalMode = true;
    /**
     * Guards the height hand-off so setShowHeight is called at most once.
     */
    private boolean mIsGetPopLayoutHeight;

    /**
     * Grid column count. Items whose isFullItem is true span all 4 columns, and every other item
     * takes one.
     */
    public static final int COL_COUNT = 4;

    /**
     * Analytics tag from the intent. getSimpleActivityName may trim it in place, and it is also
     * passed on to the preview screen.
     */
    private String mTAG;

    /**
     * Paged mode reads PAGE_SIZE rows at offset currentPage * PAGE_SIZE. For example, currentPage
     * 2 gives offset 200 with a limit of 100.
     */
    private int PAGE_SIZE = 100;
    private int currentPage = 0;
    /**
     * Only the columns the paged loader reads. The one-pass loader queries with a null projection,
     * which returns every column.
     */
    private String[] projection = {MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.SIZE,
            MediaStore.Images.Media.DATE_MODIFIED,
            MediaStore.Images.Media.DISPLAY_NAME};

    private String sortOrder = MediaStore.Images.Media.DATE_ADDED + " DESC"; // 按照日期，降序
    /**
     * Kept as a string for the pre-Android 11 SQL suffix, and parsed back to an int for the
     * query-argument Bundle.
     */
    private String limit = String.valueOf(PAGE_SIZE);
    /**
     * isLoading blocks a second page request while one is running. isEnd is set once an empty page
     * returns. isFirstLoading makes only the first page show and clear the loading view.
     */
    private AtomicBoolean isLoading = new AtomicBoolean(false);
    private AtomicBoolean isEnd = new AtomicBoolean(false);
    private AtomicBoolean isFirstLoading = new AtomicBoolean(true);
    /**
     * From the intent. It selects paged loading (loadLocalImagesLimit) over the single full query
     * (loadLocalImage).
     */
    private boolean isNeedLimitOffset = false;

    /**
     * The calls run in a fixed order. handleIntent must come before initView, which reads
     * mPickMode and mLocalMode. initLinstner creates mLocalBroadcastManager, which
     * registerBroadcast needs. Loading starts only inside the permission task once access is
     * granted.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // totalTime ends once the first data is rendered, and onCreateInitTime ends in onResume.
        AppMonitor.Stat.begin("WangWang", "Page_PhotoChoose", "totalTime");
        AppMonitor.Stat.begin("WangWang", "Page_PhotoChoose", "onCreateInitTime");
        super.onCreate(savedInstanceState);
        mContext = this;
        View view = LayoutInflater.from(this).inflate(R.layout.activity_photopick, null);
        View commonContentView = createCommonContentView(view);
        setContentView(commonContentView);
        handleIntent();
        initView();
        initLinstner();
        registerBroadcast();
        // On grant the task calls load. On denial it either toasts and finishes, when a rationale
        // may still be shown, or sends the user to the app's settings screen.
        PermissionHelper.buildPermissionTask(this, new String[]{getImagePermission()})
                .setDescStr("为了识别图片完成扫一扫能力，需要读取相册获取图片存储权限")
                .setCancellable(true)
                .setTaskOnPermissionGranted(new Runnable() {
            @Override
            public void run() {
                load();
            }
        })
                .setTaskOnPermissionDenied(new Runnable() {
            @Override
            public void run() {
                if (PermissionHelper.shouldShowRequestPermissionRationale((Activity) mContext, new String[]{
                        getImagePermission()})) {
                    // The toast and finish are posted through the shared main-thread handler
                    // instead of running inside the denial callback.
                    Handler_.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showToast("缺少必要权限");
                            finish();
                        }
                    });
                } else {
                    PermissionHelper.requestPermissionViaSettingScreen((Activity) mContext, "未取得您的存储权限。请在应用权限设置中打开权限。", true);
                }
            }
        })
                .execute();
    }

    /**
     * Checks the permission a second time through EasyPermissions. When access is missing it asks
     * again with PERMISSION_SDCARD, and onPermissionsGranted then starts the same loader this
     * method would have picked. In URL mode no query runs and the grid just gets the intent's
     * list.
     */
    private void load() {
        if (mLocalMode) {
            if (EasyPermissions.hasPermissions(this, getImagePermission())) {
                if (isNeedLimitOffset) {
                    loadLocalImagesLimit();
                } else {
                    loadLocalImage();
                }
            } else {
                EasyPermissions.requestPermissions(this, "为了提供图片选择服务，需要您提供存储权限。", PERMISSION_SDCARD, new String[]{
                        getImagePermission()
                });
            }
        } else {
            mImageAdapter.setData(this.mAllImages);
        }
    }

    /**
     * Android 13 (API 33) and later use the media-images permission; earlier versions use the
     * external-storage write permission.
     */
    private String getImagePermission(){
        if(Build.VERSION.SDK_INT >= 33) {
            return "android.permission.READ_MEDIA_IMAGES";
        } else {
            return "android.permission.WRITE_EXTERNAL_STORAGE";
        }
    }

    /**
     * A non-empty URL list switches the activity to URL mode. Each path becomes an Image named
     * "url" with the current time, and mAllImages and mCurrentImages point at the same list.
     */
    protected void handleIntent() {
        noCamera = getIntent().getBooleanExtra(PhotoNav.KEY_NO_CAMERA, false);
        mPickMode = getIntent().getIntExtra(PhotoNav.KEY_PICK_MODE, PhotoNav.PICK_MODE_SEND);
        mMaxCount = getIntent().getIntExtra(PhotoNav.KEY_MAX_COUNT, PhotoNav.MAX_COUNT);
        ArrayList<String> forbidUrls = getIntent().getStringArrayListExtra(PhotoNav.KEY_IMAGE_URLS);
        isNeedLimitOffset = getIntent().getBooleanExtra(PhotoNav.KEY_LIMIT_OFFSET, false);
        if (forbidUrls != null && forbidUrls.size() > 0) {
            mLocalMode = false;
            mCurrentImages = new ArrayList<Image>();
            for (String path : forbidUrls) {
                Image image = new Image(path, "url", System.currentTimeMillis());
                mCurrentImages.add(image);
            }
            mAllImages = mCurrentImages;
        }
        mTAG = getIntent().getStringExtra(PhotoNav.KEY_UT_TAG);
    }

    /**
     * Uses the intent tag when present and strips a trailing "activity" in any letter case by
     * cutting 8 characters. For example, "SearchActivity" becomes "Search". The trimmed value is
     * stored back into mTAG, so later calls and the preview see the short form.
     */
    @Override
    public String getSimpleActivityName() {
        if (!TextUtils.isEmpty(mTAG)) {
            if (mTAG.toLowerCase().endsWith("activity")) {
                mTAG = mTAG.substring(0, mTAG.length() - 8);
            }
            return mTAG;
        }
        return super.getSimpleActivityName();
    }

    private void initView() {
        mLine = findViewById(R.id.linedown);
        mNoDataText = findViewById(R.id.nodata_notice);
        mPickerHeader = findViewById(R.id.picker_header);
        // The header uses its send-style layout for send, single-select and direct-select modes,
        // and the other layout for the rest.
        mPickerHeader.initUIMode(this, mPickMode == PhotoNav.PICK_MODE_SEND || mPickMode == PhotoNav.PICK_MODE_SELECT_SINGLE || mPickMode == PhotoNav.PICK_MODE_DIRECT_SELECT);
        mPickerHeader.showCategoryDrawableFold(false);

        mPickerFooter = findViewById(R.id.picker_footer);
        // Single and direct select return on one tap, so the footer and its divider are removed
        // (GONE) in those modes.
        if (mPickMode == PhotoNav.PICK_MODE_SELECT_SINGLE || mPickMode == PhotoNav.PICK_MODE_DIRECT_SELECT) {
            mPickerFooter.setVisibility(View.GONE);
            mLine.setVisibility(View.GONE);
        }
        mPickerFooter.initUIMode(this, false, -1, mPickMode);
        mPickerFooter.enablePreview(false);
        mPickerFooter.updateCommitInfo(getCommitWords());

        mGridView = findViewById(R.id.grid);
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, COL_COUNT);
        // Full-width items take all COL_COUNT spans and every other item takes one, so a full item
        // always sits alone on its row.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (mImageAdapter != null && mImageAdapter.getItem(position).isFullItem()) {
                    return COL_COUNT;
                } else {
                    return 1;
                }
            }
        });
        mGridView.setLayoutManager(gridLayoutManager);
        mImageAdapter = getImageAdapter(mMaxCount,gridLayoutManager);
        if (mPickMode == PhotoNav.PICK_MODE_DIRECT_SELECT) {
            mImageAdapter.showSelectIndicator(false);
        }
        // Adds 4dp of spacing between the cells of the COL_COUNT-column grid.
        mGridView.addItemDecoration(new PhotoItemDecoration(Tools.dip2px(4), COL_COUNT));
        mGridView.setAdapter(mImageAdapter);

        // The folder popup, its dimming backdrop and the timeline label exist only for MediaStore
        // browsing.
        if (mLocalMode) {
            mPopLayout = findViewById(R.id.popaera);
            mPopLayout.setVisibility(View.VISIBLE);
            mPopBackgroundView = findViewById(R.id.animatorlayout);
            mTimeLineText = findViewById(R.id.timeline_area);
            mPoplistview = new PhotoPopListView(mContext);
        }

    }

    protected ImageGridAdapter getImageAdapter(int maxCount,GridLayoutManager gridLayoutManager) {
        return new ImageGridAdapter(this,maxCount,gridLayoutManager);
    }

    /**
     * 初始化相关事件监听
     */
    private void initLinstner() {
        mPickerHeader.setOnClickListener(this);
        mPickerFooter.setOnClickListener(this);
        // The adapter reports selection toggles to onIndicatorClick and taps on a tile to
        // onItemClick.
        mImageAdapter.setIndicatorClick(this);
        mImageAdapter.setItemClickListener(this);
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        if (mLocalMode) {
            mPopLayout.setOnClickListener(this);
            // Not clickable until upListViewIfAllRight opens the list, so touches reach the grid
            // while the list is closed.
            mPopLayout.setClickable(false);
            // The listener runs after the first layout pass, when getHeight is no longer zero, and
            // detaches on that same call.
            popLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (!mIsGetPopLayoutHeight) {
                        mPoplistview.setShowHeight(mPopLayout.getHeight());
                        mIsGetPopLayoutHeight = true;
                    }
                    mPopLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            };
            mPopLayout.getViewTreeObserver().addOnGlobalLayoutListener(popLayoutListener);
        }
    }

    /**
     * Add and remove events come over the in-process LocalBroadcastManager, while FINISH goes
     * through ReceiverAdapter. onDestroy unregisters both receivers.
     */
    private void registerBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(PhotoPickBroadcastManager.ACTION_MID_ADD);
        intentFilter.addAction(PhotoPickBroadcastManager.ACTION_MID_REMOVE);
        mLocalBroadcastManager.registerReceiver(mDataChangeReceiver, intentFilter);
        mPhoteChooseFinishReceiver = new PhoteChooseFinishReceiver();
        IntentFilter intent = new IntentFilter();
        intent.addAction(PhotoPickActivity.FINISH);
        ReceiverAdapter.registerReceiver(this, mPhoteChooseFinishReceiver, intent);
    }

    /**
     * 用于更新选中图片后，改变底部提交按钮的文字
     *
     * @param selectedImages 选中的图片
     */
    protected void changeCommit(ArrayList<Image> selectedImages) {
        if (selectedImages != null && selectedImages.size() > 0) {
            mPickerFooter.enablePreview(true);
            int size = 0;
            // The count shown after the slash excludes the camera tile and any full-width items.
            // For example, 101 entries with a camera tile, no full items and 3 selected show the
            // commit words followed by "3/100".
            if (mLocalMode && !noCamera) {//需要去掉拍照的item
                size = mAllImages.size() - 1;
            } else {
                size = mAllImages.size();
            }
            size = size - getFullItemCount();
            mPickerFooter.updateCommitInfo(getCommitWords() + selectedImages.size() + "/" + size);
        } else {
            mPickerFooter.enablePreview(false);
            mPickerFooter.updateCommitInfo(getCommitWords());
        }
    }

    /**
     * Counts entries of mAllImages whose isFullItem is true. changeCommit uses the count to keep
     * them out of the total.
     */
    protected int getFullItemCount() {
        int count = 0;
        for (Image image : mAllImages) {
            if (image.isFullItem()) {
                count++;
            }
        }
        return count;
    }


    /**
     * The normal and download modes use a fixed confirm label; every other mode uses the send
     * string resource.
     */
    private String getCommitWords() {
        String sendStr = getString(R.string.send);
        if (mPickMode == PhotoNav.PICK_MODE_NORMAL || mPickMode == PhotoNav.PICK__MODE_MULTI_DOWNLOAD || mPickMode == PhotoNav.PICK_MODE_DOWNLOAD) {
            sendStr = "确认 ";
        }
        return sendStr;
    }

    /**
     * A null or empty list does nothing, and no result is set. Otherwise the paths go out three
     * ways: a broadcast carrying isSingle, an EventBus event, and setResult with the first path as
     * a file Uri.
     */
    private void confirmedPickedImageList(ArrayList<Image> results, boolean isSingle) {
        if (results != null && results.size() != 0) {
            ArrayList<String> resultStrings = new ArrayList<String>();
            for (Image img : results) {
                resultStrings.add(img.mPath);
            }
            PhotoPickBroadcastManager.sendPickedPhotoListBroadcast(mContext, resultStrings, isSingle);
            // The input box (InputDialogFragment) takes the picked paths from this event.
            EventBus.getDefault().post(new MultiImageSelectedEvent(resultStrings));
            // Started for ACTION_PICK (the Kuikly album module), the picker answers with the first photo.
            setResult(RESULT_OK, new Intent().setData(Uri.fromFile(new File(resultStrings.get(0)))));
        }
    }

    /**
     * Keeps the grid and footer in step when another screen adds or removes a path. The Image
     * passed to select or unSelect carries only the path, a fixed name and the current time.
     */
    private BroadcastReceiver mDataChangeReceiver = new PhotoPickBroadcastManager.PhoteSelectMiddleChangeReceiver() {

        @Override
        public void removePhotoUrl(String imgPath) {
            Image img = new Image(imgPath, "url", System.currentTimeMillis());
            mImageAdapter.unSelect(img);
            changeCommit(mImageAdapter.getAllSelect());
        }

        @Override
        public void addPhotoUrl(String imgPath) {
            Image img = new Image(imgPath, "url", System.currentTimeMillis());
            mImageAdapter.select(img);
            changeCommit(mImageAdapter.getAllSelect());
        }

    };

    /**
     * Dispatches on the view id. The back and cancel buttons finish. Commit confirms the
     * selection, or downloads it in multi-download mode. The category button opens the folder
     * list, or closes it if open, and a tap on the pop area closes it. Preview opens the selected
     * images, or downloads them in the two download modes.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back_send || v.getId() == R.id.btn_cancel_normal) {
            this.finish();
        } else if (v.getId() == R.id.btn_commit) {
            if (mPickMode == PhotoNav.PICK__MODE_MULTI_DOWNLOAD) {
                doImageDownload();
                return;
            }
            boolean isSingle = false;
            ArrayList<Image> selectImages = mImageAdapter.getAllSelect();
            // Commit with nothing selected only shows a toast; the screen stays open.
            if (selectImages.size() == 0) {
                ToastUtil.showToast("请选择图片");
                return;
            }
            // Send mode marks the result as single in the picked-list broadcast, even when several
            // images are selected.
            if (mPickMode == PhotoNav.PICK_MODE_SEND) {
                isSingle = true;
            }
            confirmedPickedImageList(selectImages, isSingle);
            this.finish();
        } else if (v.getId() == R.id.btn_category_send) {
            //popListView
            if (upListViewIfAllRight()) {
                return;
            }
            if (downListViewIfAllRight()) {
                return;
            }
        } else if (v.getId() == R.id.popaera) {
            downListViewIfAllRight();
        } else if (v.getId() == R.id.btn_preview) {
            if (mPickMode == PhotoNav.PICK_MODE_DOWNLOAD || mPickMode == PhotoNav.PICK__MODE_MULTI_DOWNLOAD) {
                doImageDownload();
                return;
            }
            ArrayList<String> allImgPaths = new ArrayList<String>();
            ArrayList<Image> seletedImages = mImageAdapter.getAllSelect();
            for (int i = 0; i < seletedImages.size(); i++) {
                allImgPaths.add(seletedImages.get(i).mPath);
            }
            // The preview starts at index 0 and lists only the selected images, not the whole
            // grid.
            PhotoNav.goPhotoPreViewActivity(mContext, allImgPaths, null, 0, getPreviewModeByPickMode(), mTAG);
        }
    }

    /**
     * 下载图片
     */
    private void doImageDownload() {
        // Takes the paths of the selected images and hands them to downloadImage. It toasts and
        // returns early when nothing is selected.
        ArrayList<Image> selectedImages = mImageAdapter.getAllSelect();
        if (selectedImages == null || selectedImages.size() == 0) {
            ToastUtil.show(this, "请选择图片");
            return;
        }
        ArrayList<String> imgUrlList = new ArrayList<String>();
        for (int i = 0; i < selectedImages.size(); i++) {
            imgUrlList.add(selectedImages.get(i).mPath);
        }
        downloadImage(imgUrlList);
    }

    /**
     * 判断当前Activity是否仍可用（未关闭）
     */
    private boolean checkActivity() {
        // Callbacks posted from the download task check this first, so they do not touch dialogs
        // or toasts after the activity has finished.
        return mActivity != null && !mActivity.isFinishing();
    }

    /**
     * Downloads the given URLs into a folder under external storage on a background thread while a
     * non-cancellable progress dialog counts items. When the task finishes, the dialog closes and
     * the paths that downloaded are broadcast with ACTION_PICK_DOWNLOAD. That list can be shorter
     * than count, because failed items add nothing.
     */
    private void downloadImage(final ArrayList<String> img) {
        if (img == null || img.size() == 0) {
            return;
        }
        final int count = img.size();
        final ArrayList<String> downloadPath = new ArrayList<String>(count);
        String storagePath = SecurityMethodCallCache.getExternalStorageDirectory() + "/1688/";
        BatImgDownloadTask task = new BatImgDownloadTask(mActivity, img, storagePath);
        final ProgressDialog pd = new ProgressDialog(mActivity);
        pd.setCancelable(false);
        pd.setMessage("正在下载...");
        task.setDownloadListener(new BatImgDownloadTask.DownloadListener() {
            // Incremented only inside runnables posted to the main thread, so it is read and
            // written on one thread.
            int index = 0;

            @Override
            public void onTaskFinish() {
                // The callback thread is the task's, so UI work is posted to the main thread.
                Handler_.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (!checkActivity()) {
                            return;
                        }
                        if (pd.isShowing()) {
                            pd.cancel();
                        }
                        ToastUtil.show(mActivity, "下载成功");
                        Intent intent = new Intent(PhotoPickBroadcastManager.ACTION_PICK_DOWNLOAD);
                        intent.putStringArrayListExtra(PhotoPickBroadcastManager.KEY_DOWNLOAD_URL_ARRAY, downloadPath);
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                    }
                });
            }

            @Override
            public void onTaskStart() {
            }

            @Override
            public void onItemDownloadStart(String url) {
                Handler_.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (!checkActivity()) {
                            return;
                        }
                        // With 3 URLs, the message reads "(1/3)", then "(2/3)", then "(3/3)" as
                        // each item starts.
                        pd.setMessage("正在下载图片(" + (++index) + "/" + count + ")");
                    }
                });
            }

            @Override
            public void onItemDownloadSuccess(String url, String localPath) {
                downloadPath.add(localPath);
            }

            @Override
            public void onItemDownloadFailed(String url, int errCode) {
                // A failed item shows a toast only in debug builds; otherwise it is silently left
                // out of downloadPath.
                if (Global.isDebug()) {
                    ToastUtil.show(mActivity, "Download Faile " + errCode);
                }
            }
        });
        // The task is queued before the dialog is shown. The finish callback only cancels the
        // dialog if it is showing, so the order is harmless.
        AliThreadPool.runInBackground(task);
        pd.show();
    }

    /**
     * Maps the pick mode to a preview mode. Normal and both download modes preview in normal mode,
     * single and direct select in save mode, and every other mode in send mode.
     */
    private int getPreviewModeByPickMode() {
        int previewMode = PhotoNav.PREVIEW_MODE_SEND;
        if (mPickMode == PhotoNav.PICK_MODE_NORMAL || mPickMode == PhotoNav.PICK_MODE_DOWNLOAD || mPickMode == PhotoNav.PICK__MODE_MULTI_DOWNLOAD) {
            previewMode = PhotoNav.PREVIEW_MODE_NORMAL;
        }
        if (mPickMode == PhotoNav.PICK_MODE_SELECT_SINGLE || mPickMode == PhotoNav.PICK_MODE_DIRECT_SELECT) {
            previewMode = PhotoNav.PREVIEW_MODE_SAVE;
        }
        return previewMode;
    }

    /*
     *
     * ImageGridAdapter.OnRecyclerItemClickListener 接口方法
     */

    @Override
    public void onItemClick(View view, int position) {
        // An empty list means nothing is loaded yet, so the tapped position cannot be resolved.
        if (mCurrentImages == null || mCurrentImages.size() == 0) {
            return;
        }
        // The camera tile needs mounted storage, a temp file and the camera permission, in that
        // order. If the permission is missing, mCameraFile is already set, and
        // onPermissionsGranted repeats the capture launch with it.
        if (mCurrentImages.get(position).mPath.equals(CAMERA_ITEM)) {
            // 拍照
            if (!TextUtils.equals(Environment.getExternalStorageState(), Environment.MEDIA_MOUNTED)) {
                ToastUtil.showToast("请插入sd卡");
                return;
            }
            mCameraFile = getTempImage();
            if (mCameraFile == null) {
                ToastUtil.showToast("sd卡异常");
                return;
            }
            if (!EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)) {
                EasyPermissions.requestPermissions(this, "应用必须的权限", PERMISSION_PHOTO, Manifest.permission.CAMERA);
                return;
            }
            Uri fileUri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                fileUri = FileProvider.getUriForFile(mContext, AppUtil.getPackageName() + ".fileProvider", mCameraFile);
            } else {
                fileUri = Uri.fromFile(mCameraFile);
            }
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);

            startActivityForResult(cameraIntent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
        } else if (mPickMode == PhotoNav.PICK_MODE_DIRECT_SELECT) {
            PhotoPickBroadcastManager.sendPhotoPickedBroadcast(mContext, mCurrentImages.get(position).mPath);
            finish();
        } else {
            selectImageFromGrid(mImageAdapter.getItem(position), position);
        }
    }

    /**
     * In single and direct select, a tap on the indicator returns that image at once. In the other
     * modes, only the footer count and the preview button are updated from the adapter's
     * selection.
     */
    @Override
    public void onIndicatorClick(ArrayList<Image> data, int position) {
        if (mPickMode == PhotoNav.PICK_MODE_SELECT_SINGLE || mPickMode == PhotoNav.PICK_MODE_DIRECT_SELECT) {
            if (mCurrentImages == null || mCurrentImages.size() == 0) {
                return;
            }
            PhotoPickBroadcastManager.sendPhotoPickedBroadcast(mContext, mCurrentImages.get(position).mPath);
            finish();
        } else {
            changeCommit(data);
        }
    }

    /**
     * Creates an empty file named after the current time in milliseconds in the app cache, but
     * only while external storage is mounted. A leftover file of the same name is deleted first,
     * and a failed delete returns null. An IOException from createNewFile is only printed, and the
     * File is still returned.
     */
    public static File getTempImage() {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            String dataStr = String.valueOf(System.currentTimeMillis());
            File dirFile = FileUtil.getCacheFile(dataStr, AppUtil.getApplication());
            try {
                if (dirFile.exists()) {
                    if (!dirFile.delete()) {
                        return null;
                    }
                }
                dirFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return dirFile;
        }
        return null;
    }

    /**
     * Only an OK result for the capture request is handled. The new photo is returned as a single
     * pick and the activity closes; any other request or result code is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE) {
                // 拍照返回
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // With inJustDecodeBounds set, decodeFile reads only the image size into opts and
                // does not allocate a bitmap.
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(mCameraFile.getAbsolutePath(), opts);
                int width = opts.outWidth;
                int height = opts.outHeight;
                String path = mCameraFile.getAbsolutePath();
                Image image = new Image(path, path, System.currentTimeMillis());
                ArrayList<Image> selectImages = new ArrayList<Image>();
                selectImages.add(image);
                confirmedPickedImageList(selectImages, true);
                finish();
            }
        }
    }


    /**
     * Stores the capture path so it survives the activity being recreated while the camera app is
     * in front.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mCameraFile != null) {
            outState.putString("path", mCameraFile.getAbsolutePath());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppMonitor.Stat.end("WangWang", "Page_PhotoChoose", "onCreateInitTime");
    }

    /**
     * Restores the capture path before super, so the field is set before the framework restores
     * view state.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        String path = savedInstanceState.getString("path");
        if (!TextUtils.isEmpty(path)) {
            mCameraFile = new File(path);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * INVISIBLE hides the footer and divider but keeps their space. In single and direct select
     * they are already GONE and are left alone.
     */
    private void onPopShow() {
        mPickerHeader.showCategoryDrawableFold(true);
        if (mPickMode != PhotoNav.PICK_MODE_SELECT_SINGLE && mPickMode != PhotoNav.PICK_MODE_DIRECT_SELECT) {
            mPickerFooter.setVisibility(View.INVISIBLE);
            mLine.setVisibility(View.INVISIBLE);
        }

    }

    private void onPopDismiss() {
        mPickerHeader.showCategoryDrawableFold(false);
        if (mPickMode != PhotoNav.PICK_MODE_SELECT_SINGLE && mPickMode != PhotoNav.PICK_MODE_DIRECT_SELECT) {
            mPickerFooter.setVisibility(View.VISIBLE);
            mLine.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Opens the list only if it does not report itself as shown, then dims the backdrop and makes
     * the pop area clickable so a tap outside closes it. Returns true when it opened the list,
     * which lets onClick skip the close path.
     */
    private boolean upListViewIfAllRight() {
        if (!mPoplistview.isPopUpShowFinish()) {
            mPoplistview.show(mPopLayout);
            gridViewAnimator(true);
            mPopLayout.setClickable(true);
            onPopShow();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Mirror of upListViewIfAllRight: closes the list, clears the dim, lets touches through again
     * and restores the footer. Returns false when the list was not shown.
     */
    private boolean downListViewIfAllRight() {
        if (mPoplistview.isPopUpShowFinish()) {
            mPoplistview.dismiss();
            gridViewAnimator(false);
            mPopLayout.setClickable(false);
            onPopDismiss();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Animates the backdrop's "BackgroundColorStr" property, which ObjectAnimator drives through a
     * setBackgroundColorStr setter on the view. isdeep true dims in and false dims out, over 300
     * ms with an accelerating curve.
     */
    private void gridViewAnimator(boolean isdeep) {
        mPopBackgroundView.setVisibility(View.VISIBLE);
        ObjectAnimator valueAnimator;
        if (isdeep) {
            valueAnimator = ObjectAnimator.ofObject(mPopBackgroundView, "BackgroundColorStr", new AlphaColorEvaluator(), "#00000000", "#7F000000");
        } else {
            valueAnimator = ObjectAnimator.ofObject(mPopBackgroundView, "BackgroundColorStr", new AlphaColorEvaluator(), "#7F000000", "#00000000");
        }
        valueAnimator.setInterpolator(new AccelerateInterpolator());
        valueAnimator.setDuration(300);
        valueAnimator.start();
    }

    /**
     * Must run after the "all photos" Folder has been inserted at index 0 of mResultFolder,
     * because the list's row 0 and the click handler both treat index 0 as that entry.
     */
    private void setPopListView() {
        mPoplistview.setDivider(null);
        mPoplistview.setDividerHeight(0);
        try {
            mPoplistview.setItemView(R.layout.list_item_folder);
        } catch (LayoutException e) {
            e.printStackTrace();
        }
        mPoplistview.setData(mResultFolder);
        mPoplistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Position 0 is the "all photos" entry at index 0 of mResultFolder, so the other
                // positions index that list directly. The grid gets a copy of mAllImages, since a
                // later page is added to both.
                if (position == 0) {
                    mImageAdapter.setData(new ArrayList<Image>(mAllImages));
                    mPickerHeader.updateCategory(mContext.getString(R.string.all_photos));
                    mCurrentImages = mAllImages;
                } else {
                    mImageAdapter.setData(mResultFolder.get(position).mImages);
                    mPickerHeader.updateCategory(mResultFolder.get(position).mName);
                    mCurrentImages = mResultFolder.get(position).mImages;
                }
                mGridView.scrollToPosition(0);
                // Records the chosen row for the check indicator and for the paging listener,
                // which only loads more while row 0 is chosen.
                mPoplistview.mLastSelected = position;
                mPoplistview.getAdapter().notifyDataSetChanged();
                downListViewIfAllRight();
            }
        });
    }

    /**
     * 从grid中选中一张照片
     */
    private void selectImageFromGrid(Image image, int position) {
        // Builds the preview list without the camera tile and full-width items and shifts the
        // index to match. For example, in grid [camera, FULL, a, b, c] a tap at 3 gives 3 - 1
        // (camera) - 1 (FULL before it) = 1 in [a, b, c], which is b.
        ArrayList<String> allImgPaths = new ArrayList<String>();
        ArrayList<Image> gridImages = mImageAdapter.getGridData();
        final int gridPosition = position;

        for (int i = 0; i < gridImages.size(); i++) {
            // The camera tile is only looked for at index 0, where the loaders put it.
            if (i == 0 && gridImages.get(i).mPath.equals(CAMERA_ITEM)) { //拍照的item过滤掉
                position--;
                continue;
            }
            if (gridImages.get(i).isFullItem()) {//全部的图片过滤掉，而且要修改下标
                // Only full items before the tapped one move its index; those after it are skipped
                // without changing position.
                if (i < gridPosition) {
                    position--;
                }
                continue;
            }
            allImgPaths.add(gridImages.get(i).mPath);
        }
        ArrayList<String> tempMemUrl = new ArrayList<String>();
        ArrayList<Image> selectimgs = mImageAdapter.getAllSelect();
        for (int i = 0; i < selectimgs.size(); i++) {
            tempMemUrl.add(selectimgs.get(i).mPath);
        }
        // The full path list goes through PhotoPickStorageManager under this class's name, and the
        // intent carries only that key. onDestroy clears the entry.
        PhotoPickStorageManager.getInstance().setData(PhotoPickActivity.class.getName(), allImgPaths);

        Intent intent = new Intent(mContext, PreViewActivity.class);
        intent.putExtra(PhotoNav.KEY_PREVIEW_MODE, getPreviewModeByPickMode());
        intent.putExtra(PreViewActivity.EXTRA_USE_MEM_URLS, true);
        intent.putExtra("imglist_has_select", tempMemUrl);
        intent.putExtra(PreViewActivity.EXTRA_USE_MEM_URLS_KEY, PhotoPickActivity.class.getName());
        intent.putExtra(PreViewActivity.EXTRA_SHOW_INDEX, position);
        intent.putExtra(PhotoNav.KEY_MAX_COUNT, mMaxCount);
        startActivity(intent);
    }

    /**
     * Queries every image row with no projection or sort order on a plain thread. It reads the
     * rows from last to first and skips any with an empty path, a missing file or a size of zero
     * or less. Each kept image is grouped into its parent folder; the first image a folder
     * receives becomes its cover. Results are published on the UI thread.
     */
    private void loadLocalImage() {
        showLoading();
        new Thread(new Runnable() {
            @Override
            public void run() {
                AppMonitor.Stat.begin("WangWang", "Page_PhotoChoose", "onDataResponseTime");
                ArrayList<Image> images = new ArrayList<Image>();
                Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                Cursor mCursor = QContentResolver.query(getContentResolver(), mImageUri, null, null, null, null);
                // A null or empty cursor leads to the empty state, and the cursor is closed before
                // returning.
                if (mCursor == null || mCursor.getCount() == 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AppMonitor.Alarm.commitFail("WangWang", "Page_PhotoChoose", "no_data", "onError");
                            dismissCommon();
                            doNoPicture();
                        }
                    });
                    if (mCursor != null) {
                        mCursor.close();
                    }
                    return;
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mNoDataText.setVisibility(View.GONE);
                        }
                    });
                }

                int total = mCursor.getCount();
                // The loop starts at the last row and stops when moveToPosition(-1) returns false,
                // so the provider's last row comes first.
                for (int i = total - 1; mCursor.moveToPosition(i); i--) {
                    String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    if (TextUtils.isEmpty(path) || !new File(path).exists() || mCursor.getLong(mCursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE)) <= 0) {
                        continue;
                    }
                    long date = mCursor.getLong(mCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED));
                    String name = mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME));
                    Image image = new Image(path, name, date);
                    images.add(image);

                    File parentFile = new File(path).getParentFile();
                    if (parentFile != null) {
                        // A fresh Folder is built for each image and matched against existing
                        // folders by equality. Only a new folder keeps this image as its cover and
                        // gets a new image list.
                        Folder folder = new Folder();
                        folder.mName = parentFile.getName();
                        folder.mPath = parentFile.getAbsolutePath();
                        folder.mCover = image;
                        if (!mResultFolder.contains(folder)) {
                            List<Image> imageList = new ArrayList<Image>();
                            imageList.add(image);
                            folder.mImages = imageList;
                            mResultFolder.add(folder);
                        } else {
                            Folder tempFolder = mResultFolder.get(mResultFolder.indexOf(folder));
                            tempFolder.mImages.add(image);
                        }
                    }

                }
                mCursor.close();
                AppMonitor.Stat.end("WangWang", "Page_PhotoChoose", "onDataResponseTime");

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AppMonitor.Stat.begin("WangWang", "Page_PhotoChoose", "onDataRenderTime");
                        dismissCommon();
                        if (images == null || images.size() == 0) {
                            doNoPicture();
                            return;
                        }
                        // The camera tile is added after the folders are grouped, so it appears in
                        // the all-photos list but never in a folder.
                        if (!noCamera) {
                            Image cameraImage = new Image(CAMERA_ITEM, CAMERA_ITEM, System.currentTimeMillis());
                            images.add(0, cameraImage);
                        }
                        mAllImages = images;
                        mImageAdapter.setData(mAllImages);
                        mCurrentImages = mAllImages;
                        // The all-photos entry reuses the cover of the first folder, whose cover
                        // is the first image kept.
                        Folder f = new Folder();
                        f.mCover = mResultFolder.get(0).mCover;
                        mResultFolder.add(0, f);
                        setPopListView();
                        // While the grid scrolls, bitmap loading is paused and the timeline label
                        // shows the date for the item after the first fully visible one. When
                        // scrolling stops, the label fades out and loading resumes.
                        mGridView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                            @Override
                            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                                    Animation anim = new AlphaAnimation(1f, 0f);
                                    anim.setDuration(200);
                                    mTimeLineText.startAnimation(anim);
                                    mTimeLineText.setVisibility(View.GONE);
                                    //idle 状态下，加载下
                                    mImageAdapter.loadBitmap(true);
                                } else {
                                    mTimeLineText.setVisibility(View.VISIBLE);
                                    mImageAdapter.loadBitmap(false);
                                }
                            }

                            @Override
                            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                                if (mTimeLineText.getVisibility() == View.VISIBLE && layoutManager instanceof LinearLayoutManager) {
                                    int firstVisibleItemPosition = ((GridLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
                                    // Moves one item past the first fully visible one, but clamps
                                    // to the last index. With 10 items, first 3 gives 4, and first
                                    // 9 gives 9, since 10 equals the count.
                                    firstVisibleItemPosition = firstVisibleItemPosition + 1 == recyclerView.getAdapter().getItemCount() ? recyclerView.getAdapter().getItemCount() - 1 : firstVisibleItemPosition + 1;
                                    Image firstImg = ((ImageGridAdapter) recyclerView.getAdapter()).getItem(firstVisibleItemPosition);
                                    if (firstImg != null) {
                                        mTimeLineText.setText(TimeUtils.formatPhotoDate(firstImg.mPath));
                                    }
                                }
                            }
                        });
                        AppMonitor.Stat.end("WangWang", "Page_PhotoChoose", "onDataRenderTime");
                        AppMonitor.Stat.end("WangWang", "Page_PhotoChoose", "totalTime");
                    }
                });
            }
        }).start();
    }

    /**
     * 仿照loadLocalImage分批加载。
     */
    private void loadLocalImagesLimit() {
        // Reads one page of PAGE_SIZE rows sorted newest-added first on a new thread, then passes
        // the kept images to loadImgInit. The loading view appears only for the first page.
        if (isFirstLoading.get()) {
            showLoading();
        }
        // The offset is computed from currentPage before the thread starts. isLastItemVisible
        // increments currentPage just before calling here.
        final String offset = String.valueOf(currentPage * PAGE_SIZE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                AppMonitor.Stat.begin("WangWang", "Page_PhotoChoose", "onDataResponseTime");
                ArrayList<Image> images = new ArrayList<Image>();
                Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                Cursor mCursor;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // Android 11 and later refuse LIMIT and OFFSET in the sort order: they go as
                    // query arguments, and a refused query gives null as QContentResolver does.
                    Bundle queryArgs = new Bundle();
                    queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER, sortOrder);
                    queryArgs.putInt(ContentResolver.QUERY_ARG_LIMIT, Integer.parseInt(limit));
                    queryArgs.putInt(ContentResolver.QUERY_ARG_OFFSET, Integer.parseInt(offset));
                    try {
                        mCursor = getContentResolver().query(mImageUri, projection, queryArgs, null);
                    } catch (RuntimeException e) {
                        mCursor = null;
                    }
                } else {
                    // Before Android 11, LIMIT and OFFSET are appended to the sort-order string.
                    // For example, page 1 sends "date_added DESC LIMIT 100 OFFSET 100".
                    mCursor = QContentResolver.query(getContentResolver(), mImageUri,
                            projection, null, null,
                            sortOrder + " LIMIT " + limit + " OFFSET " + offset);
                }
                // The empty state is shown only for a failed query, or for an empty page while the
                // grid has nothing yet; an empty later page ends paging below instead.
                if (mCursor == null || (mCursor.getCount() == 0 && mImageAdapter.getGridData().isEmpty())) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AppMonitor.Alarm.commitFail("WangWang", "Page_PhotoChoose", "no_data", "onError");
                            dismissCommon();
                            doNoPicture();
                        }
                    });
                    if (mCursor != null) {
                        mCursor.close();
                    }
                    return;
                }
                // An empty page after earlier data marks the end. isEnd stops further requests,
                // and isLoading is cleared so the flags stay consistent.
                if (mCursor != null && mCursor.getCount() == 0) {
                    mCursor.close();
                    if (isFirstLoading.get()) {
                        dismissCommon();
                        isFirstLoading.compareAndSet(true, false);
                    }
                    isLoading.set(false);
                    isEnd.compareAndSet(false, true);
                    return;
                }
                // Rows are read forward in the query's sort order. The same empty-path,
                // missing-file and non-positive-size filter as the one-pass loader applies.
                while (mCursor.moveToNext()) {
                    String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    if (TextUtils.isEmpty(path) || !new File(path).exists() || mCursor.getLong(mCursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE)) <= 0) {
                        continue;
                    }
                    long date = mCursor.getLong(mCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED));
                    String name = mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME));
                    Image image = new Image(path, name, date);
                    images.add(image);
                }
                mCursor.close();
                AppMonitor.Stat.end("WangWang", "Page_PhotoChoose", "onDataResponseTime");
                loadImgInit(images);
            }
        }).start();
    }

    /**
     * Runs on the UI thread. It groups the batch into folders and, on the first batch only, adds
     * the camera tile, the all-photos folder, the folder list and the scroll listener that drives
     * paging. Later batches are appended to mAllImages. Every batch ends by clearing isLoading and
     * adding the images to the grid.
     */
    private void loadImgInit(final ArrayList<Image> images) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppMonitor.Stat.begin("WangWang", "Page_PhotoChoose", "onDataRenderTime");
                if (isFirstLoading.get()) {
                    dismissCommon();
                    isFirstLoading.compareAndSet(true, false);
                }
                // Empty data only shows the empty state when the grid is also empty, so an empty
                // later batch leaves the earlier pages on screen.
                if ((images == null || images.size() == 0) && mImageAdapter.getGridData().isEmpty()) {
                    doNoPicture();
                    return;
                }
                // Folders are grouped here, on the UI thread that draws the folder list.
                for (Image image : images) {
                    File parentFile = new File(image.mPath).getParentFile();
                    if (parentFile != null) {
                        Folder folder = new Folder();
                        folder.mName = parentFile.getName();
                        folder.mPath = parentFile.getAbsolutePath();
                        folder.mCover = image;
                        if (!mResultFolder.contains(folder)) {
                            List<Image> imageList = new ArrayList<Image>();
                            imageList.add(image);
                            folder.mImages = imageList;
                            mResultFolder.add(folder);
                        } else {
                            Folder tempFolder = mResultFolder.get(mResultFolder.indexOf(folder));
                            tempFolder.mImages.add(image);
                        }
                    }
                }
                // 拍照的item只放在第一批数据的最前面
                if (!noCamera && mAllImages == null) {
                    Image cameraImage = new Image(CAMERA_ITEM, CAMERA_ITEM, System.currentTimeMillis());
                    images.add(0, cameraImage);
                }
                if (mAllImages == null) {
                    mAllImages = images;
                    Folder f = new Folder();
                    // Index 0 here is the folder of the first image in this first batch; the
                    // all-photos entry takes its cover.
                    f.mCover = mResultFolder.get(0).mCover;
                    mResultFolder.add(0, f);
                    setPopListView();
                    mGridView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                                Animation anim = new AlphaAnimation(1f, 0f);
                                anim.setDuration(200);
                                mTimeLineText.startAnimation(anim);
                                mTimeLineText.setVisibility(View.GONE);
                                //idle 状态下，加载下
                                mImageAdapter.loadBitmap(true);
                            } else {
                                mTimeLineText.setVisibility(View.VISIBLE);
                                mImageAdapter.loadBitmap(false);
                            }
                        }

                        @Override
                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                            // The same timeline label update as in loadLocalImage: the item after
                            // the first fully visible one, clamped to the last index.
                            if (mTimeLineText.getVisibility() == View.VISIBLE && layoutManager instanceof LinearLayoutManager) {
                                int firstVisibleItemPosition = ((GridLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
                                firstVisibleItemPosition = firstVisibleItemPosition + 1 == recyclerView.getAdapter().getItemCount() ? recyclerView.getAdapter().getItemCount() - 1 : firstVisibleItemPosition + 1;
                                Image firstImg = ((ImageGridAdapter) recyclerView.getAdapter()).getItem(firstVisibleItemPosition);
                                if (firstImg != null) {
                                    mTimeLineText.setText(TimeUtils.formatPhotoDate(firstImg.mPath));
                                }
                            }
                            // isLoading blocks a second page request while one is in flight; isEnd
                            // stops requests once an empty page came back; a chosen folder takes
                            // no page of all photos.
                            if (!isLoading.get() && !isEnd.get() && mPoplistview.mLastSelected == 0) {
                                isLastItemVisible(recyclerView.getLayoutManager());
                            }
                        }
                    });
                } else {
                    // mAllImages is the list from the first batch, grown in place by each later
                    // batch; the folder list shows the batch's folders and counts.
                    mAllImages.addAll(images);
                    mPoplistview.getAdapter().notifyDataSetChanged();
                }
                // isLoading is cleared before the grid grows. The next scroll to the bottom can
                // then request the following page.
                isLoading.set(false);
                mImageAdapter.addData(images);
                // mCurrentImages follows the adapter's grid list, so click positions keep matching
                // what is drawn as pages arrive.
                mCurrentImages = mImageAdapter.getGridData();
                AppMonitor.Stat.end("WangWang", "Page_PhotoChoose", "onDataRenderTime");
                AppMonitor.Stat.end("WangWang", "Page_PhotoChoose", "totalTime");
            }
        });
    }

    /**
     * Requests the next page when the last visible position reaches the last item. For example,
     * with 101 items, position 100 counts. isLoading is set before the call, so scroll events in
     * between cannot start a second request.
     */
    private void isLastItemVisible(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            int lastVisibleItemPosition = gridLayoutManager.findLastVisibleItemPosition();
            int totalCount = gridLayoutManager.getItemCount() - 1;
            if (lastVisibleItemPosition >= totalCount) {
                isLoading.set(true);
                currentPage++;
                loadLocalImagesLimit();
            }
        }
    }

    /**
     * Shows the no-data notice and leaves the grid holding only the camera tile, or nothing when
     * noCamera is set. Both image lists point at that one list, and mResultFolder is left as it
     * was.
     */
    private void doNoPicture() {
        ArrayList<Image> trueImages = new ArrayList<Image>();
        mNoDataText.setVisibility(View.VISIBLE);
        if (!noCamera) {
            Image cameraImage = new Image(CAMERA_ITEM, CAMERA_ITEM, System.currentTimeMillis());
            trueImages.add(0, cameraImage);
        }
        mAllImages = trueImages;
        mCurrentImages = trueImages;
        mImageAdapter.setData(mAllImages);
        mPickerHeader.showNoCategoryDrawableFold();
    }

    /**
     * Clears the paths stored for the preview screen, unregisters both receivers and empties the
     * local photo loader's cache.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        PhotoPickStorageManager.getInstance().clearData(PhotoPickActivity.class.getName());
        unregisterReceiver(mPhoteChooseFinishReceiver);
        LocalPhotoLoader.getInstance().clearCache();
        mLocalBroadcastManager.unregisterReceiver(mDataChangeReceiver);
    }

    /**
     * Static, so other screens can close the picker. setPackage limits delivery of the FINISH
     * broadcast to this app.
     */
    public static void finishSelf(Context mContext) {
        Intent intent = new Intent();
        intent.setAction(FINISH);
        intent.setPackage(AppUtil.getApplication().getPackageName());

        mContext.sendBroadcast(intent);
    }

    /**
     * Finishes the enclosing activity when the FINISH action arrives; other actions are ignored.
     */
    class PhoteChooseFinishReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (PhotoPickActivity.FINISH.equals(intent.getAction())) {
                PhotoPickActivity.this.finish();
            }
        }

    }

    /**
     * Folder list in the popup. mLastSelected is the chosen row, and its default of 0 means "all
     * photos".
     */
    public class PhotoPopListView extends PopListView<Folder> {

        public int mLastSelected;

        public PhotoPopListView(Context context) {
            super(context);

        }

        @Override
        public void wrapData(int position, View view, Folder data) {
            ImageView cover = (ImageView) view.findViewById(R.id.cover);
            TextView name = (TextView) view.findViewById(R.id.name);
            TextView size = (TextView) view.findViewById(R.id.size);
            ImageView indicator = (ImageView) view
                    .findViewById(R.id.indicator);
            if (position == 0) {
                name.setText(mContext.getString(R.string.all_photos));
                size.setText("(" + getTotalImageSize() + ")");
            } else {
                name.setText(data.mName);
                size.setText("(" + data.mImages.size() + ")");
            }
            int width = DisplayUtil.dipToPixel(45);
            try {
                Request request = new Request.Builder(data.mCover.mPath, R.drawable.wave_default_error)
                        .setBitmapType(Request.THUMB).resize(width, width).build();
                LocalPhotoLoader.getInstance().intoView(cover, request);
            } catch (Exception e) {
                // A failure to load the cover is rethrown in debug builds and ignored otherwise,
                // leaving the cover view unchanged.
                if (Global.isDebug()) {
                    throw e;
                }
            }
            // Only the row matching mLastSelected shows the check indicator; INVISIBLE keeps the
            // row layout fixed.
            if (mLastSelected == position) {
                indicator.setVisibility(View.VISIBLE);
            } else {
                indicator.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * Sums mImages sizes over the folders in mResultFolder; an empty or null list gives 0.
         */
        private int getTotalImageSize() {
            int result = 0;
            if (mResultFolder != null && mResultFolder.size() > 0) {
                for (Folder f : mResultFolder) {
                    result += f.mImages.size();
                }
            }
            return result;
        }
    }

    /**
     * Interpolates "#AARRGGBB" strings by alpha only, with red, green and blue kept from the start
     * value. For example, from "#00000000" to "#7F000000" at fraction 0.5, alpha is (int)(0 + 0.5
     * * 127) = 63, giving "#3f000000".
     */
    private class AlphaColorEvaluator implements TypeEvaluator {
        @Override
        public Object evaluate(float fraction, Object startValue, Object endValue) {
            Log.i("AlphaColorEvaluator", "fraction = " + fraction);

            String startColor = (String) startValue;
            String endColor = (String) endValue;

            int startA = Integer.parseInt(startColor.substring(1, 3), 16);
            int startR = Integer.parseInt(startColor.substring(3, 5), 16);
            int startG = Integer.parseInt(startColor.substring(5, 7), 16);
            int startB = Integer.parseInt(startColor.substring(7, 9), 16);

            int endA = Integer.parseInt(endColor.substring(1, 3), 16);

            // 只对透明度做渐变，颜色分量沿用起始值
            int currentA = (int) (startA + fraction * (endA - startA));

            String currentColor = "#" + getHexString(currentA) + getHexString(startR) + getHexString(startG) + getHexString(startB);

            Log.i("AlphaColorEvaluator", "color = " + currentColor);
            return currentColor;
        }

        /**
         * Pads to two digits so each channel fills its slot. For example, 10 becomes "a", then
         * "0a".
         */
        private String getHexString(int value) {
            String hexString = Integer.toHexString(value);
            if (hexString.length() == 1) {
                hexString = "0" + hexString;
            }
            return hexString;
        }
    }

    /**
     * Passes the system result to EasyPermissions, which then calls onPermissionsGranted or
     * onPermissionsDenied on this activity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions,
                grantResults, this);
    }

    /**
     * PERMISSION_PHOTO repeats the capture launch from onItemClick with the mCameraFile it already
     * set. PERMISSION_SDCARD starts the same loader that load would have picked.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (requestCode == PERMISSION_PHOTO) {
            if (mCameraFile == null) {
                ToastUtil.showToast("sd卡异常");
                return;
            }
            Uri fileUri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                fileUri = FileProvider.getUriForFile(mContext, AppUtil.getPackageName() + ".fileProvider", mCameraFile);
            } else {
                fileUri = Uri.fromFile(mCameraFile);
            }
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);

            startActivityForResult(cameraIntent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
        } else if (requestCode == PERMISSION_SDCARD) {
            if (isNeedLimitOffset) {
                loadLocalImagesLimit();
            } else {
                loadLocalImage();
            }
        }
    }

    /**
     * When DeniedPermissionDialog.checkDeniedPermissionsNeverAskAgain returns false, a toast is
     * shown and the activity finishes. Otherwise the listener passed to it finishes the activity
     * when it is invoked.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        boolean b = DeniedPermissionDialog.checkDeniedPermissionsNeverAskAgain(this, "应用必须的权限",
                R.string.ok, R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                    }
                }, perms);
        if (!b) {
            ToastUtil.showToast("缺少必要权限");
            finish();
        }
    }

}
