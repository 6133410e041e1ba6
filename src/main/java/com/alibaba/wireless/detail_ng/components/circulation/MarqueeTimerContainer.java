/*
 * Hosts a ViewSwitcher inflated from a layout and rotates its two children on a HandlerTimer. Each
 * tick asks the MarqueeAdapter to fill the hidden next child for a running index, then shows it
 * with a 34 dp slide-up animation. setMarqueeAdapter makes the adapter the view factory and starts
 * the timer, and setTimeInterval rebuilds the timer at a new period. Attach, detach, focus and
 * visibility callbacks share the single mTimer, pausing, resuming or destroying it. canMarquee can
 * switch off both the timer and the animations.
 */
package com.alibaba.wireless.detail_ng.components.circulation;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.ViewSwitcher;

import com.alibaba.lite.R;
import com.alibaba.wireless.util.DisplayUtil;
import com.taobao.uikit.utils.HandlerTimer;

public class MarqueeTimerContainer extends LinearLayout {

    private ViewSwitcher vsSwitch;
    /**
     * Static, so an adapter's animation time written by one container is seen by every container.
     * The animations read it only when init builds them.
     */
    private static int anim_duration = 500;
    private MarqueeAdapter mAadpter;
    private Context mContext;
    private LayoutInflater mInflater;
    protected HandlerTimer mTimer;

    /**
     * Tick period in ms. It is replaced by a positive adapter getMarqueeTime or by
     * setTimeInterval.
     */
    private int timeInterval = 2000;
    /**
     * Assumed true until the first focus callback, so a freshly shown view can start ticking.
     */
    protected boolean mHasWindowFocus = true;
    protected boolean mHasWindowDetached = false;

    /**
     * Tick counter, passed to the adapter as the item index; the adapter wraps it by list size.
     */
    private int mgsIndexSel = 0;
    private boolean canMarquee = true;

    public MarqueeTimerContainer(Context context) {
        super(context);
        init(context, null, -1);
    }

