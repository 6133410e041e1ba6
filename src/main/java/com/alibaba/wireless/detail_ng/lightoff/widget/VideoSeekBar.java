/*
 * Draws a horizontal track with rounded ends and an optional round thumb, and turns touches into
 * progress values reported through SlideChangeListener. Colours and sizes come from
 * VerticalSeekBar styled attributes: the track is defaultSize thick at rest and grows to touchSize
 * while touched. ACTION_DOWN cancels any pending shrink and shows the thumb, and each move maps x
 * to progress. UP, CANCEL or OUTSIDE posts a task that two seconds later animates the thickness
 * back over 500 ms and hides the thumb. setProgress is ignored during a drag, so outside updates
 * do not fight the finger.
 */
package com.alibaba.wireless.detail_ng.lightoff.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.alibaba.lite.R;
import com.alibaba.wireless.util.DisplayUtil;

public class VideoSeekBar extends View {

    /**
     * onDraw divides progress by this, so it is the scale for every drawn position.
     */
    private int maxProgress = 100;
    private int progress = 30;
    /**
     * True maps the left edge to 0 and the right to maxProgress; false reverses both touch mapping
     * and drawing.
     */
    private boolean orientation = true;
    private Paint paint;
    private Context context;
    private int width;
    private int height;
    /**
     * Shared by touch handling and onDraw: touches write the finger x, then onDraw overwrites it
     * with the x derived from progress.
     */
    private int locationX;
    private boolean isMove = false;
    /**
     * False from ACTION_DOWN until the gesture ends; setProgress checks it.
     */
    private boolean isDragFinish = true;
    private int unSelectColor;
    private int selectColor;
    private int defaultSize = 0;
    private int touchSize = 0;
    /**
     * Pixels by which the thumb diameter exceeds the track thickness, also added to the
     * wrap-content height.
     */
    private int thumbBeyoundSize = 4;
    private SlideChangeListener listener;
    /**
     * Zero means unset, and onMeasure then uses touchSize plus the thumb overhang.
     */
    private int seekBarHeight = 0;
    /**
     * The thickness actually drawn, animated between touchSize and defaultSize.
     */
    private int mInnerProgressHeightPx;
    private ValueAnimator animator;
    private Handler mHandler;
    private Runnable delayTask;
    private boolean isIndicatorShow = false;
    private int indicatorColor;

    public void setUnSelectColor(int unSelectColor) {
        this.unSelectColor = unSelectColor;
    }

    public void setSelectColor(int selectColor) {
        this.selectColor = selectColor;
    }

    public void setDefaultSize(int defaultSize) {
        this.defaultSize = defaultSize;
    }

    public void setTouchSize(int touchSize) {
        this.touchSize = touchSize;
    }

    public void setSeekBarHeight(int seekBarHeight) {
        // Accepted only when larger than touchSize; any other value is ignored and the previous
        // one kept.
        if (seekBarHeight > 0 && seekBarHeight > touchSize) {
            this.seekBarHeight = seekBarHeight;
        }
    }

    private void setInnerProgressHeight(int size) {
        this.mInnerProgressHeightPx = size;
    }


