/*
 * Base bottom-sheet content that owns a rounded FrameLayout container and drives its enter and
 * exit animations. create builds the container. pendingShow resets the finishing flag and, when
 * the config says show now, animates the container in and sends BottomSheet.Event.SHOW to the
 * handler; otherwise a subclass does that later. Subclasses hand their real view to
 * addRealContentView, which can also place a seek bar on top. pendingDismiss runs the exit
 * animation once and then the given runnable, wrapped by the optional dismiss callback. Peak
 * callbacks record the status, a hidden flag and a full-height flag that squares the corners.
 */
package com.alibaba.wireless.bottomsheet.container;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.lite.R;
import com.alibaba.wireless.actwindow.anim.AnimFactory;
import com.alibaba.wireless.actwindow.util.YtDisplayUtils;
import com.alibaba.wireless.actwindow.view.RoundFrameLayout;
import com.alibaba.wireless.actwindow.view.sheet.SheetSeekBar;
import com.alibaba.wireless.bottomsheet.core.BottomSheet;
import com.alibaba.wireless.bottomsheet.core.BottomSheetConfig;
import com.alibaba.wireless.bottomsheet.core.status.PeakStatus;
import com.alibaba.wireless.popwindow.anim.PopInAnimFactory;
import com.alibaba.wireless.popwindow.anim.PopOutAnimFactory;
import com.alibaba.wireless.util.DisplayUtil;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

public class DefaultSheetContent implements ISheetContent {

    public static final String TAG = "DefaultSheetContent";
    /**
     * Built in the constructor. These produce the "fromBottom" animators and may return null, in
     * which case the container just appears, or the dismiss runs at once.
     */
    protected final AnimFactory mInAnimFactory;
    protected final AnimFactory mOutAnimFactory;
    /**
     * RoundFrameLayout
     */
    protected ViewGroup mContentLayout;
    protected Activity mActivity;

    /**
     * RoundFrameLayout
     */
    protected RoundFrameLayout mRoundFrameLayout;

    /**
     * Corner radii read from the config, kept so onPeakFull can restore them after squaring the
     * corners.
     */
    protected RoundFrameLayout.RectRadiusF mInitialRadiusF;

    /**
     * Set by the first effective pendingDismiss and cleared by pendingShow. It blocks repeated
     * dismisses and late content additions.
     */
    protected boolean mIsFinishing;

    protected final BottomSheetConfig mConfig;

    /**
     * Kept so a still-running enter animation can be cancelled before the exit animation starts.
     */
    protected Animator mInAnimator;

    /**
     * 抛出 dismiss 回调，在退场动画之前、之后，便于外部设置状态
     */
    protected OnDismissCallback mOnDismissCallback;

    protected final Handler mHandler;

    protected final String mContentUrl;

    protected SheetSeekBar mSeekBar;

    /**
     * Last status passed to onPeakStatusChanged; null until the first call.
     */
    private PeakStatus mCurentPeakStatus;
    protected boolean mIsPeakFull = false;

    /**
     * True while the slide offset is exactly -1. A dismiss in that state skips the exit animation.
     */
    protected boolean mHidden = false;
    /**
     * When true, no white rounded background is drawn and onPeakFull leaves the corners alone.
     */
    protected boolean isTransparent = false;

    /**
     * Stores the inputs only; no view exists until create is called with an activity.
     */
    public DefaultSheetContent(String contentUrl, Handler handler, BottomSheetConfig config) {
        mContentUrl = contentUrl;
        mHandler = handler;
        mConfig = config;
        mInAnimFactory = new PopInAnimFactory();
        mOutAnimFactory = new PopOutAnimFactory();
    }

    @Override
    public void create(Activity activity) {
        mActivity = activity;
        // Must run before the show and content calls, which skip their work while the container is
        // null.
        mContentLayout = contentContainerView();
        mContentLayout.setId(R.id.yt_sheet_content_container);
    }

    @Override
    public void onDialogCreate(Dialog dialog) {
        // navhide 为 forward 时，dismiss 前恢复导航栏显示
        if ("forward".equals(mConfig.getExtraProp().get("navhide"))) {
            // Installed only for this navhide value; otherwise the callback stays null and dismiss
            // runs without hooks.
            mOnDismissCallback = new OnDismissCallback() {
                @Override
                public void beforeDismiss() {
                    // 恢复导航栏
                    if (dialog.getWindow() == null) {
                        return;
                    }
                    View decorView = dialog.getWindow().getDecorView();
                    int uiOptions = decorView.getSystemUiVisibility();
                    // Clears two system UI flag bits so the navigation bar shows again before the
                    // exit animation.
                    uiOptions &= ~0x00000002;
                    uiOptions &= ~0x00000200;
                    decorView.setSystemUiVisibility(uiOptions);
                    if (decorView.getParent() == null) {
                        return;
                    }
                    // Asks the parent to recompute view attributes so the changed flags take
                    // effect. This step is skipped when the decor view is detached.
                    decorView.getParent().recomputeViewAttributes(dialog.getWindow().getDecorView());
                }

                @Override
                public void afterDismiss() {
                }
            };
        }
    }