    public MarqueeTimerContainer(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context, attributeSet, -1);
    }

    public MarqueeTimerContainer(Context context, AttributeSet attributeSet, int styleId) {
        super(context, attributeSet, styleId);
        init(context, attributeSet, styleId);
    }

    private void init(Context context, AttributeSet attrs, int styleId) {
        this.mContext = context;

        LayoutInflater.from(context).inflate(R.layout.marquee_container, this);
        vsSwitch = (ViewSwitcher) findViewById(R.id.marq_switcher);

        // Slide distance: the incoming child moves from h down to 0 and the outgoing one from 0 to
        // -h, so text scrolls upward.
        int h = DisplayUtil.dipToPixel(34);

        Log.e("Home", "switch height : " + h);

        animationTop = new TranslateAnimation(0, 0, h, 0);
        animationTop.setFillAfter(false);
        animationTop.setDuration(anim_duration);
        vsSwitch.setInAnimation(animationTop);

        animationBottom = new TranslateAnimation(0, 0, 0, -h);
        animationBottom.setFillAfter(false);
        animationBottom.setDuration(anim_duration);
        vsSwitch.setOutAnimation(animationBottom);
    }

    private TranslateAnimation animationTop;
    private TranslateAnimation animationBottom;

    public void setCanMarquee(boolean canMarquee) {
        this.canMarquee = canMarquee;
        // Disabling stops and drops the timer and clears the animations, so any later switch is
        // instant. Enabling only restores the animations; a timer is rebuilt on the next
        // onTimerStart or setTimeInterval.
        if (canMarquee == false) {
            if (mTimer != null) {
                mTimer.stop();
            }
            mTimer = null;
            if (vsSwitch != null) {
                vsSwitch.setInAnimation(null);
                vsSwitch.setOutAnimation(null);
            }
        } else {
            if (vsSwitch != null) {
                vsSwitch.setInAnimation(animationTop);
                vsSwitch.setOutAnimation(animationBottom);
            }
        }
    }

    /**
     * 设置适配器
     */
    public void setMarqueeAdapter(MarqueeAdapter aadpter) {
        if (this.mAadpter != aadpter) {
            this.mAadpter = aadpter;
        }

        // Passing the same adapter again still re-runs initWithAdapter and rebuilds both children;
        // a null adapter is stored but skips initialisation.
        if (this.mAadpter != null) {// 存在adapter 才可初始化 啊
            initWithAdapter();
        }
    }

    /**
     * 获得适配器
     */
    public MarqueeAdapter getAadpter() {
        return mAadpter;
    }

    /**
     * 设置展示的时间 间隔
     */
    public void setTimeInterval(int timeInterval) {
        this.timeInterval = timeInterval;
        // 先移除之前的定时业务
        onTimerStop();
        onTimerDestroy();
        // 发起新的定时业务
        mgsIndexSel = 0;
        // Shows item 0 immediately instead of after a full period. With canMarquee false no timer
        // is made, so only this first item appears.
        onTicket();
        if (canMarquee) {
            mTimer = new HandlerTimer(timeInterval, new Runnable() {
                @Override
                public void run() {
                    onTicket();
                }
            });
        }

        if (mTimer != null) {
            mTimer.start();
        }
    }

    /**
     * 初始化
     */
    protected void initWithAdapter() {
        // 先移除之前的定时业务
        onTimerStop();
        onTimerDestroy();
        // Clearing first matters because setFactory asks the factory for the switcher's two
        // children; without it, views from the old adapter would remain.
        vsSwitch.removeAllViews();
        // 设定view工厂，由adapter创建 vsSwitch 的子view
        mInflater = LayoutInflater.from(mContext);
        vsSwitch.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                return mAadpter.onCreateView(mInflater, vsSwitch);
            }
        });

        int timeInterval = mAadpter.getMarqueeTime();
        // Non-positive values keep the current period; TitleMarqueeAdapter returns 0 by default,
        // so 2000 stays until setTimeInterval.
        if (timeInterval > 0) {
            this.timeInterval = timeInterval;
        }

        int animattionIntval = mAadpter.getMarqueeAnimationTime();
        if (animattionIntval > 0) {
            // Same rule for the animation time: 0 or less keeps 500.
            MarqueeTimerContainer.anim_duration = animattionIntval;
        }
        onTimerStart();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility != View.VISIBLE) {
            // Pauses rather than destroys, so onTimerStart can resume the same timer.
            onTimerStop();
        } else {
            if (isShown() && mHasWindowFocus) {
                onTimerStart();
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        mHasWindowFocus = hasWindowFocus;
        if (isShown() && mHasWindowFocus) {
            onTimerStart();
        } else {
            onTimerStop();
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (isShown() && mHasWindowFocus) {
            onTimerStart();
        } else {
            onTimerStop();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mHasWindowDetached = false;
        // Detach destroyed the timer, so this call builds a new one and shows the next item.
        onTimerStart();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mHasWindowDetached = true;
        // Destroys rather than pauses, releasing the timer while off-window.
        onTimerDestroy();
    }

    /*
     * 下面暴露出来的方法，供页面重写
     */
    protected void onTimerStart() {
        // Without an adapter there is nothing to fill, so the start is skipped.
        if (mAadpter == null) {
            return;
        }

        if (mTimer == null && canMarquee) {
            mTimer = new HandlerTimer(timeInterval, new Runnable() {
                @Override
                public void run() {
                    onTicket();
                }
            });
        }

        // Every start or resume advances one item at once; e.g. regaining focus twice shows two
        // new items.
        onTicket();

        if (mTimer != null) {
            mTimer.start();
        }
    }

    protected void onTimerStop() {

        if (mTimer != null) {
            mTimer.pause();
        }
    }

    protected void onTimerDestroy() {

        if (mTimer != null) {
            mTimer.stop();
            mTimer = null;
        }
    }

    /*
     * 注意 1.单条广告时，不要每个周期都去做update 才判断ViewSwitcher中View是否为空
     */
    private void onTicket() {
        // With an interval of Integer.MAX_VALUE, only index 0 and index 1 are shown; from index 2
        // on, ticks do nothing.
        if (mgsIndexSel > 1 && timeInterval == Integer.MAX_VALUE) {
            return;
        }

        // The hidden child is filled before showNext, so the slide-in reveals the new content.
        View mView = vsSwitch.getNextView();
        if (mView == null) {
            return;
        }
        mAadpter.onUpdateView(mView, mgsIndexSel);
        // Wraps back to 0 on int overflow, so the adapter never receives a negative index.
        if (++mgsIndexSel < 0) {// 每个周期执行1次 处理index 自增；
            mgsIndexSel = 0;
        }
        vsSwitch.showNext();
    }

    /**
     * 根据图片容器的子view(textview)的宽度，调整视图切换器的容器的宽度 宽度使用wrap_content，可以自适应自身子view的宽度，但是字幕切换过程中会晃动，
     * 看上去就是会晃动；需要根据子view动态调整宽度 ViewSwitcher vsSwitch
     * vsSwitch.getCurrentView() == TextView
     */
    private void adjustViewSwitcherWidth() {
        if (vsSwitch == null) {
            return;
        }
        View currentChild = vsSwitch.getCurrentView();
        if (currentChild == null) {
            return;
        }
        // UNSPECIFIED lets the child report its natural width; e.g. text measuring 120 px sets the
        // switcher width to 120.
        currentChild.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        int curWidth = currentChild.getMeasuredWidth();
        ViewGroup.LayoutParams vsLayoutParams = vsSwitch.getLayoutParams();
        vsLayoutParams.width = curWidth;
        vsSwitch.setLayoutParams(vsLayoutParams);
    }
}
