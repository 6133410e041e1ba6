/*
 * Hosts native bottom-sheet content inside a ScrollAdapterLayout and runs the enter and exit
 * animations, scaling an optional background view from an IContentEventHandler in step with the
 * sheet. create registers an activity lifecycle observer, reads the screen and peak heights, then
 * builds the scroll layout and asks the subclass to fill it. The appear and disappear paths each
 * build one AnimatorSet on first use and restart it on later calls. Their listeners report
 * BEFORE/AFTER state codes to the handler first and then to the onStateChange hook. The observer
 * is removed on dialog dismiss or on activity destroy.
 */
package com.alibaba.wireless.bottomsheet.container;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.os.Handler;
import android.view.View;

import androidx.core.app.ComponentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.alibaba.wireless.actwindow.anim.EaseCubicInterpolator;
import com.alibaba.wireless.actwindow.util.YtDisplayUtils;
import com.alibaba.wireless.actwindow.util.YtNavBarUtil;
import com.alibaba.wireless.actwindow.view.RoundFrameLayout;
import com.alibaba.wireless.actwindow.view.sheet.ScrollAdapterLayout;
import com.alibaba.wireless.bottomsheet.adapter.ISheetContentAdapter;
import com.alibaba.wireless.bottomsheet.core.BottomSheetConfig;
import com.alibaba.wireless.bottomsheet.core.status.PeakStatus;
import com.alibaba.wireless.bottomsheet.core.status.PeakStatusHelper;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.lang.ref.WeakReference;

public abstract class NativeSheetContent extends DefaultSheetContent {
    /**
     * Content状态事件
     */
    public static final int UNKNOWN = -1;
    /**
     * State codes passed to onStateChange and IContentEventHandler.onStateChange; EXIT_TOP and
     * ENTER_TOP come from the scroll layout, and the appear and disappear pairs come from the
     * animator listeners.
     */
    public static final int EXIT_TOP = 1;
    public static final int ENTER_TOP = 2;
    public static final int AFTER_APPEAR = 3;
    public static final int BEFORE_APPEAR = 4;
    public static final int AFTER_DISAPPEAR = 5;
    public static final int BEFORE_DISAPPEAR = 6;

    /**
     * Created only when the activity is a ComponentActivity and stays null otherwise, which
     * removeLifeCycleObserver checks.
     */
    private ContentLifecycleObserver observer;
    private ScrollAdapterLayout layoutAdapter;
    /**
     * Background pivot and scale are captured from bgView when the handler is set. endScale and
     * midScale are computed once, on the first appear animation, from the content's measured
     * height, and later appear and exit runs reuse them.
     */
    private float originPivotX, originPivotY, originScaleX, originScaleY, endScale = 0f, midScale = 0f;
    protected IContentEventHandler eventHandler;
    protected View bgView;
    /**
     * Pixel sizes filled by initParams during create; onPeakOffsetChange and both animations read
     * them, so they are zero before create.
     */
    private float fullStatusHeight, originalStatusHeight, screenHeight, halfScreenWidth;
    protected AnimatorSet inAnimatorSet, outAnimatorSet;
    /**
     * Latest dismiss action handed to contentDisAppearWithAnimation; the reused exit listener
     * reads this field, so each restart runs the runnable of its own call.
     */
    private Runnable pendingDismissRunnable;
    /**
     * navigation bar高度
     */
    private float navHeight = 0;

    public NativeSheetContent(String url, Handler handler, BottomSheetConfig config) {
        super(url, handler, config);
    }

    /**
     * The first entry of the config's supported statuses is taken as the original peak, so that
     * list must be non-empty or get(0) throws.
     */
    private void initParams() {
        halfScreenWidth = (float) (YtDisplayUtils.getScreenRealWidth(mActivity) / 2.0);
        screenHeight = YtDisplayUtils.getScreenRealHeight(mActivity);
        fullStatusHeight = PeakStatusHelper.getPeakHeight(PeakStatus.FULL);
        PeakStatus originalStatus = mConfig.getSupportStatus().get(0);
        originalStatusHeight = PeakStatusHelper.getPeakHeight(originalStatus);
        if (mConfig.shouldHideNavBar()) {
            navHeight = YtNavBarUtil.getNavBarHeight(mActivity);
        }
    }