    public VideoSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);
        // Each attribute falls back to a resource colour or a dp size when absent; the progress
        // default of 0 replaces the field's initial 30.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.VerticalSeekBar, defStyleAttr, 0);
        progress = array.getInteger(R.styleable.VerticalSeekBar_progress, 0);
        maxProgress = array.getInteger(R.styleable.VerticalSeekBar_max, 100);
        unSelectColor = array.getColor(R.styleable.VerticalSeekBar_barbg, getContext().getResources().getColor(R.color.unselect_background));
        selectColor = array.getColor(R.styleable.VerticalSeekBar_progressbg, getContext().getResources().getColor(R.color.select_background));
        indicatorColor = array.getColor(R.styleable.VerticalSeekBar_indicatorbg, getContext().getResources().getColor(R.color.indicator_background));
        defaultSize = array.getDimensionPixelSize(R.styleable.VerticalSeekBar_defaultSize, DisplayUtil.dipToPixel(1));
        touchSize = array.getDimensionPixelSize(R.styleable.VerticalSeekBar_touchSize, DisplayUtil.dipToPixel(6));
        array.recycle();
        init(context);
    }

    public VideoSeekBar(Context context) {
        this(context, null);
    }

    public VideoSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context) {
        this.context = context;
        paint = new Paint();
        // Starts at resting thickness; Handler() binds to the constructing thread's looper, which
        // later runs the delayed shrink.
        mInnerProgressHeightPx = defaultSize;
        mHandler = new Handler();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Only AT_MOST is adjusted. For example, a touchSize of 18 px gives 22 px, capped by the
        // parent's limit; EXACTLY and UNSPECIFIED keep the given size.
        if (heightMode == MeasureSpec.AT_MOST) {
            int realHeight = touchSize + thumbBeyoundSize;
            if (seekBarHeight > 0) {
                heightSize = Math.min(seekBarHeight, heightSize);
            } else {
                heightSize = Math.min(realHeight, heightSize);
            }
        }
        // Cached for the hit test, the x-to-progress ratio and drawing.
        width = widthSize;
        height = heightSize;
        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A touch that starts outside the bounds returns false, so the view does not take
                // the gesture.
                if (!isClickProgress(ev)) {
                    return false;
                }
                isDragFinish = false;
                cancelDelayTask();
                // Listeners are removed before cancel so the cancelled animation's end callback
                // cannot hide the thumb or shrink the track under the finger.
                if (animator != null) {
                    animator.removeAllListeners();
                    animator.cancel();
                    animator = null;
                }
                // Keeps parent containers from intercepting the rest of the gesture.
                getParent().requestDisallowInterceptTouchEvent(true);
                isIndicatorShow = true;
                setInnerProgressHeight(touchSize);
                if (listener != null) {
                    listener.onStart(this, progress);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isClickProgress(ev)) {
                    return false;
                }
                getParent().requestDisallowInterceptTouchEvent(true);
                cancelDelayTask();
                isMove = true;
                // Re-expands if a move arrives while the thickness is at some other value.
                if (mInnerProgressHeightPx != touchSize) {
                    isIndicatorShow = true;
                    setInnerProgressHeight(touchSize);
                }
                locationX = (int) ev.getX();
                // The ratio is x, less half the thickness, over the track length, held within 0..1.
                // For example, width 300, thickness 18 and x 150 give 0.5, so progress is 50 of 100.
                float moveProgress = (float) (locationX - mInnerProgressHeightPx / 2) / (width - mInnerProgressHeightPx);
                moveProgress = Math.max(0f, Math.min(1f, moveProgress));
                if (!orientation) {
                    //moveProgress为滑动了多少百分比
                    progress = maxProgress - (int) (maxProgress * moveProgress);
                } else {
                    progress = (int) (maxProgress * moveProgress);
                }
                if (listener != null) {
                    listener.onProgress(this, progress);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // The shrink is scheduled on every release, inside the bounds or not.
                cancelDelayTask();
                startDelayTask();
                isDragFinish = true;
                // A release outside the bounds reports onStop with the last progress and returns
                // false.
                if (!isClickProgress(ev)) {
                    if (listener != null) {
                        listener.onStop(this, progress);
                    }
                    isMove = false;
                    return false;
                }
                getParent().requestDisallowInterceptTouchEvent(true);
                // A tap without movement jumps to the tap position, then sends onProgress and
                // onStop in that order; after a drag only onStop is sent, since each move already
                // sent onProgress.
                if (!isMove) {
                    locationX = (int) ev.getX();
                    float upProgress = (float) (locationX - mInnerProgressHeightPx / 2) / (width - mInnerProgressHeightPx);
                    upProgress = Math.max(0f, Math.min(1f, upProgress));
                    if (!orientation) {
                        //upProgress为滑动了多少百分比
                        progress = maxProgress - (int) (maxProgress * upProgress);
                    } else {
                        progress = (int) (maxProgress * upProgress);
                    }
                    if (listener != null) {
                        listener.onProgress(this, progress);
                        listener.onStop(this, progress);
                    }
                    isMove = false;
                    invalidate();
                } else {
                    if (listener != null) {
                        listener.onStop(this, progress);
                    }
                    isMove = false;
                }
                break;
            // Ends the gesture like a release but leaves progress as it was.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                isDragFinish = true;
                isMove = false;
                if (listener != null) {
                    listener.onStop(this, progress);
                }
                cancelDelayTask();
                startDelayTask();
                break;
            default:
                break;
        }
        return true;
    }

    private void cancelDelayTask() {
        if (mHandler != null && delayTask != null) {
            mHandler.removeCallbacks(delayTask);
            delayTask = null;
        }
    }

    /**
     * 2000 ms after release the shrink animation starts, unless a new touch cancels it first.
     */
    private void startDelayTask() {
        if (mHandler != null) {
            delayTask = this::startAnimate;
            mHandler.postDelayed(delayTask, 2000);
        }
    }

    private void startAnimate() {
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
            animator = null;
        }
        // Animates thickness from touchSize down to defaultSize, redrawing each frame; the end
        // listener hides the thumb and sets the final size exactly.
        animator = ValueAnimator.ofInt(touchSize, defaultSize);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.setDuration(500);
        animator.addUpdateListener(animation -> {
            int showSize = (int) animation.getAnimatedValue();
            setInnerProgressHeight(showSize);
            invalidate();
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isIndicatorShow = false;
                setInnerProgressHeight(defaultSize);
                invalidate();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    /**
     * Bounds test in view coordinates, with the edges counted as inside.
     */
    private boolean isClickProgress(MotionEvent ev) {
        return ev.getY() >= 0 && ev.getY() <= height && ev.getX() >= 0 && ev.getX() <= width;
    }


    @Override
    protected void onDraw(Canvas canvas) {

        // moveX is how far the progress end can travel between the cap centres. For example, width
        // 300, thickness 18 and progress 50 of 100 give (int)(282 × 0.5) + 9 = 150.
        int moveX = width - mInnerProgressHeightPx;
        float progressPercent;
        if (!orientation) {
            progressPercent = (float) (maxProgress - progress) / maxProgress;
        } else {
            progressPercent = (float) progress / maxProgress;
        }
        locationX = (int) (moveX * progressPercent) + mInnerProgressHeightPx / 2;
        // Keeps the progress end no further right than the right cap's centre.
        if (locationX >= width - mInnerProgressHeightPx / 2) {
            locationX = width - mInnerProgressHeightPx / 2;
        }

        // Paint keeps its default fill style, so each 180-degree arc fills a half disc in a square
        // one thickness wide; the left cap spans 90 to 270 degrees.
        RectF leftRectF = new RectF(0, (height / 2) - mInnerProgressHeightPx / 2, mInnerProgressHeightPx, (height / 2) + mInnerProgressHeightPx / 2);
        if (progress <= 0) {
            paint.setColor(unSelectColor);
            canvas.drawArc(leftRectF, 90, 180, false, paint);
        } else {
            paint.setColor(unSelectColor);
            canvas.drawArc(leftRectF, 90, 180, false, paint);
            paint.setColor(selectColor);
            canvas.drawArc(leftRectF, 90, 180, false, paint);
        }

        RectF rightRectF = new RectF(width - mInnerProgressHeightPx, (height / 2) - mInnerProgressHeightPx / 2, width, (height / 2) + mInnerProgressHeightPx / 2);
        // The right cap takes the select colour only at full progress.
        if (progress >= maxProgress) {
            paint.setColor(unSelectColor);
            canvas.drawArc(rightRectF, 270, 180, false, paint);
            paint.setColor(selectColor);
            canvas.drawArc(rightRectF, 270, 180, false, paint);
        } else {
            paint.setColor(unSelectColor);
            canvas.drawArc(rightRectF, 270, 180, false, paint);
        }

        //矩形部分
        paint.setColor(unSelectColor);
        float left = mInnerProgressHeightPx / 2;
        float top = (height / 2) - mInnerProgressHeightPx / 2;
        float right = width - mInnerProgressHeightPx / 2;
        float bottom = (height / 2) + mInnerProgressHeightPx / 2;
        // The background bar runs between the cap centres; the guard skips it when the view is no
        // wider than the thickness.
        if (left < right) {
            canvas.drawRect(left, top, right, bottom, paint);
        }
        // The selected bar runs from the left cap centre to locationX.
        if (progress > 0) {
            paint.setColor(selectColor);
            left = mInnerProgressHeightPx / 2;
            top = (height / 2) - mInnerProgressHeightPx / 2;
            right = locationX;
            bottom = (height / 2) + mInnerProgressHeightPx / 2;
            if (right > left) {
                canvas.drawRect(left, top, right, bottom, paint);
            }
        }
        if (isIndicatorShow) {
            // The thumb is thickness plus 4 px across and centred on locationX, but held inside
            // the view. For example, radius 11 keeps its centre between 11 and width minus 11.
            float indicatorSize = mInnerProgressHeightPx + thumbBeyoundSize;
            float radious = indicatorSize / 2;
            float indicatorX;
            if (locationX < radious) {
                indicatorX = radious;
            } else if (locationX > width - radious) {
                indicatorX = width - radious;
            } else {
                indicatorX = locationX;
            }
            paint.setColor(indicatorColor);
            canvas.drawCircle(indicatorX, height / 2, radious, paint);
        }

        canvas.save();
        canvas.restore();
        super.onDraw(canvas);
    }

    /**
     * Ignored mid-drag so playback updates do not move the bar under the finger; values outside
     * 0..maxProgress are dropped, not clamped.
     */
    public void setProgress(int mProgress) {
        if (!isDragFinish) {
            return;
        }
        if (height == 0) {
            height = getMeasuredHeight();
        }
        if (mProgress >= 0 && mProgress <= maxProgress) {
            this.progress = mProgress;
            invalidate();
        }

    }

    public int getProgress() {
        return this.progress;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Does not redraw or rescale progress; the next draw uses the new ratio.
     */
    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    public void setOnSlideChangeListener(SlideChangeListener listener) {
        this.listener = listener;
    }

    /**
     * onStart fires on a down inside the bounds, onProgress on each move and on a tap, and onStop
     * once at each gesture end.
     */
    public interface SlideChangeListener {
        void onStart(VideoSeekBar seekBar, int progress);

        void onProgress(VideoSeekBar seekBar, int progress);

        void onStop(VideoSeekBar seekBar, int progress);
    }
}
