/*
 * Rotates through adapter-supplied items in a ViewSwitcher, sliding the next view up into place on
 * each timer tick. An adapter set through setMarqueeAdapter supplies the views, the item binding
 * and optional timing, and initWithAdapter resets the switcher and restarts the timer. The timer
 * is created lazily. It is paused when the view is hidden or loses window focus, and resumed when
 * the view is shown with focus again. On detach it is destroyed, so the next start rebuilds it
 * from the current interval. mgsIndexSel is the running item index passed to the adapter.
 */
package com.alibaba.wireless.widget.title;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.ViewSwitcher;

import com.alibaba.lite.R;
import com.alibaba.wireless.util.DisplayUtil;
import com.taobao.uikit.utils.HandlerTimer;

public class MarqueeTimerContainer extends LinearLayout {

	private ViewSwitcher         vsSwitch;
	private LiveMarqueeAdapter	mAadpter;
	
	private Context 		mContext;
	private LayoutInflater  mInflater;
	protected HandlerTimer  mTimer;
	
	private int timeInterval = 2000;
	/**
	 * Static, so a positive animation time from any instance's adapter changes the duration every
	 * instance uses when it next builds its animations.
	 */
	private static int anim_duration = 500;
	
	protected boolean mHasWindowFocus = true;
	protected boolean mHasWindowDetached = false;
	/**
	 * Index of the item bound on the next tick; it only grows, and wraps back to 0 if the
	 * increment overflows.
	 */
	private int mgsIndexSel = 0;
	
	public MarqueeTimerContainer(Context context) {
		super(context);
		init(context, null, -1);
	}

	public MarqueeTimerContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, -1);
	}

	public MarqueeTimerContainer(Context context, AttributeSet attrs,
			int defStyleAttr) { 
		super(context, attrs, defStyleAttr);
		init(context, attrs, defStyleAttr);
	}

	private void init(Context context, AttributeSet attr, int defStyleAttr) {
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.marquee_container, this);
		vsSwitch = (ViewSwitcher) findViewById(R.id.marq_switcher);
	}

	public void setMarqueeAdapter(LiveMarqueeAdapter adapter) {
		if (mAadpter != adapter) {
			mAadpter = adapter;
		}
		if (mAadpter != null) {
			initWithAdapter();
		}
	}
	
	public void setIconRed(){
		mAadpter.redIcon();
		// Rebinds the pending next view with index 1 so the adapter's red-icon state shows without
		// waiting for a tick; nothing is rebound when the switcher has no next view yet.
		View nextView = vsSwitch.getNextView();
		if (nextView == null) {
			return;
		}
		mAadpter.onUpdateView(nextView, 1);
	}
	
	public LiveMarqueeAdapter getAadpter(){
		return mAadpter;
	}
	
	public void setTimeInterval(int timeInterval){
		this.timeInterval = timeInterval;
		// Discarding the old timer and restarting from index 0 with an immediate tick makes the
		// new interval take effect at once, not after the old timer's next firing.
		onTimerStop();
		onTimerDestroy();
		mgsIndexSel = 0; 
		onTicket();
		mTimer = new HandlerTimer(timeInterval, new Runnable() {
			@Override
			public void run() {
				onTicket();
			}
		});
		mTimer.start();
	}
	
	protected void initWithAdapter() {
		onTimerStop();
		onTimerDestroy();
		vsSwitch.reset();
		mgsIndexSel = 0; 
		// The factory below must go onto an empty switcher, because ViewSwitcher.setFactory adds
		// its two child views right away.
		vsSwitch.removeAllViews();
		mInflater = LayoutInflater.from(mContext);
		vsSwitch.setFactory(new ViewSwitcher.ViewFactory() {
			@Override
			public View makeView() {
				return mAadpter.onCreateView(mInflater, vsSwitch);
			}
		});
		int marqueeTime = mAadpter.getMarqueeTime();
		// Zero or negative values from the adapter keep the current interval (2000 by default) and
		// the current animation duration.
		if(marqueeTime > 0){
			timeInterval = marqueeTime;
		}
		int marqueeAnimationTime = mAadpter.getMarqueeAnimationTime();
		if(marqueeAnimationTime > 0){
			anim_duration = marqueeAnimationTime;
		}
		onTimerStart();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// 必须等它inflate完成后
		int switcher_height = DisplayUtil.dipToPixel(34);
		Log.e("Home", "switch height : " + switcher_height);
		// The incoming view starts one switcher height (34 dp converted to pixels) below and
		// slides to 0, while the outgoing one moves up by the same height; anim_duration is read
		// once here, so later changes don't alter these animation objects.
		TranslateAnimation inAnim = new TranslateAnimation(0, 0, switcher_height, 0);
		inAnim.setFillAfter(false);
		inAnim.setDuration(anim_duration);
		vsSwitch.setInAnimation(inAnim);
		TranslateAnimation outAnim = new TranslateAnimation(0, 0, 0, -switcher_height);
		outAnim.setFillAfter(false);
		outAnim.setDuration(anim_duration);
		vsSwitch.setOutAnimation(outAnim);
	}
	
	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		// Hiding only pauses; showing resumes only when the view is actually shown and the window
		// has focus.
		if(visibility != View.VISIBLE){
			onTimerStop();
		}else{
			if(isShown() && mHasWindowFocus){
				onTimerStart();
			}
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		mHasWindowFocus = hasWindowFocus;
		if( isShown() && mHasWindowFocus  ){
			onTimerStart();
		}else{
			onTimerStop();
		}
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		if(isShown() && mHasWindowFocus ) {
			onTimerStart();
		}else{
			onTimerStop();
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		mHasWindowDetached = false;
		onTimerStart();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mHasWindowDetached = true;
		// Destroyed rather than paused, so re-attaching builds a fresh timer with the current
		// timeInterval.
		onTimerDestroy();
	}

	protected void onTimerStart() {
		if (mAadpter == null) {
			return;
		}
		if (mTimer == null) {
			mTimer = new HandlerTimer(timeInterval, new Runnable() {
				@Override
				public void run() {
					onTicket();
				}
			});
		}
		// Each start ticks once immediately, so resuming after a pause advances one item at once.
		onTicket();
		mTimer.start();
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

	private void onTicket() {
		// After stopAnimator sets the interval to Integer.MAX_VALUE and the adapter has data,
		// advancing stops after two items. Index 0 is bound at the reset and index 1 on the next
		// tick, which leaves mgsIndexSel at 2, and every later tick returns here.
		if (mgsIndexSel > 1){
			if (timeInterval == Integer.MAX_VALUE && mAadpter.getData() != null && mAadpter.getData().size() > 0) {
				return;
			}
		}
		View nextView = vsSwitch.getNextView();
		if (nextView == null) {
			return;
		}
		mAadpter.onUpdateView(nextView, mgsIndexSel);
		if (++mgsIndexSel < 0) {
			mgsIndexSel = 0;
		}
		vsSwitch.showNext();
	}

	public Config getConfig() {
		return config;
	}

	public void setConfig(Config config) {
		this.config = config;
		if (mAadpter != null)
		{
			// Only an adapter present now receives the config; an adapter set later does not get
			// it from here.
			mAadpter.setConfig(config);
		}
	}
	
	private Config config;

}