    /**
     * The handler must be non-null. The background view and its current pivot and scale are read
     * at this moment, so the animations start from and return to this scale.
     */
    public void setNativeContentEventHandler(IContentEventHandler eventHandler) {
        this.eventHandler = eventHandler;
        bgView = eventHandler.onGetBgView();
        if (bgView != null) {
            originPivotX = bgView.getPivotX();
            originPivotY = bgView.getPivotY();
            originScaleX = bgView.getScaleX();
            originScaleY = bgView.getScaleY();
        }
    }

    @Override
    public void create(Activity activity) {
        super.create(activity);
        addLifeCycleObserver(activity);
        // 初始化参数
        initParams();
        initScrollAdapterLayout();
    }

    private void addLifeCycleObserver(Activity activity) {
        // Holding the content through a WeakReference keeps the activity's lifecycle registry from
        // retaining this sheet content.
        if (activity instanceof ComponentActivity) {
            observer = new ContentLifecycleObserver(new WeakReference<>(NativeSheetContent.this));
            ((ComponentActivity) mActivity).getLifecycle().addObserver(observer);
        }
    }

    @Override
    public void onPeakStatusChanged(PeakStatus oriStatus) {
        super.onPeakStatusChanged(oriStatus);
        // Forwards the new peak status to the scroll layout, which is null before create.
        if (layoutAdapter != null) {
            layoutAdapter.updatePeakStatus(oriStatus);
        }
    }

    /**
     * 对首页峰值变化做处理，temp
     *
     * @param bottomSheet
     * @param slideOffset
     */
    @Override
    public void onPeakOffsetChange(View bottomSheet, float slideOffset, BottomSheetBehavior<?> bsb) {
        super.onPeakOffsetChange(bottomSheet, slideOffset, bsb);
        // Only offsets below zero, as the sheet drops below its original peak, rescale the
        // background. With fullStatusHeight 1000 and originalStatusHeight 500, offset 0 gives 0.5,
        // offset -0.5 gives (1000 - 250) / 1000 = 0.75 and offset -1 gives 1.0, so the background
        // grows back to full size as the sheet slides away.
        if (slideOffset < 0.0f && bgView != null) {
            Float scale = (fullStatusHeight - (originalStatusHeight + originalStatusHeight * slideOffset)) / fullStatusHeight;
            bgView.setScaleX(scale);
            bgView.setScaleY(scale);
            // 设置合理的 pivptX
            bgView.setPivotX(halfScreenWidth);
            // Pivot at the horizontal center and top edge, so the background shrinks toward the
            // top middle of the screen.
            bgView.setPivotY(0);
        }
    }

    @Override
    public void onDialogDismiss() {
        super.onDialogDismiss();
        // Unregisters the lifecycle observer once the dialog is gone, so a later activity destroy
        // no longer reaches onActivityDestroy.
        removeLifeCycleObserver(mActivity);
    }

    private void removeLifeCycleObserver(Activity activity) {
        // Skips removal when no observer was created, that is, when the activity was not a
        // ComponentActivity.
        if (activity instanceof ComponentActivity && observer != null) {
            ((ComponentActivity) mActivity).getLifecycle().removeObserver(observer);
        }
    }

    protected void initScrollAdapterLayout() {
        layoutAdapter = new ScrollAdapterLayout(mActivity);
        // Bridges the layout's events: leaving or reaching the top becomes EXIT_TOP or ENTER_TOP,
        // and scroll queries go to the overridable hooks below.
        layoutAdapter.initParams(mConfig, new ScrollAdapterLayout.IInnerEventListener() {
            @Override
            public void onExitTop() {
                onStateChange(EXIT_TOP);
            }

            @Override
            public void onEnterTop() {
                onStateChange(ENTER_TOP);
            }

            @Override
            public boolean canChildScrollVertically(int direction, float x, float y) {
                return canInnerScrollVertically(direction, x, y);
            }

            @Override
            public int onChildDelegateScrollState(float x, float y) {
                return onDelegateScrollState(x, y);
            }
        });
        // The layout is attached as the real content view before the subclass fills it.
        addRealContentView(layoutAdapter);
        onCreateContentView(layoutAdapter);
    }

