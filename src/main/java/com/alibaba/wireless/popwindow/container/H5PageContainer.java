/*
 * Shows a pop-up window's content in a PopWebView that loads mUrl, and reports load progress back
 * to the window through mHandler. onCreate builds the view. onStart installs an activity-result
 * delegate and starts the load. The web client's callbacks then attach the view, trace the "Load
 * H5" stage, track events and post Event.APPEAR once the page reaches full progress. Between
 * onShow and onDismiss the container listens on EventBus, so the page can turn on back
 * interception or ask for a configurable error view. onDismiss undoes the delegate, the bus
 * registration and the keyboard observer, then destroys the view and clears mWebView.
 */
package com.alibaba.wireless.popwindow.container;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.taobao.windvane.standardmodal.WVStandardEventCenter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.actwindow.dispatch.ActivityResultDispatcher;
import com.alibaba.wireless.actwindow.util.KeyboardHeightChangeObserver;
import com.alibaba.wireless.actwindow.view.MWebViewClient;
import com.alibaba.wireless.actwindow.view.PopWebView;
import com.alibaba.wireless.actwindow.winevent.WindowEventCenter;
import com.alibaba.wireless.actwindow.winevent.WindowHashBridgeEvent;
import com.alibaba.wireless.popwindow.core.PopPageWindow;
import com.alibaba.wireless.popwindow.core.PopWindowConfig;
import com.alibaba.wireless.ut.DataTrack;
import com.alibaba.wireless.windvane.forwing.model.EventModel;
import com.alibaba.wireless.windvane.view.AliWebErrorView;
import com.alibaba.wireless.windvane.web.AliWebView;
import com.taobao.analysis.v3.Tracer;
import com.uc.webview.export.WebResourceError;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.WebView;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.HashMap;
import java.util.Map;

public class H5PageContainer extends DefaultPageContainer{
	private static final String TAG = "H5PageContainer";

	/**
	 * Holds the stage name only; the start and the finish calls use the same constant, so they
	 * open and close one traced stage.
	 */
	private @interface Stage {
		String LOAD_H5 = "Load H5";
	}

	/**
	 * Set in onCreate and set to null in onDismiss; getEventHash, getRenderHand and the error-view
	 * helpers all work on it.
	 */
	protected AliWebView mWebView;
	/**
	 * True after the page sent a "listenBack" event with isListen true; looseBack reads it to
	 * decide whether the page handles back.
	 */
	protected boolean mLossBack;
	/**
	 * Exists only while a dialog with an owner activity was created with softInputMode "adjust";
	 * onDismiss unsubscribes and clears it.
	 */
	private KeyboardHeightChangeObserver mKeyboardHeightChangeObserver;
	/**
	 * Built lazily once by getLoadFailedView and then reused for every later configuration of the
	 * error page.
	 */
	private AliWebErrorView loadFailedView;

	public H5PageContainer(String url, Handler handler, PopWindowConfig config){
		super(url, handler, config);
	}

	@Override
	public void onCreate(Activity activity, ViewGroup rootView) {
		super.onCreate(activity, rootView);

		// The view is built after the base setup, and it takes its tracing context from the
		// current span of _tracing.
		mWebView = createWebView(activity, rootView);
	}

