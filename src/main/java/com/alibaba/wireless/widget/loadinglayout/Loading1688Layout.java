/*
 * Shows a loading view of four digit images (1, 6, 8, 8) that flip around the Y axis and fade one
 * after another, then flip back in reverse order. The animation loops for as long as the view
 * stays visible and not canceled. show starts the AnimatorSet, makes the view visible and sets
 * isRefreshing; hide stops it, restores the digit drawables and sets GONE. The constructors
 * already call show, so the loop runs from creation. When an Activity has been set and
 * showTitle(true) called before a later show, the title bar is looked up in the content view or a
 * new one is added to this layout.
 */
package com.alibaba.wireless.widget.loadinglayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.alibaba.lite.R;
import com.alibaba.wireless.widget.layout.AlibabaTitleBarView;
import com.taobao.monitor.procedure.ViewToken;

public class Loading1688Layout extends FrameLayout implements ILoadingLayout {

    private ImageView mImage_1;
    private ImageView mImage_6;
    private ImageView mImage_8_1;
    private ImageView mImage_8_2;

    private ProgressBar mProgressBar;

    private AnimatorSet animatorSet;
    /*用户控制程序是否点击取消动画*/
    private boolean mCanceled;

    private Activity mAcitivty;

    private AlibabaTitleBarView mTitle;
    private boolean mShowTitle;

    public Loading1688Layout(Context context) {
        super(context);
        initViews(context);
    }

