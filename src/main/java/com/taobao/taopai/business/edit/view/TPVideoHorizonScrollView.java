/*
 * Hosts a horizontally scrollable video timeline. init builds one row with a half-screen blank
 * spacer, a clip-area view one thumbnail wide per keyframe, and a second half-screen spacer, so
 * both ends of the clip area can be scrolled to the middle of the screen. While a finger is down,
 * each scroll change becomes a ratio giving the clip-area position under the screen centre, which
 * is passed to the listener. When no finger is down, slideViewTo moves the scroll from outside.
 * The touching flag, set in onTouchEvent, keeps these two directions from feeding back into each
 * other.
 */
package com.taobao.taopai.business.edit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.alibaba.lite.R;
import com.taobao.taopai.utils.TPViewUtil;
import com.taobao.tixel.api.android.TimelineThumbnailer;

public class TPVideoHorizonScrollView extends HorizontalScrollView {

    /**
     * The only direct child of this scroller, holding the spacers and the clip area. It is
     * recreated on every init.
     */
    private LinearLayout contentContainer;

    private TPVideoClipAreaView clipAreaView;
    private View leftSpaceView;
    private View rightSpaceView;

    public IHorizonScrollListener scrollListener;

    /**
     * When true, onInterceptTouchEvent returns false, so child views keep gestures that would
     * otherwise become scrolls.
     */
    private boolean mDisableInterceptTouchEvent;

    public void setScrollListener(IHorizonScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public TPVideoHorizonScrollView(Context context) {
        super(context);
    }

    public TPVideoHorizonScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TPVideoHorizonScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Must run before slideViewTo or any touch-driven scroll, because those dereference
     * clipAreaView without checking it.
     */
    public void init(TimelineThumbnailer thumbnailer, int totalVideoDuration, int dragStep, TPVideoClipAreaView.VideoClipAreaChangedListener videoClipAreaChangedListener) {
        FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentContainer = new LinearLayout(getContext());
        contentContainer.setOrientation(LinearLayout.HORIZONTAL);
        contentContainer.setLayoutParams(contentParams);
        // HorizontalScrollView accepts only one child and throws on a second addView, so calling
        // init again first clears the old row.
        this.removeAllViews();
        this.addView(contentContainer);

        leftSpaceView = new View(getContext());
        leftSpaceView.setBackgroundColor(0xFFFFFF);
        LinearLayout.LayoutParams leftParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentContainer.addView(leftSpaceView, leftParams);
        // A half-screen lead-in means scroll position 0 puts the clip area's left edge under the
        // screen centre.
        leftSpaceView.setMinimumWidth(getScreenWidth() / 2);

        // Integer division: a duration of 10000 with dragStep 1000 gives 10 keyframes, and with a
        // 60px thumbnail dimension the clip area is 600px wide. A dragStep of 0 throws
        // ArithmeticException.
        int keyFrameCount = totalVideoDuration / dragStep;
        int dragLayoutWidth = getContext().getResources().getDimensionPixelSize(R.dimen.taopai_text_timeline_image_size) * keyFrameCount;
        clipAreaView = new TPVideoClipAreaView(getContext());
        LinearLayout.LayoutParams overlayParmas = new LinearLayout.LayoutParams(dragLayoutWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        contentContainer.addView(clipAreaView, overlayParmas);
        clipAreaView.setClipAreaChangedListener(videoClipAreaChangedListener);

        clipAreaView.setMaxClipDuration(totalVideoDuration);
        clipAreaView.setDuration(thumbnailer, totalVideoDuration, keyFrameCount);

        clipAreaView.initClipAreaOverlay(dragLayoutWidth, 3000);

        rightSpaceView = new View(getContext());
        rightSpaceView.setBackgroundColor(0xFFFFFF);
        LinearLayout.LayoutParams rightParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The matching trailing spacer lets the maximum scroll put the clip area's right edge
        // under the screen centre.
        rightSpaceView.setMinimumWidth(getScreenWidth() / 2);
        contentContainer.addView(rightSpaceView, rightParams);
    }

    /**
     * drag layout show drag range based on start and end position
     */
    public void showDragOverlayRange(int startPosition, int endPosition) {
        if (clipAreaView != null) {
            clipAreaView.showDragOverlayRange(startPosition, endPosition);
        }
    }

    /**
     * hide clip area overlay
     */
    public void hideDragOverlay() {
        if (clipAreaView != null) {
            clipAreaView.hideClipAreaOverlay();
        }
    }

    public void showInitDragOverlay(int position) {
        if (clipAreaView != null) {
            clipAreaView.showInitClipAreaOverlay(position);
        }
    }

    private boolean touching;

    /**
     * scroll to the given fraction of the clip area width, unless the user is touching the view
     *
     * @param ratio fraction of the clip area width to scroll to
     */
    public void slideViewTo(float ratio) {
        // Programmatic scrolls are ignored while the user is dragging, so they don't fight the
        // finger.
        if (touching) {
            return;
        }
        // Before layout the width is 0, and every ratio would map to scroll 0.
        if (clipAreaView.getWidth() == 0) {
            return;
        }
        // With the 600px clip area, a ratio of 0.25 scrolls to 150. Given the half-screen lead-in
        // and a scroller starting at the screen's left edge, that puts the point 150px into the
        // clip area at the screen centre.
        final int dragX = (int) (clipAreaView.getWidth() * ratio);
        // Posting queues the scroll on the UI thread's message queue, so it runs after work
        // already pending there.
        this.post(new Runnable() {
            @Override
            public void run() {
                TPVideoHorizonScrollView.this.smoothScrollTo(dragX, 0);
            }
        });
    }

    public void disableInterceptTouchEvent() {
        mDisableInterceptTouchEvent = true;
    }

    public void enableInterceptTouchEvent() {
        mDisableInterceptTouchEvent = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !mDisableInterceptTouchEvent && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A new gesture is refused until the clip area reports its keyframes filled. Returning
        // false on ACTION_DOWN means this view receives none of that gesture's later events.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (clipAreaView != null && !clipAreaView.isKeyFrameFilled()) {
                return false;
            }
        }
        // Down, move and pointer events mark touching. Only up or cancel clears it, so a fling
        // that follows ACTION_UP runs with touching false.
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP
                || action == MotionEvent.ACTION_CANCEL) {
            touching = false;
        } else {
            touching = true;
        }
        // Called for every touch event that gets this far, not just the first one.
        if (scrollListener != null) scrollListener.onVideoClipTouched();
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Only finger-driven scrolls are reported. Scrolls from slideViewTo or a fling happen with
        // touching false and are not echoed back.
        if (!touching) return;
        int width = clipAreaView.getWidth();
        int[] location = new int[2];
        clipAreaView.getLocationInWindow(location);
        // x is the distance from the clip area's left edge in the window to the screen centre. For
        // example, with a 1080px screen and the clip area at 390, x is 150, and with a width of
        // 600 the ratio is 0.25. Over the spacers the ratio falls below 0 or above 1.
        int x = getScreenWidth() / 2 - location[0];
        if (scrollListener != null) scrollListener.onScrollChanged(1.0f * x / width);
    }

    @Override
    public void fling(int velocityX) {
        // Divides the platform fling velocity by 1000, for example 5000 becomes 5.
        super.fling(velocityX / 1000);
    }

    @Deprecated
    private int getScreenWidth() {
        return TPViewUtil.getScreenWidth(getContext());
    }

    /**
     * Callbacks for ratios from finger-driven scrolling and for every accepted touch on the
     * timeline.
     */
    public interface IHorizonScrollListener {

        void onScrollChanged(float ratio);

        void onVideoClipTouched();

    }
}
