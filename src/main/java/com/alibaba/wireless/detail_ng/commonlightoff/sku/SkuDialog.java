/*
 * Shows a full-screen dialog with a swipeable, looping pager of SKU images, a SKU panel below the
 * image, a page counter header, a download menu and drag-to-dismiss. showLightOff posts
 * construction to Handler_, and the constructor builds one reusable view component per entry of
 * the loop list. onCreate sets up the window, then initView wires the pager adapter, the zoom/drag
 * callbacks and the page listener. pageSelected maps each pager position back to an index in the
 * original list, which the header, the bottom view and the download button share. Drag callbacks
 * fade the background, and dismiss tears down the bottom view and the reuse manager.
 */
package com.alibaba.wireless.detail_ng.commonlightoff.sku;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.taobao.windvane.webview.IWVWebView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.lite.R;
import com.alibaba.wireless.detail_ng.commonlightoff.sku.bean.SkuDescParam;
import com.alibaba.wireless.detail_ng.commonlightoff.sku.bean.SkuItem;
import com.alibaba.wireless.detail_ng.commonlightoff.sku.bean.SkuParams;
import com.alibaba.wireless.detail_ng.commonlightoff.sku.bean.SkuQuantityTextData;
import com.alibaba.wireless.detail_ng.commonlightoff.sku.lightoffbottom.SkuLightImageDownloadView;
import com.alibaba.wireless.detail_ng.commonlightoff.sku.lightoffbottom.SkuLightOffBottomView;
import com.alibaba.wireless.detail_ng.lightoff.bean.MediaItemBean;
import com.alibaba.lite.dialog.lightoff.interfaces.ILightOffStateListener;
import com.alibaba.lite.dialog.lightoff.interfaces.LightOffDismissListener;
import com.alibaba.lite.dialog.lightoff.interfaces.OfferImageDetailView;
import com.alibaba.wireless.detail_ng.lightoff.reuse.AbReuseComponent;
import com.alibaba.wireless.detail_ng.lightoff.reuse.LightOffImageComponent;
import com.alibaba.wireless.detail_ng.lightoff.reuse.LightOffReuseViewsManager;
import com.alibaba.wireless.detail_ng.lightoff.reuse.ReuseConfiguration;
import com.alibaba.wireless.detail_ng.lightoff.widget.LightOffViewPager;
import com.alibaba.wireless.detail_ng.lightoff.widget.drag.DragDismissLayout;
import com.alibaba.wireless.detail_ng.lightoff.widget.photo.PhotoViewAttacher;
import com.alibaba.wireless.util.DisplayUtil;
import com.alibaba.wireless.util.Handler_;

import java.util.ArrayList;
import java.util.List;

/**
 * The View.OnClickListener onClick of this class is empty; the close and download buttons are
 * wired to mOnClickListener instead.
 */
public class SkuDialog extends AppCompatDialog implements OfferImageDetailView, View.OnClickListener, DialogInterface.OnDismissListener {
    private Context mContext;
    private LinearLayout linearBottom;
    private LightOffViewPager vpMedia;
    private SkuLightOffBottomView skuLightOffBottomView;
    private ViewGroup headerContainer;
    public ILightOffStateListener mStateListener;
    public LightOffReuseViewsManager mReuseViewManager;
    private FrameLayout mRootContainer;
    private SkuPagerAdapter mAdapter;
    /**
     * mMediaList is the original image list, and loopMediaList is the list the pager actually
     * pages through. initView treats a longer loop list as padded for looping.
     */
    private ArrayList<SkuItem> mMediaList;
    private ArrayList<SkuItem> loopMediaList;
    /**
     * Zero-based index into mMediaList of the page on screen, set by pageSelected and read by the
     * download button.
     */
    private int originalPageIndex = 0;
    /**
     * Stays true until the first settled onPageScrolled call; while true, onPageSelected is
     * ignored and the header update is delayed.
     */
    private Boolean first = true;
    /**
     * Pager start position in loopMediaList; it starts equal to openIndex and may be shifted or
     * clamped in initView.
     */
    private int mDefaultIndex = 0;
    private int openIndex = 0;
    /**
     * Loop-list index (position modulo loop size) of the page on screen; reported to the dismiss
     * and state listeners.
     */
    private int currentPosition = 0;
    private View vDownLoad;
    private TextView headerText;
    private SkuLightImageDownloadView downloadMenuView;
    /**
     * Last drag-rect height from the scale callback; the item click compares it with
     * defaultRectHeight to decide between closing and un-zooming.
     */
    private int mCurrentRectH;
    private LightOffDismissListener listener;
    private OnDismissRectEnquirer mDismissRectEnquirer;
    /**
     * True while an enter, drag, restore or dismiss animation runs; while set, draggingViewStatus
     * hides the header and bottom panel.
     */
    private volatile boolean mIsRunningAnimation;
    /**
     * Drag progress at release, added in onDismissProgress so the background fade continues from
     * where the drag left it.
     */
    private volatile double mRestoreStartProgress;
    private View mBgHolder;
    private boolean mHideNavBar = true;
    private boolean isIswlImage = false;
    /**
     * Set by onDismissEnd so that dismiss() does not report a second, non-drag dismissal to
     * mStateListener.
     */
    private boolean dismissByDrag = false;
    public IWVWebView mWebView;
    private SkuQuantityTextData texts;

