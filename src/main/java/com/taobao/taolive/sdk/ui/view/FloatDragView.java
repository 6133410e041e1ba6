/*
 * A FrameLayout that follows the finger once a touch has moved past a small threshold, and
 * otherwise treats the press as a tap by calling the listener kept by setOnClickListener.
 * onTouchEvent writes raw touch coordinates, shifted up by the visible frame's top offset, into
 * shared fields. updateViewPosition reads those fields to move the view, and on a release after a
 * drag absorbToEdge animates the view to the nearer side edge. add places the view in a parent
 * using getParams and remove takes it out again. The attach flag lets a running edge animation
 * stop once the view has left its window.
 */
package com.taobao.taolive.sdk.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.alibaba.lite.R;
import com.taobao.taolive.sdk.utils.AndroidUtils;
import com.taobao.taolive.sdk.utils.DensityUtil;

public class FloatDragView extends FrameLayout {

    protected int mWidth;
    protected int mHeight;

    /**
     * Default for every margin attribute missing from XML, and also the inset that absorbToEdge
     * leaves from the left or right screen edge.
     */
    protected final int margin = DensityUtil.dip2px(getContext(), 9);
    protected int marginRight;
    protected int marginTop;
    protected int marginLeft;
    protected int marginBottom;

    protected int gravity = Gravity.TOP | Gravity.END;

    protected View.OnClickListener mClickListener;

    /**
     * Read from the dragEnabled attribute, defaulting to true; when false, onTouchEvent swallows
     * move events before they can start a drag.
     */
    protected boolean dragEnabled; //控制是否可拖动

    /**
     * Set and cleared by the attach and detach callbacks; isAttached() also requires a parent.
     */
    private boolean isAttached = false;

    public FloatDragView(final Context context) {
        this(context, null);
    }

