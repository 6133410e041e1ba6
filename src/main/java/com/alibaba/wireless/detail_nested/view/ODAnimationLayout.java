/*
 * Runs a shared-element style open and close transition for a detail page, using a source bitmap
 * and rectangle published in ViewDeliverUtil. On open, initAnimation adds an ImageView of that
 * bitmap to the parent FrameLayout at the source rectangle, then one 300 ms animator grows the
 * image to full screen while this layout scales from the same rectangle to full size and fades in
 * over it. On close, initBackAnimation overlays a screenshot of this layout and shrinks it back
 * into the rectangle, swapping to the source bitmap near the end, then calls the finish listener.
 * setParentFrameLayout and setCurrentFragment must be called before initAnimation, and
 * initBackAnimation relies on the rectangle stored during the open pass.
 */
package com.alibaba.wireless.detail_nested.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alibaba.wireless.AppAnimManager;
import com.alibaba.wireless.common.ViewDeliverUtil;
import com.alibaba.wireless.detail_nested.fragment.OfferDetailFragmentV2;
import com.alibaba.wireless.detail_ng.utils.JavaUtils;
import com.alibaba.wireless.util.DisplayUtil;
import com.alibaba.wireless.util.Handler_;

/**
 * FrameLayout that animates itself between the source rectangle and full screen; its Context must
 * be an Activity.
 */
public class ODAnimationLayout extends FrameLayout{
    /**
     * Fragment whose rendering is blocked while the open animation runs and re-fed its data when
     * it ends.
     */
    private OfferDetailFragmentV2 mCurrentFragment;
    private BackAnimationFinishListener finishListener;
    /**
     * Screenshot overlay used only by the back animation.
     */
    private ImageView mBackScaleImageView;
    /**
     * Overlay holding the source bitmap during the open animation; it is hidden at the end rather
     * than removed.
     */
    private ImageView mScaleImageView;
    /**
     * Container that receives both overlay image views, so it must be set before either animation
     * is built.
     */
    private FrameLayout mParentFrameLayout;
    private Activity mActivity;
    /**
     * Screen size is read once at construction and used as the full-screen target for the open
     * animation.
     */
    private int mScreenWidth = DisplayUtil.getScreenWidth();
    private int mScreenHeight = DisplayUtil.getScreenHeight();
    /**
     * Makes startAnimation run at most once per instance.
     */
    private boolean hasShowAnim = false;
    /**
     * Source rectangle in pixels, filled by checkAnimationValid and reused by the back animation.
     */
    private int mImageViewStartX,mImageViewStartY,mImageViewWidth,mImageViewHeight;
    private float mImageViewLeftMargin,mImageViewTopMargin;
    private boolean mDetachedFromWindow;//detached 标记
    private boolean mIsDestroy;
    private Bundle mActivityBundle;
    private boolean mHasConvertActivityToTranslucent;//动画切换已将 Activity 是否支持透明
    private boolean mHasConvertActivityFromTranslucent;//动画切换已将 Activity 取消透明
    private boolean mHasCatchException;

    private boolean mHasSetRootViewFullAlpha;//本类透明度设置为1
    private boolean mHasSetMaskViewFullAlpha;
    final float MIN_ALPHA_PROCESS = 0.4f;//前段进度临界点，之后本控件开始快速渐现
    final float TRANSFER_ORIGIN_PROCESS = 0.7f;//切换到原来的截屏
    final float SCALE_VIEW_START_PROGRESS_RATE = 0.3f;//前段图片渐隐的系数

    private float mRootLayoutRealStartPreProcess = -1f;//记录最后一次处于前段临界点以内的动画进度
    private float mRootLayoutRealStartProcess = -1f;//后段渐变开始时的动画进度

    private float FAST_PROCESS_SPEED = 1.8f;//本控件开始快速渐现的进度速度，和本类的进度关联
    private float BACK_PROCESS_SPEED = 0.4f;
    private boolean transferToOriginBitmap = false;//返回动画是否已切换到原来的截屏

    public void setParentFrameLayout(FrameLayout parentFrameLayout){
        this.mParentFrameLayout = parentFrameLayout;
    }

    public void setCurrentFragment(OfferDetailFragmentV2 currentFragment) {
        mCurrentFragment = currentFragment;
    }

    public ODAnimationLayout(Context context) {
        super(context);
        init(context);
    }

