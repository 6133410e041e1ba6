/*
 * Slides a content view up from below the screen over an activity's content while fading in a
 * translucent black veil, and slides it back down on dismissal. addToActivity attaches this frame
 * at twice the screen height, first removing any earlier frame tagged with this class, and
 * addContentView parks the child one screen height down through its top margin. show either
 * animates at once or, while the child's height is still unknown, waits for the next global layout
 * to measure it, clamp it in checkHeight and call show again. unShow reverses the slide and fade,
 * hides the keyboard and reports onDismiss once the slide-down ends.
 */
package com.alibaba.wireless.detail_ng.components.bottombar.item.favtag;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.alibaba.lite.R;
import com.alibaba.wireless.util.DisplayUtil;
import com.alibaba.wireless.util.Handler_;

/**
 * 弹出框
 */
public class FavTagPopUpView extends FrameLayout {
    /**
     * Shared duration in milliseconds for the slide-up, the slide-down and both veil fades, so
     * they start and finish together.
     */
    public static final int ANIMOTORTIME = 300; //默认动画时间 300ms

    /**
     * Height of the activity's android.R.id.content view, read at layout; the child slides down to
     * this Y to leave the visible area.
     */
    private int mFrameHeight;
    /**
     * Y the child ends at when shown, computed in checkHeight as content height minus child height
     * so the child's bottom meets the bottom of the content area.
     */
    private float upEnd;
    /**
     * 0 means not yet measured, which makes show wait for a layout pass instead of animating.
     */
    private int mMainViewHeight;

    /**
     * Set while show waits for measurement, so the layout callback knows to call show again.
     */
    private boolean mHasUp = false;
    private boolean mOutsideTouchable = true;

    private View mChild;
    private OnDismissListener mListener;
    private Activity detailActivity;
    /**
     * A value of 0 makes checkHeight ignore the measured height and use 60% of the screen height
     * instead.
     */
    private int tagSize = 0; //tag 个数

    /**
     * 设置高度
     */
    public void setContentHeight(int tagSize, boolean isMoreThanSize) {
        this.tagSize = tagSize;
        // isMoreThanSize overrides the count with 0, which selects the fixed 60%-of-screen height
        // in checkHeight.
        if (isMoreThanSize) {
            this.tagSize = 0;
        }
    }

    /**
     * 标签
     */
    public FavTagPopUpView(Context context, Activity detailActivity, int tagSize, boolean isMoreThanSize) {
        super(context);
        this.detailActivity = detailActivity;
        setContentHeight(tagSize, isMoreThanSize);
    }