    public FloatDragView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatDragView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
        // Stored squared so onTouchEvent can compare it with a squared distance without a square
        // root; if 9 dip were 27 px, interval is 729, and a move of (20, 20) gives 800 > 729,
        // which starts a drag.
        interval = Math.pow(DensityUtil.dip2px(getContext(), 9), 2);
        // Screen size is read once here, so these final fields do not follow later size changes
        // such as rotation.
        screenWidth = AndroidUtils.getScreenWidth(getContext());
        screenHeight = AndroidUtils.getScreenHeight(getContext());
    }

    private void initAttributes(AttributeSet attrs) {
        TypedArray arr = getContext().obtainStyledAttributes(attrs, R.styleable.FloatDragView);
        try {
            // getLayoutDimension yields either a pixel size or the MATCH_PARENT/WRAP_CONTENT
            // constants; these values are only used by getParams.
            mWidth = arr.getLayoutDimension(R.styleable.FloatDragView_android_layout_width, LayoutParams.WRAP_CONTENT);
            mHeight = arr.getLayoutDimension(R.styleable.FloatDragView_android_layout_height, LayoutParams.WRAP_CONTENT);
            marginRight = arr.getDimensionPixelSize(R.styleable.FloatDragView_android_layout_marginRight, margin);
            marginLeft = arr.getDimensionPixelSize(R.styleable.FloatDragView_android_layout_marginLeft, margin);
            marginTop = arr.getDimensionPixelSize(R.styleable.FloatDragView_android_layout_marginTop, margin);
            marginBottom = arr.getDimensionPixelSize(R.styleable.FloatDragView_android_layout_marginBottom, margin);
            gravity = arr.getInt(R.styleable.FloatDragView_android_gravity, gravity);
            dragEnabled = arr.getBoolean(R.styleable.FloatDragView_dragEnabled, true);
        } finally {
            arr.recycle();
        }
    }

    public void setDragEnabled(boolean dragEnabled) {
        this.dragEnabled = dragEnabled;
    }

    public boolean getDragEnabled(){
        return dragEnabled;
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        mClickListener = l;
    }

    public LayoutParams getParams() {
        LayoutParams params = new LayoutParams(mWidth, mHeight);
        params.setMargins(marginLeft, marginTop, marginRight, marginBottom);
        params.gravity = Gravity.TOP | Gravity.END;
        return params;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While dragging is off, moves are consumed without moving the view, so nothing reaches
        // views behind this one; a tap still fires the click on the up event.
        if(!dragEnabled && event.getAction() == MotionEvent.ACTION_MOVE){
            return true;
        }
        // The top of the visible display frame is taken as the status bar height, so y is measured
        // from below it, in the same space as getY().
        Rect rect = new Rect();
        getWindowVisibleDisplayFrame(rect);
        int statusBarHeight = rect.top;
        x = event.getRawX();
        y = event.getRawY() - statusBarHeight;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mStartX = mTouchX = x;
                mStartY = mTouchY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                if (isDrag) {
                    updateViewPosition();
                } else {
                    // Only the move that crosses the threshold sets isDrag, and that move does not
                    // shift the view; later moves do.
                    isDrag = (Math.pow(mStartX - x, 2) + Math.pow(mStartY - y, 2) > interval);
                }
                break;
            case MotionEvent.ACTION_UP:
                // 如果产生拖动动作,则更新位置并到吸附动作
                if (isDrag) {
                    updateViewPosition();
                    absorbToEdge();
                } else {
                    // 未拖动时,若抬起点与按下点的偏移不超过view的宽高,则调用onClick回调.
                    if (Math.abs(x - mStartX) <= getWidth() && Math.abs(y - mStartY) <= getHeight()) {
                        if (mClickListener != null) {
                            mClickListener.onClick(this);
                        }
                    }
                }
                isDrag = false;
                break;
            default:
                // Cancel and any other action end a drag without snapping to an edge or clicking.
                isDrag = false;
                break;
        }
        return true;
    }

    /**
     * Moves the view by the finger's change since the last event. Y is clamped to between 160 dip
     * from the top and drawableWidth above the bottom, while X is not clamped. For example, a view
     * at y 500 with the finger going from 300 to 340 gets tmpY 540.
     */
    protected void updateViewPosition() {
        float tmpY = getY() + y - mTouchY;
        if (tmpY > screenHeight - drawableWidth) {
            //如果超过界限，让其保持在最低端
            tmpY = screenHeight - drawableWidth;
        } else if (tmpY < DensityUtil.dip2px(getContext(), 160)) {
            tmpY = DensityUtil.dip2px(getContext(), 160);
        }

        if (tmpY < 0) {
            tmpY = 0;
        }

        // setX and setY work through translation, so the view's layout position and margins stay
        // as they were.
        setX(getX() + x - mTouchX);
        setY(tmpY);
        // Storing the current point makes the next call apply only the new delta instead of the
        // whole distance from the press.
        mTouchX = x;
        mTouchY = y;
    }

    //检测拖动或是点击的临界值
    protected final double interval;
    //开始时的X,Y
    protected float mStartX, mStartY;
    //上次事件的X,Y
    protected float mTouchX, mTouchY;
    //当前事件的X,Y
    protected float y, x;
    //是否正在拖动
    protected boolean isDrag = false;
    //屏幕宽高
    protected final int screenWidth;
    protected final int screenHeight;

    //拖动时距屏幕底部预留的高度
    protected final int drawableWidth = DensityUtil.dip2px(getContext(), 80);

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        isAttached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        isAttached = false;
        super.onDetachedFromWindow();
    }

    /**
     * Both are needed: the flag alone stays true until the detach callback runs, even though the
     * view may already have lost its parent.
     */
    public boolean isAttached(){
        return isAttached && getParent() != null;
    }

    /**
     * Chooses a side by comparing the view centre with half the screen width, then animates X over
     * 500 ms with deceleration. For example, on a 1080 px screen a 200 px wide view at x 700 has
     * centre 800 >= 540, so it slides to 1080 - 200 - margin. A view whose X is at or past the
     * screen width is left where it is.
     */
    public void absorbToEdge() {
        float currentX = getX();
        float target;
        float width = getWidth();
        float center = width / 2 + currentX;//当前悬浮球的中心x坐标
        //判断吸附到左侧还是右侧
        if (center < (float) screenWidth / 2) {
            //往左侧吸附,目标x为margin
            target = margin;
            ValueAnimator animator = ValueAnimator.ofFloat(getX(), target);
            animator.setDuration(500);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    // If the view is detached mid-animation, the animation stops and the view
                    // jumps straight to the target.
                    if(!isAttached()){
                        animator.cancel();
                        setX(margin);
                    } else {
                        setX((Float) valueAnimator.getAnimatedValue());
                    }

                }
            });
            animator.start();
        } else if (getX() < screenWidth && center >= (float) screenWidth / 2) {
            target = screenWidth - getWidth() - margin;
            ValueAnimator animator = ValueAnimator.ofFloat(getX(), target);
            animator.setDuration(500);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    if(!isAttached()){
                        animator.cancel();
                        setX(screenWidth - getWidth() - margin);
                    } else {
                        setX((Float) valueAnimator.getAnimatedValue());
                    }
                }
            });
            animator.start();
        }
    }


    /**
     * A null root does nothing; bringToFront makes the view draw above siblings added earlier.
     */
    public void add(ViewGroup root) {
        if (root != null) {
            root.addView(this, getParams());
            bringToFront();
        }
    }

    public void remove() {
        // Any Throwable from the removal is caught and only printed, so callers never see a
        // failure.
        try {
            ViewParent parent = getParent();
            if(parent instanceof ViewGroup){
                ((ViewGroup)parent).removeView(this);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