    // dragView的初始高度
    private int defaultRectHeight = DisplayUtil.getScreenWidth() + DisplayUtil.dipToPixel(2);

    /**
     * Components are built from the loop list, not the original list, so every pager slot has its
     * own component.
     */
    public SkuDialog(SkuParams skuParams) {
        super(skuParams.context, R.style.LightOff_Dialog_SkuLightFullScreen);
        this.mContext = skuParams.context;
        this.mReuseViewManager = LightOffReuseViewsManager.create();
        this.mMediaList = skuParams.mediaList;
        this.loopMediaList = skuParams.loopMediaList;
        this.openIndex = skuParams.index;
        this.mDefaultIndex = skuParams.index;
        this.mWebView = skuParams.mWebView;
        this.texts = skuParams.texts;
        buildReuseComponents(skuParams.loopMediaList);

        // The dialog is its own dismiss listener, so onDismiss can forward the loop index of the
        // last page.
        setOnDismissListener(this);
    }

    private void buildReuseComponents(List<SkuItem> mediaList) {
        ReuseConfiguration configuration = ReuseConfiguration.create();
        configuration.context = mContext;
        configuration.isWlImageMode = false;
        mReuseViewManager.buildItems(mediaList, configuration, false);
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // listener is optional; with none set, dismissal is not reported here.
        if (null != listener) {
            listener.onDismiss(dialogInterface, currentPosition);
        }
    }

