/*
 * Extends TUrlImageView to load images with a fade that plays once per window and with deferred
 * binding. setImageUrl records the URL and size. It decides whether to fade by checking a set of
 * URLs kept as a tag on the window's decor view. It then starts the load directly on the main
 * thread, or posts it through Handler_ from other threads. setOriginImageUrl goes through
 * ImageService instead: while the view is unmeasured it stores the URL and requests layout so that
 * onLayout binds it, and every layout pass ends by notifying the listener.
 */
package com.alibaba.wireless.image.phenix.view;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import com.alibaba.lite.R;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.image.ImageLoadedListener;
import com.alibaba.wireless.image.ImageService;
import com.alibaba.wireless.image.ImageServiceUtil;
import com.alibaba.wireless.image.NullImageService;
import com.alibaba.wireless.image.phenix.support.ImageServiceSupportByPhenix;
import com.alibaba.wireless.util.Handler_;
import com.taobao.application.common.ApmManager;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.HashSet;
import java.util.Set;

public class PhenixImageView extends TUrlImageView {
	private final static String TAG = "phenixImage";

	/**
	 * Pending URL for onLayout to bind through the image service; an empty string means nothing is
	 * pending.
	 */
	protected String originUrl;
	protected String baseUrl;
	protected String url;
	protected ImageService imageService;
	/**
	 * Requested size from the last setImageUrl call; 0 when it was never set.
	 */
	protected int width = 0;
	protected int height = 0;
	protected ImageLoadedListener listener;
	protected boolean hasFailed = false;

	public PhenixImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public PhenixImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PhenixImageView(Context context) {
		super(context);
		init();
	}
	
	private void init(){
		keepImageIfShownInLastScreen(true);
		setEnableLayoutOptimize(true);
	}
	
	public void setPlaceholderDrawable(Drawable drawable) {
		setPlaceHoldForeground(drawable);
	}

	public void setImageUrl(String url, int width, int height) {
		this.url = url;
		// GIF URLs turn auto sizing off, and this class never turns it back on, so a later non-GIF
		// URL on the same view keeps the flag.
		if (!TextUtils.isEmpty(url) && url.endsWith(".gif")) {
			setSkipAutoSize(true);
		}

		this.width = width;
		this.height = height;

		// Subclass hook, empty here, which runs before the fade decision and the load.
		setAfterLayout(width, height);
		
		// Decided on every call: a URL already shown in the same window loads without fading.
		setFadeIn(needAnim(getContext(),url));

		// Off the main thread the load is posted. The runnable reads this.url when it runs, so a
		// newer setImageUrl call made before then wins. Both paths skip the load when the context
		// or its application context is null.
		if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
			if (null != getContext() && null != getContext().getApplicationContext()) {
				super.setImageUrl(this.url);
			}
		} else {
			Handler_.getInstance().post(new Runnable() {
				@Override
				public void run() {
					if (null != getContext() && null != getContext().getApplicationContext()) {
						PhenixImageView.super.setImageUrl(PhenixImageView.this.url);
					}
				}
			});
		}
	}
	protected void setAfterLayout(int width, int height){

	}
	/**
	 * Only Activity and Application contexts are resolved to a window. Any other context type, a
	 * null context, a missing top activity, or the global sImageAnimEnable switch being off all
	 * give no fade.
	 */
	private boolean needAnim(Context context,String url){
		if(ImageServiceSupportByPhenix.sImageAnimEnable == false){
			return false;
		}
		if(context != null){
			Log.d("DXImageContext", "context:" + context.getClass().getName());
			if(context instanceof Activity){
				Activity activity = (Activity) context;
				return needAnimRootView(activity.getWindow().getDecorView(),url);
			} else if( context instanceof Application){
				// With an application context the window comes from the current top activity,
				// which need not be the one hosting this view.
				Activity activity = ApmManager.getTopActivity();
				if(activity == null){
					return false;
				}else{
					return needAnimRootView(activity.getWindow().getDecorView(),url);
				}
			}
		} else {
			Log.d("DXImageContext" ,"context: null");
		}
		return false;
	}
	/**
	 * Locks on the root view so that concurrent callers share one URL set per window, and replaces
	 * a tag that is missing or not a Set. Example: the first call with "a.jpg" records it and
	 * returns true; later calls with "a.jpg" on the same window return false.
	 */
	private boolean needAnimRootView(View rootView,String url){
		synchronized (rootView) {
		Object tag = rootView.getTag(R.id.IMAGE_FADE_IN);
		if(tag != null && tag instanceof Set){
			Set<String> container = (Set<String>)tag;
			if(container.contains(url)){
				//之前已经加载过url，不做动画
				return false;
			} else {
				//首次加载，做动画
				container.add(url);
				return true;
			}
		}else{
			//首次加载，创建记录容器并做动画
			Set<String> container = new HashSet<String>();
			rootView.setTag(R.id.IMAGE_FADE_IN,container);
			container.add(url);
			return true;
		}
		}
	}

	/**
	 * Null or empty URLs are ignored. Only a size of 0 by 0 counts as unmeasured; then the URL is
	 * kept and a layout is requested. Otherwise the URL binds now and any pending URL is cleared.
	 */
	public void setOriginImageUrl(String originUrl) {
		if (!TextUtils.isEmpty(originUrl)) {
			int width = ImageServiceUtil.getImageViewWidth(this);
			int height = ImageServiceUtil.getImageViewHeight(this);
			
			validImageService();
			if (0 == width && 0 == height){
				this.originUrl = originUrl;
				requestLayout();
			} else {
				this.originUrl = "";
				if (null != imageService){
					imageService.bindImage(this, originUrl, width, height);
				}
			}
		}
	}

	public void setPlaceholderImageResId(int resId) {
		setPlaceHoldImageResId(resId);
	}

	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
							int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		// While the view is still 0 by 0, the URL binds at screen size and originUrl is kept, so a
		// later layout with a real size binds again. Once measured, it binds at that size and the
		// URL is cleared. A null service returns before onFinalImageSet.
		if (!TextUtils.isEmpty(originUrl)) {
			int width = ImageServiceUtil.getImageViewWidth(this);
			int height = ImageServiceUtil.getImageViewHeight(this);
			validImageService();

			if (null == imageService) {
				return; // ignore
			}
			if (0 == width && 0 == height) {
				DisplayMetrics display = this.getResources().getDisplayMetrics();
				int screenHeight = display.heightPixels;
				int screenWidth = display.widthPixels;
				imageService.bindImage(this, this.originUrl, screenWidth, screenHeight);
			} else {
				imageService.bindImage(this, this.originUrl, width, height);
				originUrl = "";
			}
		}
		// Runs on every layout, whether or not a URL was pending.
		onFinalImageSet();
	}

	public void onFinalImageSet() {
		if (null != listener) {
			listener.updateParentBackground(null);
		}
	}

	/**
	 * Queried again on each call while the service is null or a NullImageService, so a service
	 * registered later is picked up.
	 */
	protected void validImageService() {
		if (null == imageService || imageService instanceof NullImageService) {
			imageService = ServiceManager.get(ImageService.class);
		}
	}

}