	protected AliWebView createWebView(final Activity activity, ViewGroup rootView){
		final String activityName = activity.getClass().getSimpleName();
		// The current span's context is injected into a map and passed to the view's constructor,
		// so the view is built with this window's trace context.
		final PopWebView webView = new PopWebView(activity, Tracer.getInstance().injectContextToMap(_tracing.getSpan().context()));

        webView.getCoreView().setBackgroundColor(Color.TRANSPARENT);
		webView.setForbidProgressBar(true);
		webView.setIsPop(true);
		webView.setWebViewClient(new MWebViewClient(activity){
			// Start of the current load; onPageFinished reports the elapsed milliseconds, e.g.
			// started at 1000 and finished at 1350 gives "350". If no start was seen, the value
			// stays 0 and the report is the raw current time.
			private long mStartTime = 0;
			@Override
			public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
				super.onPageStarted(webView, url, bitmap);

				mStartTime = System.currentTimeMillis();
				// The view is attached as content as soon as loading starts, before the page has
				// finished.
				addRealContentView(webView);
				_tracing.getSpan().customStage(// 'onPageStart' for 'Load H5' stage
						Stage.LOAD_H5).start(null);
				DataTrack.getInstance().customEvent("Yacht_H5", "onPageStarted", "", url, null);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// This checks the outer PopWebView, not the callback's view. Finish callbacks that
				// arrive below 100 progress are ignored, so the stage finish, the tracking and
				// APPEAR happen only on the call made at full progress.
				if(webView.getProgress() != 100){
					return;
				}
				_tracing.getSpan().customStage(// 'onPageFinished' for 'Load H5' stage
						Stage.LOAD_H5).finish(null);
				DataTrack.getInstance().customEvent("Yacht_H5", "onPageFinished", String.valueOf(System.currentTimeMillis() - mStartTime), url, null);
				// The finish is traced and tracked even when finishing, but the layout and APPEAR
				// are skipped for a window that is going away.
				if(isFinishing()){
					return;
				}

				// The content layout is created and the view added to it before APPEAR is posted,
				// so the window appears with the page in place.
				createAndAttachContentLayout();
				addRealContentView(view);
				mHandler.sendEmptyMessage(PopPageWindow.Event.APPEAR);
			}

			@Override
			public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError error) {
				super.onReceivedError(webView, webResourceRequest, error);
				if (isFinishing()) {
					return;
				}
				// In strict mode, an error of the main frame posts Event.DISMISS.
				// Otherwise the failure is only traced and tracked, and the page stays up.
				if (mConfig.isStrictModel() && webResourceRequest.isForMainFrame()) {
					mHandler.sendEmptyMessage(PopPageWindow.Event.DISMISS);
				}

				// This runs for every reported error that is not skipped above, including
				// subresource errors, so any such error closes the "Load H5" stage as failed.
				_tracing.getSpan().customStage(// Indicates the failure on loading H5
						Stage.LOAD_H5).finish(null, "onReceivedError");

				Map<String,String> params = new HashMap<>();
				params.put("pageName", activityName);
				// The tracked message is the description, falling back to the numeric error code
				// when the description is empty.
				if (TextUtils.isEmpty(error.getDescription())) {
					params.put("errorMessage", String.valueOf(error.getErrorCode()));
				} else {
					params.put("errorMessage", String.valueOf(error.getDescription()));
				}

				DataTrack.getInstance().customEvent("Yacht_H5", "onReceivedError", "", webView.getUrl(), params);
			}

			@Override
			public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
				super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);

				if (isFinishing()) {
					return;
				}

				// HTTP errors end the stage as failed but never post Event.DISMISS, even in strict
				// mode.
				_tracing.getSpan().customStage(// Indicates the failure on loading H5
						Stage.LOAD_H5).finish(null, "onReceivedHttpError");

				Map<String, String> params = new HashMap<>();
				params.put("pageName", activityName);
				// The reason phrase is used when present, otherwise the status code, e.g. "404".
				// The event is tracked under the same "onReceivedError" name as network errors.
				if (TextUtils.isEmpty(webResourceResponse.getReasonPhrase())) {
					params.put("errorMessage", String.valueOf(webResourceResponse.getStatusCode()));
				} else {
					params.put("errorMessage", String.valueOf(webResourceResponse.getReasonPhrase()));
				}