    /**
     * Null params are ignored. Otherwise the dialog is created and shown inside a posted Runnable
     * with the default bottom-centre dismiss rect installed, so it appears only after the current
     * message finishes.
     */
    public static void showLightOff(final SkuParams skuParams) {
        if (skuParams == null) {
            return;
        }
        Handler_.getInstance().post(new Runnable() {
            @Override
            public void run() {
                SkuDialog skuDialog = new SkuDialog(skuParams);
                skuDialog.setDismissRectEnquirer(skuDialog.dismissRectEnquirer);
                skuDialog.show();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The feature request must come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_sku_light_off);
        Window window = getWindow();
        if (window != null) {
            // Clears the translucent status flag and lets the window draw the bar backgrounds so
            // the status bar can be painted black; LAYOUT_NO_LIMITS lets content extend under the
            // system bars.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.BLACK);
            window.getDecorView().setSystemUiVisibility(getSystemUIVisibility());
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        initView();
        // mStateListener is a public field and must be set before show(). currentPosition changes
        // only in pageSelected, so here it may still be 0.
        if (mStateListener != null) {
            mStateListener.show(currentPosition);
        }

    }

    /**
     * Immersive-sticky full-screen layout; mHideNavBar is true in this class, so navigation is
     * hidden as well.
     */
    private int getSystemUIVisibility() {
        int oldVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (mHideNavBar) {
            oldVisibility = oldVisibility | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        }
        return oldVisibility;
    }

    private void initView() {
        // Must run after setContentView because bindEvent looks the buttons up by id.
        bindEvent(new int[]{
                R.id.iv_close_page, R.id.iv_download
        });
        mRootContainer = (FrameLayout) findViewById(R.id.light_root_container);
        headerContainer = (ViewGroup) findViewById(R.id.h5_detail_light0ff_header_container);
        linearBottom = (LinearLayout) findViewById(R.id.linear_bottom);
        skuLightOffBottomView = (SkuLightOffBottomView) findViewById(R.id.sku_lightoff_bottom);
        downloadMenuView = (SkuLightImageDownloadView) findViewById(R.id.image_download_menu);
        mBgHolder = findViewById(R.id.bg_holder);
        vpMedia = (LightOffViewPager) findViewById(R.id.vp_media);
        headerText = (TextView) findViewById(R.id.header_text);
        vDownLoad = findViewById(R.id.iv_download);
        if (vpMedia != null) {
            // 默认允许viewPager响应触摸事件
            vpMedia.forbidTouch(false);
        }
        // Waits for the first layout so the root height is known, then removes itself so it runs
        // once. It pins the bottom panel 12dp below a screen-width square centred vertically, e.g.
        // root 2340, width 1080, density 3: 1170 + 540 + 36 = 1746 px.
        mRootContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mRootContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int rootHeight = mRootContainer.getHeight();
                int targetTop = rootHeight / 2 + DisplayUtil.getScreenWidth() / 2 + DisplayUtil.dipToPixel(12);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) linearBottom.getLayoutParams();
                layoutParams.gravity = Gravity.TOP;
                layoutParams.topMargin = targetTop;
                linearBottom.setLayoutParams(layoutParams);
            }
        });
        // With nothing to show, the dialog closes at once and no adapter or listeners are wired.
        if (loopMediaList == null || loopMediaList.isEmpty()) {
            dismiss();
            return;
        }
        // A longer loop list starts the pager half-way in, offset by openIndex, so there are pages
        // on both sides. For example, 3 originals in a 9-entry loop list with openIndex 1 give
        // start position 4 + 1 = 5.
        int half = loopMediaList.size() / 2;
        if (loopMediaList.size() > mMediaList.size()) {
            mDefaultIndex = openIndex + half;
        }

        // Keeps the start position inside the loop list, e.g. a loop size of 4 with index 5 falls
        // back to 2.
        if (mDefaultIndex >= loopMediaList.size()) {
            mDefaultIndex = half;
        }

        // The bottom panel gets the same start index and the pager itself, so it can follow and
        // drive paging.
        SkuDescParam createParam = new SkuDescParam();
        createParam.currentDefault = mDefaultIndex;
        createParam.mWebView = mWebView;
        createParam.context = mContext;
        createParam.mediaList = mMediaList;
        createParam.loopMediaList = loopMediaList;
        createParam.vpMedia = this.vpMedia;
        createParam.texts = this.texts;
        skuLightOffBottomView.setSkuData(createParam);
        mAdapter = new SkuPagerAdapter(mMediaList, loopMediaList, mContext);
        mAdapter.setCurrentPosition(mDefaultIndex);
        mAdapter.setReuseViewManager(this.mReuseViewManager);
        mAdapter.setIswlImage(isIswlImage);
        mAdapter.setHeaderContainerHeight(DisplayUtil.dipToPixel(44));
        mAdapter.calculateMediaSize();
        // A tap closes the dialog only when the image is at rest (rect no taller than default and
        // scale not above 1). Otherwise it scales the current image back to 1 instead.
        mAdapter.setItemClickListener(position -> {
            if (mCurrentRectH <= defaultRectHeight && !(mCurrentScale > 1.0f)) {
                dismiss();
            } else {
                AbReuseComponent component = mAdapter.getComponent(currentPosition);
                if (component instanceof LightOffImageComponent) {
                    ((LightOffImageComponent) component).getImageView().setScale(1.0f, true);
                }
            }

        });
        // 基于图片缩放回调 设置页面的状态
        mAdapter.setImageScaleListener(new SkuPagerAdapter.OnImageScaleListener() {
            @Override
            public void onScale(int rectH, float currentScale, float scale) {
                mCurrentRectH = rectH;
                mCurrentScale = currentScale;
                if (scale > 1f) {
                    // Swiping is locked from 1.1x so panning a zoomed image does not change page,
                    // and the header and panel show only at exactly 1x.
                    vpMedia.forbidTouch(currentScale >= 1.1f);
                    if (currentScale == 1) {
                        // 当前图片大小是原图显示时
                        linearBottom.setVisibility(View.VISIBLE);
                        headerContainer.setVisibility(View.VISIBLE);
                    } else {
                        // 当前图片缩放后
                        linearBottom.setVisibility(View.INVISIBLE);
                        headerContainer.setVisibility(View.INVISIBLE);
                    }
                } else {
                    // dragView的高度
                    int sHeight = defaultRectHeight - DisplayUtil.dipToPixel(7);
                    if (rectH <= defaultRectHeight && rectH >= sHeight) {
                        // DragView的大小恰好是最顶层显示的大小
                        linearBottom.setVisibility(View.VISIBLE);
                        headerContainer.setVisibility(View.VISIBLE);
                    } else {
                        // DragView的大小是缩放过后的
                        linearBottom.setVisibility(View.INVISIBLE);
                        headerContainer.setVisibility(View.INVISIBLE);
                    }
                    // Paging is blocked whenever the drag rect is taller than its resting height.
                    vpMedia.forbidTouch(rectH > defaultRectHeight);
                }
            }
        });