    @Override
    public void pendingShow(Activity activity) {
        // Reset so that a sheet shown again after a dismiss accepts content and dismiss requests
        // once more.
        mIsFinishing = false;
        // When the sheet is not shown now, the appear animation and Event.SHOW are left to the
        // subclass; H5 does it after a full page load.
        if (mConfig.isShowNow()) {
            contentAppearWithAnimation();
            mHandler.sendEmptyMessage(BottomSheet.Event.SHOW);
        }
    }

    protected void contentAppearWithAnimation() {
        // Runs only while the container is not yet visible, so a second call starts no second
        // animation. Setting INVISIBLE rather than GONE lets the view be laid out before it
        // animates.
        if (mContentLayout != null && mContentLayout.getVisibility() != View.VISIBLE) {
            mContentLayout.setVisibility(View.INVISIBLE);
            // Deferred with post so the animator is built on a later main-loop pass, after the
            // view has been laid out and sized.
            mContentLayout.post(new Runnable() {
                @Override
                public void run() {
                    mInAnimator = mInAnimFactory.create(mContentLayout, "fromBottom");
                    if (mInAnimator != null) {
                        mInAnimator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                super.onAnimationStart(animation);
                                // The view becomes visible only as the animation starts, so the
                                // final position never flashes before the slide-in.
                                mContentLayout.setVisibility(View.VISIBLE);
                            }
                        });
                        mInAnimator.start();
                    } else {
                        mContentLayout.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    @Override
    public void renderContent() {
    }

    @Override
    public ViewGroup getContentContainer() {
        return mContentLayout;
    }

    @Override
    public void pendingDismiss(Runnable runnable) {
        // Only the first call that finds the sheet not finishing and a container present does
        // anything, so the runnable runs at most once per show.
        if (!mIsFinishing && mContentLayout != null) {
            if (mOnDismissCallback != null) {
                mOnDismissCallback.beforeDismiss();
            }
            // Set before the animation starts, so callbacks that arrive during it see the sheet as
            // finishing.
            mIsFinishing = true;
            contentDisAppearWithAnimation(runnable);
        }
    }

    protected void contentDisAppearWithAnimation(final Runnable runnable) {
        // Cancels the enter animation so the two animators do not drive the same view at once.
        if (mInAnimator != null && mInAnimator.isRunning()) {
            mInAnimator.cancel();
        }
        final Animator endAnimator = mOutAnimFactory.create(mContentLayout, "fromBottom");
        // With no animator, or when the sheet has already slid fully hidden, the dismiss action
        // runs at once, followed by afterDismiss.
        if (endAnimator == null || mHidden) {
            runnable.run();
            if (mOnDismissCallback != null) {
                mOnDismissCallback.afterDismiss();
            }
            return;
        } else {
            endAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // The dismiss action runs only after the exit animation ends, followed by
                    // afterDismiss.
                    endAnimator.cancel();
                    runnable.run();
                    if (mOnDismissCallback != null) {
                        mOnDismissCallback.afterDismiss();
                    }
                }
            });
            endAnimator.start();
        }
    }

    protected void addRealContentView(View contentView) {
        // A view that already has a parent is not added again, which makes repeated calls for the
        // same view harmless.
        if (contentView.getParent() != null) {
            return;
        }
        // Content goes only into an empty container and never while finishing, so the real view
        // sits at index 0 and at most one is added.
        if (mContentLayout != null && mContentLayout.getChildCount() <= 0 && !mIsFinishing) {
            ViewGroup.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            mContentLayout.addView(contentView, 0, lp);
            // The seek bar is added after the content so it draws above it, centred at the top
            // with a 6 dip margin.
            mSeekBar = setupSeekBar();
            if (mSeekBar != null) {
                FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                lp2.topMargin = DisplayUtil.dipToPixel(6f);
                lp2.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                mContentLayout.addView(mSeekBar, lp2);
            }
        }
    }