    public FavTagPopUpView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 必须先交给activity
     *
     * @param activity
     */
    public void addToActivity(final Activity activity) {
        // show tags the view with this class, so this lookup finds a frame left from an earlier
        // popup and detaches it before the new one is added.
        View view = activity.getWindow().getDecorView().findViewWithTag(FavTagPopUpView.class);
        if (view != null) {
            //保证只有一个，避免重复添加
            ViewGroup group = (ViewGroup)view.getParent();
            group.removeView(view);
        }
        // The frame is twice the screen height, so the child, parked one screen height down, stays
        // inside it while it slides.
        activity.addContentView(this, getParams());
        setBackgroundColor(getContext().getResources().getColor(R.color.transparent));
        // Clicks reach this frame only where the child doesn't consume them, so tapping the veil
        // dismisses when outside touch is allowed.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOutsideTouchable) {
                    unShow();
                }
            }
        });
    }

    /**
     * 设置可否点击外部取消
     */
    public void setOutsideTouchable(boolean touchable) {
        mOutsideTouchable = touchable;
    }

    /**
     * 是否可点击外部取消
     */
    public boolean isOutsideTouchable() {
        return mOutsideTouchable;
    }

    /**
     * 设置内容
     */
    public void addContentView(View mainView) {
        mChild = mainView;
        addView(mainView, getChildParams());
    }

    public void setOnDismissListener(OnDismissListener listener) {
        mListener = listener;
    }

    public void removeContentView() {
        // Resetting the height makes the next show measure whatever content is added next.
        mMainViewHeight = 0;
        removeView(mChild);
    }

    /**
     * Sets the child's layout height to its measured height, or to 60% of the screen when tagSize
     * is 0, and derives upEnd; with a height of 0 the child is untouched and upEnd equals the
     * content height, below the visible area.
     */
    private void checkHeight() {
        //根据内容和设置，判断实际高度
        if (mMainViewHeight > 0) {
            LayoutParams params = (LayoutParams) mChild.getLayoutParams();
            if (params == null) {
                params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            }
            // Worked case: on a 2200 px screen, 2200 * 0.6 = 1320 px, and with a 2000 px content
            // area upEnd becomes 2000 - 1320 = 680.
            if (tagSize == 0) {
                mMainViewHeight = (int)(DisplayUtil.getScreenHeight() * 0.6);
            }
            int h = params.height = mMainViewHeight;
            mChild.setLayoutParams(params);
            //计算页面动画结束时，layout的上偏移值
            upEnd = mFrameHeight - h;
        } else {
            //计算页面动画结束时，layout的上偏移值
            upEnd = mFrameHeight - mMainViewHeight;
        }
    }

    private LayoutParams getChildParams() {
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Starting one screen height down keeps the child out of sight until the first slide-up
        // moves its Y.
        params.topMargin = DisplayUtil.getScreenHeight();
        return params;
    }

    private LayoutParams getParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.getScreenHeight() * 2);
    }

    /**
     * 显示layout
     */
    public void show() {
        // The tag lets a later addToActivity find and replace this frame.
        setTag(getClass());
        setVisibility(View.VISIBLE);
        // With the height known the child animates now; otherwise it is measured on the next
        // layout pass, and the callback calls show again after checkHeight.
        if (mMainViewHeight > 0) {
            up();
            showBackgroundColorStr(true);
        } else {
            //触发height的测量赋值
            registerViewChange();
            requestLayout();
            mHasUp = true;
        }
    }

    /**
     * 监听下一次布局，取得高度后移除监听
     */
    private void registerViewChange() {
        // The listener removes itself first so later layout passes don't measure or show again.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Reads the content height through the activity given to the four-argument
                // constructor.
                mFrameHeight = detailActivity.findViewById(android.R.id.content).getHeight();
                mMainViewHeight = mChild.getMeasuredHeight();
                Log.d("ViewHeight", "mMainViewHeight: " + mMainViewHeight);
                // A measured height above 0 lets the second show below take the animating branch.
                checkHeight();
                //如果没有被阻断
                if (mHasUp) {
                    show();
                    mHasUp = false;
                }
            }
        });
    }

    /**
     * 向上移动展开
     */
    private void up() {
        // Starts from the child's current Y, so a show during a slide-down continues from wherever
        // the child is.
        ObjectAnimator animator = ObjectAnimator.ofFloat(mChild, "Y", mChild.getY(), upEnd);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.setDuration(ANIMOTORTIME);
        animator.start();
    }

    /**
     * 隐藏layout
     */
    public void unShow() {
        // The slide-down, veil fade-out and keyboard hiding run together in one task posted
        // through Handler_.
        Handler_.getInstance().post(new Runnable() {
            @Override
            public void run() {
                down();
                showBackgroundColorStr(false);
                if (detailActivity != null){
                    hideKeyboard(detailActivity);
                }
            }
        });
    }

    /**
     * 向下移动消失
     */
    private void down() {
        // Slides back to the content height, just below the visible area.
        ObjectAnimator animator = ObjectAnimator.ofFloat(mChild, "Y", mChild.getY(), mFrameHeight);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                //动画结束后隐藏，并通知消失
                setVisibility(View.GONE);
                // The listener hears of dismissal only once the full slide has ended and the view
                // is gone.
                if (mListener != null) {
                    mListener.onDismiss();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.setDuration(ANIMOTORTIME);
        animator.start();
    }

    /**
     * Animates the veil through setBackgroundColorStr, the setter ObjectAnimator finds for the
     * BackgroundColorStr property; visibility is forced on so the fade-out can be seen until down
     * hides the frame.
     */
    private void showBackgroundColorStr(boolean isShow) {
        setVisibility(View.VISIBLE);
        ObjectAnimator animator;
        if (isShow) {
            animator = ObjectAnimator.ofObject(this, "BackgroundColorStr", new AlphaColorEvaluator(), "#00000000", "#7F000000");
        } else {
            animator = ObjectAnimator.ofObject(this, "BackgroundColorStr", new AlphaColorEvaluator(), "#7F000000", "#00000000");
        }
        animator.setInterpolator(new AccelerateInterpolator());
        animator.setDuration(ANIMOTORTIME);
        animator.start();
    }

    public void setBackgroundColorStr(String color) {
        // Empty strings are ignored; any other value must be a format Color.parseColor accepts.
        if (!TextUtils.isEmpty(color)) {
            super.setBackgroundColor(Color.parseColor(color));
        }
    }

    /**
     * 处理颜色值变化的估值器，只对第一个分量做渐变，其余分量沿用起始值
     */
    public static class AlphaColorEvaluator implements TypeEvaluator {
        @Override
        public Object evaluate(float fraction, Object startValue, Object endValue) {
            String startColor = (String)startValue;
            String endColor = (String)endValue;
            int startRa16 = Integer.parseInt(startColor.substring(1, 3), 16);
            int startGa16 = Integer.parseInt(startColor.substring(3, 5), 16);
            int startBa16 = Integer.parseInt(startColor.substring(5, 7), 16);
            int startAa16 = Integer.parseInt(startColor.substring(7, 9), 16);
            int endRa16 = Integer.parseInt(endColor.substring(1, 3), 16);
            int red;

            // Moves toward the end value in either direction; the int cast truncates, so the end
            // value is reached only at fraction 1.
            if (startRa16 > endRa16) {
                red = (int)(startRa16 - fraction * (Math.abs(startRa16 - endRa16)));
            } else {
                red = (int)(startRa16 + fraction * (Math.abs(startRa16 - endRa16)));
            }

            String converColorAlphaA = getHexString(red);
            String converColorAlphaR = getHexString(startGa16);
            String converColorAlphaG = getHexString(startBa16);
            String converColorAlphaB = getHexString(startAa16);
            return "#" + converColorAlphaA + converColorAlphaR + converColorAlphaG + converColorAlphaB;
        }

        /**
         * Pads single digits so every pair stays two characters: 10 becomes "0a".
         */
        private String getHexString(int color) {
            String colorStr = Integer.toHexString(color);
            if (colorStr.length() == 1) {
                colorStr = "0" + colorStr;
            }
            return colorStr;
        }
    }


    /**
     * 消失的接口监听
     */
    public interface OnDismissListener {
        void onDismiss();
    }


    public void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager)    activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View focusView = activity.getCurrentFocus();
        // Nothing happens when no view in the activity holds focus, since the window token comes
        // from the focused view.
        if (focusView != null) {
            imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
        }
    }


}