    /**
     * By default no inner view claims vertical scrolling in any direction at any point; subclasses
     * override this to report scrollable children.
     */
    protected boolean canInnerScrollVertically(int direction, float x, float y) {
        return false;
    }

    /**
     * By default returns UNKNOWN for every touch point; subclasses can return a state code
     * instead.
     */
    protected int onDelegateScrollState(float x, float y) {
        return UNKNOWN;
    }

    @Override
    public void onPeakFull(final boolean isPeak) {
        // Acts only when the full-peak flag changes. At full peak the corners are squared off and
        // the seek bar hidden; leaving full peak restores the initial radius and the seek bar, but
        // only when an initial radius was recorded.
        if (mRoundFrameLayout != null && mIsPeakFull != isPeak) {
            if (isPeak) {
                mRoundFrameLayout.setRadius(RoundFrameLayout.RectRadiusF.EMPTY_INSTANCE);
                mRoundFrameLayout.invalidate();
                setSeekBarVisible(false);
            } else {
                if (mInitialRadiusF != null) {
                    mRoundFrameLayout.setRadius(mInitialRadiusF);
                    mRoundFrameLayout.invalidate();
                    setSeekBarVisible(true);
                }
            }
        }
        // The flag is updated even when the layout is missing, so the next call compares against
        // the latest value.
        mIsPeakFull = isPeak;
    }