				DataTrack.getInstance().customEvent("Yacht_H5", "onReceivedError", "", webView.getUrl(), params);
			}

		});
		return webView;
	}

	public void onDialogCreate(final Dialog dialog) {
		super.onDialogCreate(dialog);

		// Without an owner activity no keyboard observer is created, whatever softInputMode says.
		if(dialog.getOwnerActivity() == null){
			return;
		}
		if("adjust".equals(mConfig.getPropExtra().get("softInputMode"))){
			mKeyboardHeightChangeObserver = new KeyboardHeightChangeObserver(dialog.getOwnerActivity()) {
				@Override
				public void onKeyboardHeightChanged(int height) {
					// Moves the whole dialog up by the keyboard height, e.g. a 600 px keyboard
					// gives setY(-600), and height 0 puts it back at 0. Negative heights are
					// ignored.
					if(height >= 0 && dialog.getWindow() != null){
						dialog.getWindow().getDecorView().setY(-height);
					}
				}
			};
			mKeyboardHeightChangeObserver.subscribe();
		}
	}

	@Override
	public int getEventHash() {
		// Events for this window are keyed by the web view's hashCode; the close button of the
		// error view posts with the same value.
		return mWebView.hashCode();
	}

	@Override
	public Object getRenderHand() {
		return mWebView;
	}

	@Override
	public void onStart(Activity activity) {
		super.onStart(activity);

		// While started, activity results go to the web view. The delegate is global and is
		// cleared again in onDismiss.
		ActivityCompat.setPermissionCompatDelegate(new ActivityResultDispatcher(){
			@Override
			protected void onActivityResult(int requestCode, int resultCode, Intent data){
				if(mWebView != null){
					mWebView.onActivityResult(requestCode, resultCode, data);
				}
			}
		});
		renderContent();
	}

	@Override
	public void renderContent(){
		super.renderContent();

		// Each call loads mUrl from the start; onStart triggers the first load.
		mWebView.loadUrl(mUrl);
	}

	/**
	 * Receives events on the main thread only while registered, between onShow and onDismiss;
	 * events from other web views are ignored.
	 */
	@Subscribe(threadMode = ThreadMode.MainThread)
	public void onEvent(EventModel model){
		if(model.getIWVWebView() != mWebView){
			return;
		}

		if("listenBack".equals(model.getName())){
			String data = model.getDataString();
			// Missing data, data that does not parse to an object, or a missing isListen key all
			// leave mLossBack false.
			JSONObject setListen = data == null ? null : JSONObject.parseObject(data);
			mLossBack = setListen != null && setListen.containsKey("isListen") && setListen.getBoolean("isListen");
		} else if("AliLoadFailedHandler".equals(model.getName())){
			JSONObject param = JSONObject.parseObject(model.getDataString());
			// Missing data becomes an empty object, so title and subtitle are null and the
			// diagnosis entry defaults to shown.
			if(param == null){
				param = new JSONObject();
			}
			Boolean showNetDiagnosisEntry = param.getBoolean("showNetDiagnosisEntry");
			if(showNetDiagnosisEntry == null){
				showNetDiagnosisEntry = true;
			}
			configErrorView(
									param.getString("title"),
									param.getString("subtitle"),
									showNetDiagnosisEntry
							);
			showErrorView();
		}
	}

	@Override
	public boolean looseBack() {
		// When the page listens for back, it is sent "NativeBack" and the flag is returned to the
		// caller.
		if(mLossBack){
			WVStandardEventCenter.postNotificationToJS(mWebView, "NativeBack", null);
		}
		return mLossBack;
	}

	@Override
	public void onShow() {
		super.onShow();

		EventBus.getDefault().register(this);
	}

	@Override
	public void onDismiss() {
		// Teardown runs in this order: activity-result delegate, bus registration, keyboard
		// observer, then the web view itself.
		ActivityCompat.setPermissionCompatDelegate(null);

		// The check lets dismissal run even if onShow never registered this container.
		if(EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}

		if (mKeyboardHeightChangeObserver != null) {
			mKeyboardHeightChangeObserver.unSubscribe();
			mKeyboardHeightChangeObserver = null;
		}

		if (mWebView != null) {
			ViewGroup parent = (ViewGroup)mWebView.getParent();
			// The view is detached while it still has a parent, then destroyed and cleared.
			if (parent != null) {
				parent.removeView(mWebView);
			}
			mWebView.removeAllViews();
			mWebView.destroy();
			mWebView = null;
		}
	}

	/**
	 * 显示错误页面
	 */
	public void showErrorView() {
		// Shows whatever error page the view's UI model holds, which is the view from
		// getLoadFailedView once configErrorView has run.
		if(mWebView == null) {
			return;
		}
		if(mWebView.getWvUIModel() != null){
			mWebView.getWvUIModel().loadErrorPage();
		}
	}

	/**
	 * 隐藏错误页面
	 */
	public void hideErrorView() {
		if(mWebView.getWvUIModel() != null){
			mWebView.getWvUIModel().hideErrorPage();
		}
	}

	/**
	 * 重新加载页面
	 */
	public void reload() {
		if(mWebView != null) {
			mWebView.reload();
		}
	}

	/**
	 * Returns null when the web view is gone. The first call builds the error view and installs it
	 * in the web view's UI model, and later calls return the same instance.
	 */
	private AliWebErrorView getLoadFailedView() {
		if(mWebView == null) {
			return null;
		}
		if (loadFailedView == null) {
			loadFailedView = new AliWebErrorView(mWebView.getContext())
					.setOnRefreshListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Refresh starts the reload first and then hides the error page.
							reload();
							hideErrorView();
						}
					});
			loadFailedView.setOnCloseListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Close asks for the window to be dismissed by posting "PopupDismiss" keyed
					// with the web view's hashCode, which is the same key getEventHash returns.
					WindowHashBridgeEvent windowEvent = WindowHashBridgeEvent.newEvent(mWebView.hashCode(), "PopupDismiss", null);
					WindowEventCenter.getInstance().getBus().post(windowEvent);
				}
			});
			mWebView.getWvUIModel().setErrorView(loadFailedView.getView());
		}
		return loadFailedView;
	}

	/**
	 * Creates the error view on first use, then sets title, subtitle and the diagnosis entry
	 * through its chained setters.
	 */
	public void configErrorView(String title, String subtitle, boolean showDiagnosisEntrance) {
		getLoadFailedView().setTitle(title).setSubtitle(subtitle).showDiagnosisEntrance(showDiagnosisEntrance);
	}
}