    public ODAnimationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ODAnimationLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        // The cast throws ClassCastException if the layout is inflated with a non-Activity
        // context.
        mActivity = (Activity)context;
    }

    /**
     * Returns false and falls back to the window transition from AppAnimManager when there is no
     * usable bitmap or rectangle; otherwise it records that the activity is translucent, so
     * tryConvertActivityFromTranslucent will act later, and starts the open animation.
     */
    public boolean initAnimation(){
        if(createScaleImageView() == false){
            degradeToOldTransition(mActivity);
            return false;
        }

        mHasConvertActivityToTranslucent = true;
        startAnimation();
        return true;
    }
    /**
     * Accepts the animation only for a non-null bitmap and a rectangle with positive width and
     * height.
     */
    public boolean checkAnimationValid(Bitmap bitmap) {
        if (bitmap == null) {
            return false;
        }
        // Position fields are copied before the size check, so they are overwritten even when the
        // method returns false.
        mImageViewStartX = ViewDeliverUtil.viewStartX;
        mImageViewLeftMargin = ViewDeliverUtil.viewStartX;
        mImageViewTopMargin = ViewDeliverUtil.viewStartY;
        mImageViewStartY = ViewDeliverUtil.viewStartY;
        //参数错误，不适合做动画
        if(ViewDeliverUtil.viewWidth <= 0 || ViewDeliverUtil.viewHeight <= 0) {
            return false;
        }
        mImageViewHeight = ViewDeliverUtil.viewHeight;
        mImageViewWidth = ViewDeliverUtil.viewWidth;
        return true;
    }
    /**
     * Places the overlay with top-left gravity and margins equal to the source position, so it
     * first covers the original view's area exactly.
     */
    private boolean createScaleImageView(){
        Bitmap bitmap = ViewDeliverUtil.getSourceBitmap();
        if (checkAnimationValid(bitmap) == false) {
            return false;
        }
        mScaleImageView = new ImageView(getContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(mImageViewWidth,mImageViewHeight);
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT; //左上角对齐
        layoutParams.leftMargin = mImageViewStartX;
        layoutParams.topMargin = mImageViewStartY;
        mParentFrameLayout.addView(mScaleImageView, layoutParams);
        mScaleImageView.setImageBitmap(bitmap);
        return true;
    }

    /**
     * Builds the screenshot overlay and starts the shrink-back animation at once; returns this for
     * chaining.
     */
    public ODAnimationLayout initBackAnimation(){
        createBackImageView();
        startEndAnimation();
        return this;
    }

    private boolean createBackImageView(){
        // Captures the current look of this layout so the overlay can stand in for it while it is
        // hidden.
        Bitmap bitmap = ViewDeliverUtil.screenshotOnView(this);
        mBackScaleImageView = new ImageView(getContext());
        mBackScaleImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // Reuses this layout's own LayoutParams object, so the overlay gets the same size and
        // position as the page; it must be FrameLayout params or the cast fails.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.getLayoutParams();
        mParentFrameLayout.addView(mBackScaleImageView, layoutParams);
        mBackScaleImageView.setImageBitmap(bitmap);
        return true;
    }

    /**
     * Both this layout and the overlay use pivot 0, so the scale grows from the top-left corner
     * and the translation alone sets the position.
     */
    private void startAnimation(){
        if(hasShowAnim) {
            return;
        } else {
            hasShowAnim = true;
        }

        if(mScaleImageView == null) {
            degradeToOldTransition(mActivity);
            return;
        }

        // Rendering stays blocked until onAnimationEnd releases it.
        mCurrentFragment.setBlockRender(true);

        //动画属性计算
        float imageTargetScaleX,imageTargetScaleY;
        float imageTargetTranslateX, imageTargetTranslateY;
        int targetX = mScreenWidth - mImageViewWidth;
        int targetY = mScreenHeight - mImageViewHeight;
        // The translation is exactly minus the margin.
        // With pivot 0, a 360x360 image at (40,200) on a 1080x1920 screen scales by 3 and 5.33 and
        // moves by -40 and -200, so it fills the screen from the origin.
        float leftMarginRate = mImageViewLeftMargin / targetX;
        float topMarginRate = mImageViewTopMargin / targetY;
        imageTargetScaleY = (float)mScreenHeight/mImageViewHeight;
        imageTargetScaleX = (float)mScreenWidth/mImageViewWidth;
        imageTargetTranslateX = -mImageViewLeftMargin;
        imageTargetTranslateY = -mImageViewTopMargin;
        mScaleImageView.setPivotX(0);
        mScaleImageView.setPivotY(0);

        //动画
        final ValueAnimator translateAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        translateAnimator.setDuration(300);
        translateAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

        //本类动画
        final float mainViewFromScaleX = (float) mImageViewWidth / (float) mScreenWidth;
        final float mainViewFromScaleY = (float) mImageViewHeight / (float) mScreenHeight;
        setPivotX(0);
        setPivotY(0);
        setScaleX(mainViewFromScaleX);
        setScaleY(mainViewFromScaleY);
        // Starting translation equals the margins, so the shrunken layout sits exactly under the
        // overlay image.
        setTranslationX(mImageViewLeftMargin);
        setTranslationY(mImageViewTopMargin);

        translateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                try {
                    if(isDestroy()) {
                        return;
                    }

                    if(mHasCatchException) {
                        return;
                    }

                    // The interpolated value runs from 0 to 1 and drives every property below.
                    float fraction = (float) animation.getAnimatedValue();

                    // Early phase: the image only fades slightly, to alpha 0.88 at fraction 0.4,
                    // and the start point of the fast phase is updated each frame.
                    if (fraction <= MIN_ALPHA_PROCESS) {
                        mRootLayoutRealStartPreProcess = fraction;//每次小于临界点就会赋值，直到等于哪临界的动画结束为止；即找到最后一次小于哪个临界值的动画phase即可
                        mRootLayoutRealStartProcess = mRootLayoutRealStartPreProcess;
                        mScaleImageView.setAlpha(1f - SCALE_VIEW_START_PROGRESS_RATE * fraction);
                    } else if(mHasSetRootViewFullAlpha == false) {
                            // Fast phase measured from the last early frame: if that frame was
                            // 0.39, fraction 0.6 gives transferScalePhase 0.378, layout alpha
                            // 0.567 and image alpha 0.622. If no frame fell at or below 0.4, the
                            // start is still -1, the phase exceeds 1 at once and the swap happens
                            // immediately.
                            float transferScalePhase = FAST_PROCESS_SPEED * (fraction - mRootLayoutRealStartProcess);
                            float alphaPhase = FAST_PROCESS_SPEED * (fraction - mRootLayoutRealStartProcess) * 1.5f;
                            alphaPhase = Math.min(alphaPhase, 1.0f);
                            // The phase passes 1 at about fraction 0.946 in that example; from
                            // then on the image is hidden and this branch is skipped.
                            if(transferScalePhase > 1.0f){
                                mHasSetRootViewFullAlpha = true;
                                ODAnimationLayout.this.setAlpha(1f);
                                mScaleImageView.setVisibility(View.GONE);
                                mScaleImageView.setAlpha(0f);
                            } else {
                                ODAnimationLayout.this.setAlpha(alphaPhase);
                                mScaleImageView.setAlpha(1f - transferScalePhase);
                            }
                    }
                    //图片放大并平移到全屏
                    mScaleImageView.setTranslationX(imageTargetTranslateX * fraction);
                    mScaleImageView.setTranslationY(imageTargetTranslateY * fraction);
                    mScaleImageView.setScaleX(1 + (imageTargetScaleX - 1) * fraction);
                    mScaleImageView.setScaleY(1 + (imageTargetScaleY - 1) * fraction);
                    //本控件从图片位置还原到全屏
                    ODAnimationLayout.this.setScaleX(mainViewFromScaleX + (1 - mainViewFromScaleX) * fraction);
                    ODAnimationLayout.this.setScaleY(mainViewFromScaleY + (1 - mainViewFromScaleY) * fraction);
                    ODAnimationLayout.this.setTranslationX(mImageViewLeftMargin * (1 - fraction));
                    ODAnimationLayout.this.setTranslationY(mImageViewTopMargin * (1 - fraction));
                } catch (Exception e) {
                    // 出了错误就不再逐帧更新动画
                    mHasCatchException = true;
                }

            }
        });
        translateAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Skipped once detached, so a view that has left the window is not reset or
                // touched.
                if(isDestroy()){
                    return;
                }

                //还原到没有任何变换的状态
                ODAnimationLayout.this.setAlpha(1f);
                ODAnimationLayout.this.setScaleX(1f);
                ODAnimationLayout.this.setScaleY(1f);
                ODAnimationLayout.this.setTranslationX(0f);
                ODAnimationLayout.this.setTranslationY(0f);
                //把图片藏住
                mScaleImageView.setVisibility(View.GONE);
                // Unblocks rendering and replays any detail data already loaded while rendering
                // was blocked.
                mCurrentFragment.setBlockRender(false);
                if(mCurrentFragment.getOfferDetailData() != null) {
                    mCurrentFragment.onUIDataArrive(mCurrentFragment.getOfferDetailData());
                }
                //延后取消 Activity 透明
                Handler_.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //延后执行期间 activity 可能已经结束
                        if(mActivity.isFinishing() || mActivity.isDestroyed()) {
                            return;
                        }
                        if(finishListener == null) {
                            //没有返回动画监听时才取消透明
                            ODAnimationLayout.this.tryConvertActivityFromTranslucent();
                        }
                    }
                }, 1100);
            }

            // Cancellation takes the same path as a normal end, so the transforms are reset and
            // rendering is unblocked either way.
            @Override
            public void onAnimationCancel(Animator animation) {
                //参考 onAnimationEnd
                onAnimationEnd(animation);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        translateAnimator.start();
    }

    /**
     * Reverse of the open animation applied to the screenshot: scale goes from 1 down to the
     * rectangle's share of this layout and translation from 0 up to the margins. It uses the size
     * fields set during the open pass.
     */
    private void startEndAnimation(){
        //动画
        final ValueAnimator translateAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        translateAnimator.setDuration(300);
        mBackScaleImageView.setPivotX(0);
        mBackScaleImageView.setPivotY(0);
        // Measured against this layout's size, not the screen's: a 1080-wide layout and a 360-wide
        // rectangle give an end scale of 0.333.
        final float mainViewFromScaleX = (float)this.mImageViewWidth / this.getWidth();
        final float mainViewFromScaleY = (float)mImageViewHeight / this.getHeight();
        translateAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        translateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (float) animation.getAnimatedValue();

                // At 70% progress the screenshot is replaced by the source bitmap once, so the
                // overlay ends up showing the original view's image.
                if (fraction >= TRANSFER_ORIGIN_PROCESS && transferToOriginBitmap == false) {
                    transferToOriginBitmap = true;
                    mBackScaleImageView.setImageBitmap(ViewDeliverUtil.getSourceBitmap());
                }

                mBackScaleImageView.setScaleX(1 + (mainViewFromScaleX - 1) * fraction);
                mBackScaleImageView.setScaleY(1 + (mainViewFromScaleY - 1) * fraction);
                mBackScaleImageView.setTranslationX(mImageViewLeftMargin * fraction);
                mBackScaleImageView.setTranslationY(mImageViewTopMargin * fraction);

            }
        });
        translateAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Hides the real layout as soon as the overlay starts, so only the shrinking
                // screenshot is visible.
                ODAnimationLayout.this.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The finish call is posted rather than made inline, and the shared source data is
                // cleared only in this branch, when there is a listener and the activity is not
                // already finishing.
                if(finishListener != null && mActivity.isFinishing() == false) {
                    Handler_.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            finishListener.finish();
                        }
                    });
                    ViewDeliverUtil.clear();
                }

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        translateAnimator.start();
    }

    public void setBackAnimationFinish(BackAnimationFinishListener listener){
        finishListener = listener;
    }

    /**
     * Callback run after the back animation ends; setting one also stops the delayed translucency
     * reset after the open animation.
     */
    public interface BackAnimationFinishListener{
        public void finish();
    }

    @Override
    protected void onDetachedFromWindow() {
        //detach 时也尝试取消 Activity 透明
        tryConvertActivityFromTranslucent();
        // Translucency is reset before the detached flag is set, which then makes pending frame
        // and end callbacks return early.
        super.onDetachedFromWindow();
        mDetachedFromWindow = true;
    }

    /**
     * Resets translucency only while the view is still attached.
     */
    private void checkAndTryConvertActivityFromTranslucent() {
        if(isDestroy() == false) {
            tryConvertActivityFromTranslucent();
        }
    }

    /**
     * 如果 Activity 已设为透明，则将其背景样式转换为非透明
     */
    public void tryConvertActivityFromTranslucent(){
            // Both flags make this act at most once, and only after initAnimation has marked the
            // activity as translucent.
            if(mHasConvertActivityFromTranslucent == false && mHasConvertActivityToTranslucent) {
                JavaUtils.convertActivityFromTranslucent((Activity)getContext());
                mHasConvertActivityFromTranslucent = true;
            }
    }

    /**
     * Fallback when there is no custom animation: applies AppAnimManager's enter and close
     * animations, and only when it says they should override the default.
     */
    private void degradeToOldTransition(Activity activity) {
        if(activity != null) {
            AppAnimManager appAnimManager = AppAnimManager.instance();
            if(appAnimManager.shouldOverrideAnim()) {
                activity.overridePendingTransition(appAnimManager.getCreateEnterAnim(), appAnimManager.getCreateCloseAnim());
            }
        }
    }

    /**
     * Guard checked by the animation callbacks before they touch views.
     */
    private boolean isDestroy() {
        return mDetachedFromWindow || mIsDestroy;
    }
}