        vpMedia.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Since onPageSelected ignores calls while first is true, the initial page is
                // reported here once the pager settles at offset 0. After that first becomes false
                // and onPageSelected takes over.
                if (first && positionOffset == 0.0f && positionOffsetPixels == 0) {
                    pageSelected(position);
                    first = false;
                }
                // Loop lists of one or two entries use a separate colour transition in the bottom
                // view.
                if (loopMediaList.size() <= 2) {
                    skuLightOffBottomView.handleLessTwoTransition(position, positionOffset);
                } else {
                    skuLightOffBottomView.handleColorTransition(position, positionOffset);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (!first) {
                    pageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The adapter is attached before setCurrentItem so that the start position is valid.
        vpMedia.setAdapter(mAdapter);
        vpMedia.setCurrentItem(mDefaultIndex);

        mAdapter.setPullListener(mPullListener);
        mAdapter.setImageLongClick(new SkuPagerAdapter.OnImageLongClickListener() {
            @Override
            public void longClick(String url, ArrayList<String> imageUrls) {
                // A long press opens the download menu with adapter-supplied URLs and flag true;
                // the download button passes false.
                downloadMenuView.setDownloadMenu(mContext, url, imageUrls, true);
            }
        });
        updateMargins();
    }

    private float mCurrentScale = 1.0f;

    /**
     * 根据状态栏高度调整头部的上边距
     */
    private void updateMargins() {
        // The status bar height becomes the header's top margin so the header sits below the bar.
        float offset = DisplayUtil.getStatusBarHeight();
        DisplayUtil.getBottomNavBarHeight();
        FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) headerContainer.getLayoutParams();
        params2.topMargin = (int) (offset);
        headerContainer.setLayoutParams(params2);
    }