    protected ViewGroup contentContainerView() {
        mRoundFrameLayout = new RoundFrameLayout(mActivity);
        mInitialRadiusF = setupRectRadiusF();
        mRoundFrameLayout.setRadius(mInitialRadiusF);
        // Posted so the measured size is known. The array gives each corner an x and a y radius in
        // the order top-left, top-right, bottom-right, bottom-left, as RoundRectShape expects, so
        // a radius r rounds only the top corners.
        mRoundFrameLayout.post(() -> {
            float[] radiusArr = new float[]{mInitialRadiusF.getLt(), mInitialRadiusF.getLt(), mInitialRadiusF.getRt(), mInitialRadiusF.getRt(), mInitialRadiusF.getRb(), mInitialRadiusF.getRb(), mInitialRadiusF.getLb(), mInitialRadiusF.getLb()};
            ShapeDrawable sd = new ShapeDrawable(new RoundRectShape(radiusArr, null, null));
            if (!isTransparent) {
                sd.getPaint().setColor(Color.WHITE);
                sd.setBounds(0, 0, mRoundFrameLayout.getMeasuredWidth(), mRoundFrameLayout.getMeasuredHeight());
                mRoundFrameLayout.setBackground(sd);
            }
        });
        // 初始隐藏，入场动画时再显示
        mRoundFrameLayout.setVisibility(View.INVISIBLE);
        return mRoundFrameLayout;
    }

    private RoundFrameLayout.RectRadiusF setupRectRadiusF() {
        float topNum = 0;
        if (mConfig != null) {
            // With no config, the top radius stays 0, which gives square corners.
            topNum = YtDisplayUtils.ap(String.valueOf(mConfig.getCornerRadius()));
        }
        // Falls back to EMPTY_INSTANCE if building the radius object throws NumberFormatException.
        RoundFrameLayout.RectRadiusF radiusF = RoundFrameLayout.RectRadiusF.EMPTY_INSTANCE;
        try {
            radiusF = new RoundFrameLayout.RectRadiusF(topNum, topNum, 0, 0);
        } catch (NumberFormatException e) {
            // ignore
        }
        return radiusF;
    }

    private SheetSeekBar setupSeekBar() {
        // A missing seek bar color means no seek bar is created.
        if (mConfig != null && mConfig.getSeekBarColor() != null) {
            try {
                // This exact color string also disables the seek bar.
                if ("#00000000".equals(mConfig.getSeekBarColor())) {
                    return null;
                }
                SheetSeekBar seekBar = new SheetSeekBar(mActivity);

                // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
                // That case is logged, and the sheet goes without a seek bar.
                seekBar.setBarColor(Color.parseColor(mConfig.getSeekBarColor()));
                return seekBar;
            } catch (IllegalArgumentException e) {
                // ignore
                Log.w(TAG, "setupSeekBar: " + e.getMessage());
                return null;
            }
        }
        return null;
    }

    protected void setSeekBarVisible(boolean isVisible) {
        if (mSeekBar != null) {
            mSeekBar.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public boolean isFinishing() {
        return mIsFinishing;
    }

    @Override
    public void onPeakStatusChanged(PeakStatus peakStatus) {
        mCurentPeakStatus = peakStatus;
    }

    @Override
    public void onPeakOffsetChange(View contentView, float slideOffset, BottomSheetBehavior<?> behavior) {
        // Only the exact value -1 counts as hidden; any other offset clears the flag.
        mHidden = slideOffset == -1;
    }


    @Override
    public void onPeakFull(boolean peakFull) {
        if (mRoundFrameLayout != null) {
            if (!isTransparent) {
                // Acts only when the full flag changes. Going full removes the corner radii and
                // hides the seek bar; leaving full restores the saved radii and shows the seek bar
                // again.
                if (mIsPeakFull != peakFull) {
                    if (peakFull) {
                        mRoundFrameLayout.setRadius(RoundFrameLayout.RectRadiusF.EMPTY_INSTANCE);
                        setSeekBarVisible(false);
                    } else {
                        if (mInitialRadiusF != null) {
                            mRoundFrameLayout.setRadius(mInitialRadiusF);
                            mRoundFrameLayout.invalidate();
                            setSeekBarVisible(true);
                        }

                    }
                }
            }
        }
        // Recorded even when the container is missing or transparent, so the next change is
        // measured against the latest value.
        mIsPeakFull = peakFull;
    }


    public interface OnDismissCallback {

        /**
         * 在消失动画运行前执行
         */
        void beforeDismiss();

        /**
         * 在消失动画运行后执行
         */
        void afterDismiss();

    }

    public PeakStatus getCurentPeakStatus() {
        return mCurentPeakStatus;
    }

    @Override
    public int getEventHash() {
        // There is no event source at this level, so the value is 0; H5SheetContent returns its
        // web view's hash instead.
        return 0;
    }

    @Override
    public void onDialogShow() {

    }

    @Override
    public void onDialogDismiss() {

    }

    @Override
    public boolean looseBack() {
        return false;
    }

}