    public Loading1688Layout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public Loading1688Layout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        // Inflates into this layout, so the returned group is this view itself.
        ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.loading_1688, this);
        mImage_1 = viewGroup.findViewById(R.id.loading1688_1);
        mImage_6 = viewGroup.findViewById(R.id.loading1688_6);
        mImage_8_1 = viewGroup.findViewById(R.id.loading1688_8_1);
        mImage_8_2 = viewGroup.findViewById(R.id.loading1688_8_2);

        mProgressBar = viewGroup.findViewById(R.id.progress);

        show();

        setTag(ViewToken.APM_VIEW_TOKEN, "ignore_view");
    }

    @Override
    public void setLoadingBackground(int color) {
        findViewById(R.id.mainview).setBackgroundColor(color);
    }

    @Override
    public void setAcitivty(Activity activity) {
        this.mAcitivty = activity;
    }

    @Override
    public boolean isRefreshing() {
        return isRefreshing;
    }

    /**
     * True from construction, since initViews calls show, until hide runs.
     */
    private boolean isRefreshing = false;

    @Override
    public void show() {
        doActionRefreshingAnimation();
        setVisibility(View.VISIBLE);

        isRefreshing = true;
    }

    @Override
    public void hide() {
        doActionEndRefreshingAnimation();
        // The animation is stopped first, which removes the listeners, so ending the set cannot
        // restart it before the images are reset.
        reset1688Loading();
        setVisibility(View.GONE);

        isRefreshing = false;
    }

    @Override
    public void setProgress(int progress) {
        // The bar becomes visible on the first progress update, and nothing here hides it again.
        mProgressBar.setVisibility(VISIBLE);
        mProgressBar.setProgress(progress);
    }

    /**
     * Length in ms of every rotation and fade step. Within a pass, each image's step starts when
     * the previous image's step ends.
     */
    private static final int DURATION = 200;

    /**
     * The AnimatorSet is built only once and then reused. Each call replaces its listener, and
     * doActionEndRefreshingAnimation removes all of them.
     */
    private void doActionRefreshingAnimation() {
        mCanceled = false;

        if (null == animatorSet) {
            animatorSet = new AnimatorSet();

            //第一次播放
            ObjectAnimator firOne_1 = createAnimator(mImage_1, interpolator_y, 0, false);
            // Forward pass: each image turns from 0 to 360 degrees while fading from 1 to 0.3,
            // with no delay.
            ObjectAnimator firOne_1_6 = createAnimator(mImage_6, interpolator_y, 0, false);
            ObjectAnimator firOne_2 = createAnimator(mImage_8_1, interpolator_y, 0, false);
            ObjectAnimator firOne_3 = createAnimator(mImage_8_2, interpolator_y, 0, false);

            ObjectAnimator firOne_alpha_1 = createAnimator(mImage_1, interpolator_a, 0, false);
            ObjectAnimator firOne_alpha_6 = createAnimator(mImage_6, interpolator_a, 0, false);
            ObjectAnimator firOne_alpha_2 = createAnimator(mImage_8_1, interpolator_a, 0, false);
            ObjectAnimator firOne_alpha_3 = createAnimator(mImage_8_2, interpolator_a, 0, false);

            //第二次反转
            ObjectAnimator firTwo_1 = createAnimator(mImage_8_2, interpolator_y, 100, true);
            ObjectAnimator firTwo_2 = createAnimator(mImage_8_1, interpolator_y, 100, true);
            ObjectAnimator firTwo_3 = createAnimator(mImage_6, interpolator_y, 100, true);
            ObjectAnimator firTwo_4 = createAnimator(mImage_1, interpolator_y, 100, true);

            ObjectAnimator firTwo_alpha_1 = createAnimator(mImage_8_2, interpolator_a, 100, true);
            ObjectAnimator firTwo_alpha_2 = createAnimator(mImage_8_1, interpolator_a, 100, true);
            ObjectAnimator firTwo_alpha_3 = createAnimator(mImage_6, interpolator_a, 100, true);
            ObjectAnimator firTwo_alpha_4 = createAnimator(mImage_1, interpolator_a, 100, true);

            //同视图一起播放动画
            animatorSet.play(firOne_1).with(firOne_alpha_1);
            animatorSet.play(firOne_1_6).with(firOne_alpha_6);
            animatorSet.play(firOne_2).with(firOne_alpha_2);
            animatorSet.play(firOne_3).with(firOne_alpha_3);

            //定义不同动画先后关系
            animatorSet.play(firOne_1).before(firOne_1_6);
            animatorSet.play(firOne_1_6).before(firOne_2);
            animatorSet.play(firOne_2).before(firOne_3);
            // The reverse pass follows firOne_3. With 200 ms steps and its 100 ms
            // delay, it starts at 900 ms, after firOne_3's 600 to 800 ms.
            animatorSet.play(firOne_3).before(firTwo_1);

            //第二次
            animatorSet.play(firTwo_1).with(firTwo_alpha_1);
            animatorSet.play(firTwo_2).with(firTwo_alpha_2);
            animatorSet.play(firTwo_3).with(firTwo_alpha_3);
            animatorSet.play(firTwo_4).with(firTwo_alpha_4);


            // Each reverse step starts 100 ms after the previous one ends: 900 to 1100, 1200 to
            // 1400, 1500 to 1700 and 1800 to 2000 ms, so one cycle lasts 2000 ms.
            animatorSet.play(firTwo_1).before(firTwo_2);
            animatorSet.play(firTwo_2).before(firTwo_3);
            animatorSet.play(firTwo_3).before(firTwo_4);

            animatorSet.setInterpolator(new AccelerateInterpolator(0.5f));
        }

        animatorSet.removeAllListeners();
        // cancel() reports onAnimationCancel before onAnimationEnd, so the flag set there stops
        // the restart. Otherwise the set starts again each time it ends while the view is visible.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                mCanceled = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mCanceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mCanceled || getVisibility() != View.VISIBLE) {
                    mCanceled = true;
                } else {
                    animation.start();
                }
            }
        });

        animatorSet.start();

        // The title step only runs when setAcitivty and showTitle(true) were both called before
        // this show.
        if (null != mAcitivty && mShowTitle) {
            checkTitle(getRoot());

            // A title bar that was not found, or is not visible, is replaced by a new
            // AlibabaTitleBarView.
            if (null == mTitle || mTitle.getVisibility() != View.VISIBLE) {
                mTitle = new AlibabaTitleBarView(getContext());
            }

            // A bar that is already in a view tree, such as one found by checkTitle, is left in
            // place; only a parentless one is added to this layout.
            if (null == mTitle.getParent()) {
                addView(mTitle);
            }

        }
    }

    private ViewGroup getRoot() {
        return (FrameLayout) mAcitivty.findViewById(android.R.id.content);
    }

    @Override
    public void showTitle(boolean isShow) {
        mShowTitle = isShow;
    }

    /**
     * Depth-first search from view for the first AlibabaTitleBarView, which is stored in mTitle.
     * It returns at once if a bar is already known and stops descending once one is found. Views
     * that are not ViewGroups are skipped before the type check.
     */
    private void checkTitle(View view) {
        if (null != mTitle) {
            return;
        }

        if (!(view instanceof ViewGroup)) {
            return;
        }

        if (view instanceof AlibabaTitleBarView) {
            mTitle = ((AlibabaTitleBarView) view);
            return;
        }

        ViewGroup root = (ViewGroup) view;

        for (int ii = 0; ii < root.getChildCount(); ii++) {
            View childView = root.getChildAt(ii);
            if (null == mTitle) {
                checkTitle(childView);
            }
        }
    }

    /**
     * Sets the flag and removes the listeners before end(), so ending the set cannot reach the
     * restart in onAnimationEnd. Before the first show builds the set, only the flag changes.
     */
    public void doActionEndRefreshingAnimation() {
        mCanceled = true;
        if (null != animatorSet) {
            animatorSet.removeAllListeners();
            animatorSet.end();
        }
    }

    /**
     * Builds one 200 ms step for view. name must be interpolator_y or interpolator_a, since no
     * other value produces an animator. isReverse swaps the start and end values, for example
     * rotationY from 360 to 0 instead of 0 to 360.
     */
    private ObjectAnimator createAnimator(View view, String name, int startDelay, boolean isReverse) {
        ObjectAnimator alphaAnim = null;
        if (name.equals(interpolator_y)) {
            alphaAnim = ObjectAnimator.ofFloat(view, name, isReverse ? 360 : 0, isReverse ? 0 : 360);
        } else if (name.equals(interpolator_a)) {
            alphaAnim = ObjectAnimator.ofFloat(view, name, isReverse ? 0.3f : 1f, isReverse ? 1f : 0.3f);
        }

        alphaAnim.setDuration(DURATION);
        alphaAnim.setStartDelay(startDelay);

        return alphaAnim;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Stops the looping set when the view leaves the window, so the listener no longer
        // restarts it.
        doActionEndRefreshingAnimation();
    }

    public void reset1688Loading() {
        // clearAnimation drops view Animations only; the rotationY and alpha set by the
        // ObjectAnimators are not reset here, only the drawables.
        mImage_1.clearAnimation();
        mImage_1.setImageResource(R.drawable.loading_shuzi_1);
        mImage_6.clearAnimation();
        mImage_6.setImageResource(R.drawable.loading_shuzi_6);
        mImage_8_1.clearAnimation();
        mImage_8_2.clearAnimation();
        mImage_8_1.setImageResource(R.drawable.loading_shuzi_8);
        mImage_8_2.setImageResource(R.drawable.loading_shuzi_8);
    }


    /**
     * Property names passed to ObjectAnimator, which resolves them to View.setRotationY and
     * View.setAlpha.
     */
    private static final String interpolator_y = "rotationY";
    private static final String interpolator_a = "alpha";
}