    @Override
    protected void contentAppearWithAnimation() {
        // Skips when there is no content layout or it is already visible. Hiding it first keeps it
        // from showing at rest before the slide-in starts.
        if (mContentLayout == null || mContentLayout.getVisibility() == View.VISIBLE) return;
        mContentLayout.setVisibility(View.INVISIBLE);
        // Posted so the content has been measured, because the animation values below depend on
        // getMeasuredHeight and getTop.
        mContentLayout.post(new Runnable() {
            @Override
            public void run() {
                // A running exit animation is cancelled so the two sets do not drive the same
                // views at once.
                if (outAnimatorSet != null && outAnimatorSet.isRunning()) {
                    outAnimatorSet.cancel();
                }
                // The set is built once; later calls restart it with the same keyframes, keeping
                // the top, height and scales from the first measurement.
                if (inAnimatorSet == null) {
                    inAnimatorSet = new AnimatorSet();
                    // The target scale is the space above the original peak, minus navHeight,
                    // divided by the content height. For example, full 1800, original 900,
                    // navHeight 0 and content 1000 give endScale 0.9 and midScale 885 / 1000 =
                    // 0.885.
                    endScale = (fullStatusHeight - originalStatusHeight - navHeight) / mContentLayout.getMeasuredHeight();
                    midScale = (fullStatusHeight - originalStatusHeight - navHeight - 15) / mContentLayout.getMeasuredHeight();
                    //内容滑入动画
                    PropertyValuesHolder motionX = PropertyValuesHolder.ofKeyframe("y",
                            Keyframe.ofFloat(0f, mContentLayout.getTop() + mContentLayout.getMeasuredHeight()),
                            Keyframe.ofFloat(0.85f, mContentLayout.getTop() - 15),
                            Keyframe.ofFloat(1f, mContentLayout.getTop()));
                    // The y keyframes start one content height below the top, overshoot 15 px
                    // above it at 85% of the time and settle at the top. The background keyframes
                    // reach midScale at the same 85% mark.
                    ObjectAnimator motionViewScaleYAnim = ObjectAnimator
                            .ofPropertyValuesHolder(mContentLayout, motionX);
                    motionViewScaleYAnim.setInterpolator(new EaseCubicInterpolator(
                            0.17f,
                            0.17f,
                            0.02f,
                            0.99f)
                    );
                    // Without a background view only the content slides in.
                    if (bgView != null) {
                        PropertyValuesHolder bgViewScaleX = PropertyValuesHolder.ofKeyframe("scaleX",
                                Keyframe.ofFloat(0f, originScaleX),
                                Keyframe.ofFloat(0.85f, midScale),
                                Keyframe.ofFloat(1f, endScale));

                        ObjectAnimator bgViewScaleXAnim = ObjectAnimator
                                .ofPropertyValuesHolder(bgView, bgViewScaleX);
                        bgViewScaleXAnim.setInterpolator(new EaseCubicInterpolator(
                                0.17f,
                                0.17f,
                                0.02f,
                                0.99f)
                        );

                        PropertyValuesHolder bgViewScaleY = PropertyValuesHolder.ofKeyframe("scaleY",
                                Keyframe.ofFloat(0f, originScaleY),
                                Keyframe.ofFloat(0.85f, midScale),
                                Keyframe.ofFloat(1f, endScale));
                        ObjectAnimator bgViewScaleYAnim = ObjectAnimator
                                .ofPropertyValuesHolder(bgView, bgViewScaleY);
                        bgViewScaleYAnim.setInterpolator(new EaseCubicInterpolator(
                                0.17f,
                                0.17f,
                                0.02f,
                                0.99f)
                        );
                        inAnimatorSet.playTogether(motionViewScaleYAnim, bgViewScaleXAnim,
                                bgViewScaleYAnim);
                    } else {
                        inAnimatorSet.playTogether(motionViewScaleYAnim);
                    }
                    // 按内容高度占屏幕高度的比例计算时长
                    float duration = mContentLayout.getMeasuredHeight() * 1000L / screenHeight;
                    // For example, 600 px of content on a 2400 px screen gives 600 * 1000 / 2400 =
                    // 250 ms.
                    inAnimatorSet.setDuration((long) duration);
                    inAnimatorSet.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                            // Visibility is restored only when the animation starts, once the
                            // content sits at its start position below the top.
                            mContentLayout.setVisibility(View.VISIBLE);
                            if (bgView != null) {
                                // 设置合理的 pivptX
                                bgView.setPivotX(halfScreenWidth);
                                bgView.setPivotY(0);
                            }
                            if (eventHandler != null) {
                                eventHandler.onStateChange(BEFORE_APPEAR, null);
                            }
                            onStateChange(BEFORE_APPEAR);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            if (eventHandler != null) {
                                eventHandler.onStateChange(AFTER_APPEAR, null);
                            }
                            onStateChange(AFTER_APPEAR);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            // A cancelled appear, as when the first exit cancels it, still reports
                            // AFTER_APPEAR, so listeners receive a closing event.
                            super.onAnimationCancel(animation);
                            if (eventHandler != null) {
                                eventHandler.onStateChange(AFTER_APPEAR, null);
                            }
                            onStateChange(AFTER_APPEAR);
                        }
                    });
                    inAnimatorSet.start();
                } else {
                    inAnimatorSet.start();
                }
            }
        });
    }

    @Override
    protected void contentDisAppearWithAnimation(Runnable runnable) {
        // Skips when there is no content layout or it is not visible, so an exit with nothing
        // shown does nothing and the runnable is not run.
        if (mContentLayout == null || mContentLayout.getVisibility() != View.VISIBLE) return;
        //内容滑出动画
        ObjectAnimator motionViewScaleYAnim = ObjectAnimator
                .ofFloat(mContentLayout, "y", mContentLayout.getTop(), mContentLayout.getTop() + mContentLayout.getMeasuredHeight());
        // When the sheet is hidden, the dismiss action and afterDismiss run at once, without
        // animation.
        if (mHidden) {
            runnable.run();
            if (mOnDismissCallback != null) {
                mOnDismissCallback.afterDismiss();
            }
            return;
        }
        if (!mHidden) {
            // Stored before the set is built or restarted, so the shared end listener runs this
            // call's runnable.
            pendingDismissRunnable = runnable;
            if (outAnimatorSet == null) {
                outAnimatorSet = new AnimatorSet();
                // Checked only when the exit set is first built; later exits restart the existing
                // set without this cancel.
                if (inAnimatorSet != null && inAnimatorSet.isRunning()) {
                    inAnimatorSet.cancel();
                }
                if (bgView != null) {
                    // The background animates from endScale back to the scale captured in
                    // setNativeContentEventHandler.
                    ObjectAnimator bgViewScaleXAnim = ObjectAnimator
                            .ofFloat(bgView, "scaleX", endScale, originScaleX);
                    ObjectAnimator bgViewScaleYAnim = ObjectAnimator
                            .ofFloat(bgView, "scaleY", endScale, originScaleY);
                    outAnimatorSet.playTogether(motionViewScaleYAnim, bgViewScaleXAnim,
                            bgViewScaleYAnim);
                } else {
                    outAnimatorSet.playTogether(motionViewScaleYAnim);
                }
                // Fixed at 300 ms, unlike the appear duration, which depends on content height.
                outAnimatorSet.setDuration(300);
                outAnimatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        if (eventHandler != null) {
                            eventHandler.onStateChange(BEFORE_DISAPPEAR, null);
                        }
                        onStateChange(BEFORE_DISAPPEAR);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        // Android calls onAnimationEnd after onAnimationCancel, so a cancelled
                        // exit also goes through the end listener below and runs the pending
                        // action.
                        super.onAnimationCancel(animation);
                        if (eventHandler != null) {
                            eventHandler.onStateChange(AFTER_DISAPPEAR, null);
                        }
                        onStateChange(AFTER_DISAPPEAR);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Order: the dismiss action, then afterDismiss, then the AFTER_DISAPPEAR
                        // notifications.
                        pendingDismissRunnable.run();
                        if (mOnDismissCallback != null) {
                            mOnDismissCallback.afterDismiss();
                        }
                        if (eventHandler != null) {
                            eventHandler.onStateChange(AFTER_DISAPPEAR, null);
                        }
                        onStateChange(AFTER_DISAPPEAR);
                    }
                });
                outAnimatorSet.start();
            } else {
                outAnimatorSet.start();
            }
        }
    }

    /**
     * Called from initScrollAdapterLayout during create; subclasses add their views to the given
     * layout.
     */
    protected abstract void onCreateContentView(ScrollAdapterLayout layoutAdapter);

    /**
     * Hook for subclasses that receives every state code; for appear and disappear events the
     * handler has already been told.
     */
    protected void onStateChange(int state) {

    }

    /**
     * Callbacks between the sheet and its host, each with a default, so implementers override only
     * what they need. A null background view turns off all background scaling.
     */
    public interface IContentEventHandler {
        default void onStateChange(int type, Object displayTypes) {
        }

        default ISheetContentAdapter onCreateAdapter(String url, IContentEventHandler handler) {
            return null;
        }

        default View onGetBgView() {
            return null;
        }
    }


    /**
     * 监听activity生命周期
     */
    private static class ContentLifecycleObserver implements LifecycleObserver {
        /**
         * Weak, so this observer, which the activity lifecycle holds, does not keep the sheet
         * content alive.
         */
        private final WeakReference<NativeSheetContent> outer;

        ContentLifecycleObserver(WeakReference<NativeSheetContent> outer) {
            this.outer = outer;
        }

        /**
         * On activity destroy, notifies the content if it is still reachable and then unregisters
         * itself; once the content has been collected nothing happens.
         */
        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        private void onDestroy() {
            if (outer != null && outer.get() != null) {
                outer.get().onActivityDestroy();
                final Activity activity = outer.get().mActivity;
                if (activity instanceof ComponentActivity) {
                    ((ComponentActivity) activity).getLifecycle().removeObserver(this);
                }
            }
        }
    }

    /**
     * Hook run by the lifecycle observer when the activity is destroyed while the observer is
     * still registered.
     */
    protected void onActivityDestroy() {

    }
}
