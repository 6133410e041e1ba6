/*
 * Shows a pop-up window's content as a Weex 2 component rendered from mUrl. onCreate initializes
 * Weex, builds render options from the configured size and the URL's query, and may add a white
 * splash view. onStart renders and, for a ComponentActivity, observes the lifecycle so that resume
 * and pause reach the component. onDismiss destroys the component and removes the observer.
 * getEventHash prefers a hash tag stored on the component's instance and falls back to the
 * container's own hash.
 */
package com.alibaba.wireless.popwindow.container;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.app.ComponentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.alibaba.wireless.popwindow.core.PopPageWindow;
import com.alibaba.wireless.popwindow.core.PopWindowConfig;
import com.alibaba.wireless.weex2.Weex2Init;
import com.alibaba.wireless.weex2.container.component.Weex2RecycleComponent;
import com.taobao.android.weex_framework.ui.ISplashView;

import io.unicorn.adapter.UnicornAdapterJNI;

import java.util.HashMap;
import java.util.Map;

public class Weex2Container extends DefaultPageContainer implements LifecycleObserver {
	protected Weex2RecycleComponent weexComponent;
	protected View mRootView;
	/**
	 * Kept from onStart so onDismiss can remove the lifecycle observer from the same activity.
	 */
	private Activity mActivity;

	public Weex2Container(String url, Handler handler, PopWindowConfig config) {
		super(url, handler, config);
	}

	public void onCreate(Activity activity, ViewGroup rootView) {
		super.onCreate(activity, rootView);

		Weex2Init.initWeex();

		Map<String, String> options = new HashMap<>();
		// Size is passed as decimal text, e.g. a width of 300 becomes "300".
		options.put("width", mConfig.getWidth() + "");
		options.put("height", mConfig.getHeight() + "");
		Uri uri = Uri.parse(mUrl);
		// "texture" and "image" pass through; any other value, including none, selects "surface".
		String renderMode = uri.getQueryParameter("renderMode");
		if ("texture".equals(renderMode)) {
			options.put("wxRenderMode", "texture");
		} else if ("image".equals(renderMode)) {
			options.put("wxRenderMode", "image");
		} else {
			options.put("wxRenderMode", "surface");
		}
		// Set only for the exact value "0"; otherwise the option is left out.
		if("0".equals(uri.getQueryParameter("wx_opaque"))) {
			options.put("wx_opaque", "0");
		}
		weexComponent = new Weex2RecycleComponent(activity, options);
		// The white splash is used unless heightRatio is exactly "1.0", so "1" or no value still
		// gets it.
		if (!"1.0".equals(uri.getQueryParameter("heightRatio"))) {
			weexComponent.setSplashView(new ISplashView() {
				@Override
				public View createSplashView(Context context, Bundle options) {
					FrameLayout root = new FrameLayout(context);
					root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
					root.setBackgroundColor(Color.WHITE);
					return root;
				}

				@Override
				public void transitionToFlutter(Runnable runnable) {
					// The splash hands over at once by running the callback directly, with no
					// transition of its own.
					runnable.run();
				}
			});
		}
	}

	public void onStart(Activity activity) {
		super.onStart(activity);

		// Rendering happens before the observer is added; activities that are not a
		// ComponentActivity never get resume or pause forwarded.
		renderContent();
		mActivity = activity;
		if (activity instanceof ComponentActivity) {
			((ComponentActivity) activity).getLifecycle().addObserver(this);
		}
	}

	@OnLifecycleEvent(value = Lifecycle.Event.ON_RESUME)
	public void onResume() {
		if (weexComponent != null) {
			weexComponent.onResume();
		}
	}

	@OnLifecycleEvent(value = Lifecycle.Event.ON_PAUSE)
	public void onPause() {
		if (weexComponent != null) {
			weexComponent.onPause();
		}
	}

	public void renderContent() {
		super.renderContent();

		// Without the native library no view is created, and Event.DISMISS is posted, as on a
		// strict-mode H5 error.
		if(UnicornAdapterJNI.instance().libraryLoaded()) {
			mRootView = weexComponent.createView();
			addRealContentView(mRootView);
			weexComponent.renderByUrl(mUrl, null, null);
		} else {
			mHandler.sendEmptyMessage(PopPageWindow.Event.DISMISS);
		}
	}

	@Override
	public void onDismiss() {
		// Called unconditionally, so it relies on onCreate having built the component.
		weexComponent.destroy();
		if (mActivity instanceof ComponentActivity) {
			((ComponentActivity) mActivity).getLifecycle().removeObserver(this);
		}
	}

	@Override
	public int getEventHash() {
		// Falls back to the container's own hashCode while the component, its instance or the
		// "AliMUSWindvaneWebview_HASHCODE" tag is missing; otherwise the tag is cast to int.
		if(weexComponent == null || weexComponent.getMUSInstance() == null || weexComponent.getMUSInstance().getTag("AliMUSWindvaneWebview_HASHCODE") == null){
			return hashCode();
		}else{
			return (int)weexComponent.getMUSInstance().getTag("AliMUSWindvaneWebview_HASHCODE");
		}
	}

	@Override
	public Object getRenderHand() {
		return weexComponent;
	}

}