    /**
     * Maps a pager position to the loop index and the one-based original number. Example: a loop
     * size of 9 and 3 originals at position 5 give index 5, picIndex 6 % 3 = 0, so 3; the header
     * reads 3/3 and originalPageIndex is 2. An empty mMediaList makes the modulo throw, which the
     * catch prints.
     */
    private void pageSelected(int position) {
        try {
            int count = loopMediaList.size();
            mAdapter.setCurrentPosition(position);
            (vDownLoad).setVisibility(View.VISIBLE);
            int index = position % count;
            int picIndex = index + 1;
            if (picIndex > mMediaList.size()) { // 超出原始列表长度时取模换算
                picIndex = picIndex % mMediaList.size();
                if (picIndex == 0) {
                    picIndex = mMediaList.size();
                }
            }

            originalPageIndex = picIndex - 1;
            // On the first selection the header text is set 100 ms later; later selections set it
            // at once.
            if (first) {
                final int finalImageIndex = picIndex;
                Handler_.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        headerText.setText(String.format("%d/%d", finalImageIndex, mMediaList.size()));

                    }
                }, 100);
            } else {
                headerText.setText(String.format("%d/%d", picIndex, mMediaList.size()));
            }
            // The zoom and drag state is reset for the new page so the next tap is treated as a
            // tap on a resting image.
            currentPosition = index;
            mCurrentRectH = defaultRectHeight;
            mCurrentScale = 1;
            skuLightOffBottomView.pageSelect(originalPageIndex, index, first);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatches by view id: close dismisses, and download opens the menu for the original index
     * on screen.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.iv_close_page) { // 关闭按钮
                dismiss();
            } else if (v.getId() == R.id.iv_download) {
                showDownloadMenu(v, originalPageIndex);
            }
        }
    };

    /**
     * Each id must exist in the dialog layout, since a missing view would make setOnClickListener
     * throw.
     */
    private void bindEvent(int[] ids) {
        for (int id : ids) {
            findViewById(id).setOnClickListener(mOnClickListener);
        }
    }

    /**
     * 执行入场动画
     */
    public void executeEnterAnim() {
        // Fades the root container from transparent to opaque over 300 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(mRootContainer, "alpha", 0, 1);
        animator.setDuration(300);
        animator.start();
    }

    /**
     * dismiss动画
     */
    public void executeDismissAnim() {
        // Fades out over 300 ms and dismisses only when the fade ends. The listener added after
        // start() still receives the end callback because the animation runs later.
        ObjectAnimator animator = ObjectAnimator.ofFloat(mRootContainer, "alpha", 1, 0);
        animator.setDuration(300);
        animator.start();

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                dismiss();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }


    @Override
    public void show() {
        // The dialog must be shown before fading in, so that onCreate has run and mRootContainer
        // exists.
        super.show();
        executeEnterAnim();
    }


    /**
     * Out-of-range indices do nothing. The list passed on holds the URLs of entries whose mediaId
     * is empty, in list order, with flag false.
     */
    private void showDownloadMenu(View view, int pageIndex) {
        if (pageIndex >= 0 && pageIndex < mMediaList.size()) {
            String url = mMediaList.get(pageIndex).mediaUrl;
            ArrayList<String> videoUrls = new ArrayList<String>(mMediaList.size());
            for (MediaItemBean media : mMediaList) {
                if (TextUtils.isEmpty(media.mediaId)) {
                    videoUrls.add(media.mediaUrl);
                }
            }
            downloadMenuView.setDownloadMenu(mContext, url, videoUrls, false);
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Maps animation and drag progress to background opacity as 1 - progress, e.g. 0.3 gives alpha
     * 0.7.
     */
    private DragDismissLayout.PullListener mPullListener = new DragDismissLayout.PullListener() {
        @Override
        public void onEnterAnimStart(DragDismissLayout dragDismissLayout, View clickView) {
            setBlackBgAndFrontContentAlpha(0);
        }

        @Override
        public void onEnterAnimProgress(double progress) {
            mIsRunningAnimation = true;
            setBlackBgAndFrontContentAlpha((float) (1 - progress));
        }

        @Override
        public void onEnterAnimEnd(DragDismissLayout dragDismissLayout, View clickView, double progress) {
            mIsRunningAnimation = false;
            setBlackBgAndFrontContentAlpha(1f);
        }

        @Override
        public void onDragStart(DragDismissLayout dragDismissLayout, View dragView) {

        }

        @Override
        public void onDragProgress(double progress) {
            mIsRunningAnimation = true;
            setBlackBgAndFrontContentAlpha((float) (1 - progress));
        }

        @Override
        public void onDragRelease(DragDismissLayout dragDismissLayout, View dragView, boolean isInterceptDismiss, double progress) {
            // When dismissal is not intercepted, the progress is stored and the shrink target
            // comes from the enquirer. A null or empty rect, or a null component, leaves the
            // layout's target unchanged.
            mIsRunningAnimation = true;
            if (!isInterceptDismiss) {
                mRestoreStartProgress = progress;
                AbReuseComponent component = mAdapter.getComponent(currentPosition);
                Rect targetDismissRect = null;
                if (mDismissRectEnquirer != null) {
                    targetDismissRect = mDismissRectEnquirer.obtainDismissRect(component);
                }
                if (targetDismissRect != null && !targetDismissRect.isEmpty()) {
                    if (null != component) {
                        dragDismissLayout.setTargetViewInitScreenLocation(targetDismissRect);
                    }
                }
            }
        }

        @Override
        public void onRestoreProgress(double progress) {
            setBlackBgAndFrontContentAlpha((float) (1 - progress));
        }

        @Override
        public void onRestoreEnd(DragDismissLayout dragDismissLayout, View dragView, double progress) {
            mIsRunningAnimation = false;
            // After a drag snaps back, the header and panel hidden during the drag are shown
            // again.
            linearBottom.setVisibility(View.VISIBLE);
            headerContainer.setVisibility(View.VISIBLE);
        }

        @Override
        public void onDismissProgress(double progress) {
            mIsRunningAnimation = true;
            // The fade continues from the release point, e.g. release at 0.4 plus progress 0.2
            // gives alpha 0.4.
            float bgAlpha = (float) (1 - (progress + mRestoreStartProgress));
            setBlackBgAndFrontContentAlpha(bgAlpha);
        }

        @Override
        public void onWillDismissEnd(DragDismissLayout dragDismissLayout, View dragView, double progress) {

        }

        @Override
        public void onDismissEnd(DragDismissLayout dragDismissLayout, View dragView, double progress) {
            // Set before the fade-out so that the later dismiss() skips the non-drag report; the
            // state listener receives true here instead.
            dismissByDrag = true;
            executeDismissAnim();
            if (null != mStateListener) {
                mStateListener.dismiss(currentPosition, true);
            }
            mIsRunningAnimation = false;
        }
    };

    /**
     * Ignores the component and returns a 2x2 rect centred horizontally on the bottom screen edge,
     * e.g. on 1080x2340: (539, 2339, 541, 2341).
     */
    public OnDismissRectEnquirer dismissRectEnquirer = new OnDismissRectEnquirer() {
        @Override
        public Rect obtainDismissRect(AbReuseComponent reuseComponent) {
            int left = (int) (DisplayUtil.getScreenWidth() / 2.0f);
            int top = DisplayUtil.getScreenHeight();
            return new Rect(left - 1, top - 1, left + 1, top + 1);
        }
    };

    public void setDismissRectEnquirer(OnDismissRectEnquirer l) {
        mDismissRectEnquirer = l;
    }

    /**
     * Each opacity change also re-applies the dragging visibility rules.
     */
    private void setBlackBgAndFrontContentAlpha(float alpha) {
        mBgHolder.setAlpha(alpha);
        draggingViewStatus();
    }

    private void draggingViewStatus() {
        if (mIsRunningAnimation) {
            headerContainer.setVisibility(View.GONE);
            linearBottom.setVisibility(View.GONE);
            // This is a static flag shared by every PhotoViewAttacher, not state of this dialog.
            PhotoViewAttacher.isInteracting = true;
        }
    }

    @Override
    public void dismiss() {
        // Reports a non-drag dismissal once, then tears down the bottom view. The reuse manager is
        // nulled after destroy, so a repeat dismiss() skips it.
        super.dismiss();
        if (mStateListener != null && !dismissByDrag) {
            mStateListener.dismiss(currentPosition, false);
        }
        skuLightOffBottomView.dismissDialog();
        if (mReuseViewManager != null) {
            mReuseViewManager.destroy();
            mReuseViewManager = null;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Re-applies the immersive flags each time focus changes.
        super.onWindowFocusChanged(hasFocus);
        Window window = getWindow();
        if (window != null) {
            window.getDecorView().setSystemUiVisibility(getSystemUIVisibility());
        }
    }

    /**
     * 释放dragView时获取目标位置的接口
     */
    public interface OnDismissRectEnquirer {

        /**
         * 获取释放dragView时的目标位置
         *
         * @param component 组件
         * @return 目标区域
         */
        Rect obtainDismissRect(AbReuseComponent component);
    }
}
