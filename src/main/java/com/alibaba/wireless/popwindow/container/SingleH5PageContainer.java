/*
 * Shows a pop-up window's content in a SingleWebView taken from SingleWebViewProvider by the
 * "singleWebScene" extra, rather than a new view each time. The load, trace and APPEAR flow
 * follows the page callbacks as in the plain H5 container. Only main-frame errors are handled,
 * with no tracking, and "listenBack" is the only page event. renderContent attaches a view that
 * has already loaded without loading it again. onDismiss tells the page "SingleWebClose" and
 * detaches the view without destroying it.
 */
package com.alibaba.wireless.popwindow.container;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.taobao.windvane.standardmodal.WVStandardEventCenter;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.actwindow.dispatch.ActivityResultDispatcher;
import com.alibaba.wireless.actwindow.util.KeyboardHeightChangeObserver;
import com.alibaba.wireless.actwindow.view.MWebViewClient;
import com.alibaba.wireless.actwindow.view.SingleWebView;
import com.alibaba.wireless.actwindow.view.SingleWebViewProvider;
import com.alibaba.wireless.popwindow.core.PopPageWindow;
import com.alibaba.wireless.popwindow.core.PopWindowConfig;
import com.alibaba.wireless.ut.DataTrack;
import com.alibaba.wireless.windvane.forwing.model.EventModel;
import com.taobao.analysis.v3.Tracer;
import com.uc.webview.export.WebResourceError;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebView;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

public class SingleH5PageContainer extends DefaultPageContainer{
	private static final String TAG = "SingleH5PageContainer";

	private @interface Stage {
		String LOAD_H5 = "Load H5";
	}

	/**
	 * Obtained in onCreate; onDismiss sets it to null only when it was attached to a parent.
	 */
	protected SingleWebView mWebView;
	protected boolean mLossBack;
	private KeyboardHeightChangeObserver mKeyboardHeightChangeObserver;

	public SingleH5PageContainer(String url, Handler handler, PopWindowConfig config){
		super(url, handler, config);
	}

	@Override
	public void onCreate(Activity activity, ViewGroup rootView) {
		super.onCreate(activity, rootView);

		mWebView = createWebView(activity, rootView);
	}

	protected SingleWebView createWebView(final Activity activity, ViewGroup rootView){
		String singleWebScene = mConfig.getPropExtra().get("singleWebScene");

		// The provider picks the view by the scene extra; the outer context and mUrl are set on it
		// before the client is installed.
		final SingleWebView webView = SingleWebViewProvider.getWebView(singleWebScene, activity, Tracer.getInstance().injectContextToMap(_tracing.getSpan().context()));
		webView.setOuterContext(activity);
		webView.setCurrentUrl(mUrl);

        webView.getCoreView().setBackgroundColor(Color.TRANSPARENT);
		webView.setForbidProgressBar(true);
		webView.setIsPop(true);
		webView.setWebViewClient(new MWebViewClient(activity){
			private long mStartTime = 0;
			@Override
			public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
				super.onPageStarted(webView, url, bitmap);

				mStartTime = System.currentTimeMillis();
				addRealContentView(webView);
				_tracing.getSpan().customStage(// 'onPageStart' for 'Load H5' stage
						Stage.LOAD_H5).start(null);
				DataTrack.getInstance().customEvent("Yacht_H5", "onPageStarted", "", url, null);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Progress is read from the provided view; finish callbacks below 100 progress are
				// ignored.
				if(webView.getProgress() != 100){
					return;
				}
				_tracing.getSpan().customStage(// 'onPageFinished' for 'Load H5' stage
						Stage.LOAD_H5).finish(null);
				DataTrack.getInstance().customEvent("Yacht_H5", "onPageFinished", String.valueOf(System.currentTimeMillis() - mStartTime), url, null);
				if(isFinishing()){
					return;
				}

				createAndAttachContentLayout();
				addRealContentView(view);
				mHandler.sendEmptyMessage(PopPageWindow.Event.APPEAR);
			}

			@Override
			public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError error) {
				super.onReceivedError(webView, webResourceRequest, error);
				// Subresource errors return before the finishing check, so only main-frame errors
				// can post DISMISS or close the stage as failed.
				if (!webResourceRequest.isForMainFrame()) {
					return;
				}
				if (isFinishing()) {
					return;
				}
				// Only strict mode dismisses the window; otherwise the failure is only traced and
				// the page stays.
				if (mConfig.isStrictModel()) {
					mHandler.sendEmptyMessage(PopPageWindow.Event.DISMISS);
				}

				_tracing.getSpan().customStage(// Indicates the failure on loading H5
						Stage.LOAD_H5).finish(null, "onReceivedError");

			}
		});
		return webView;
	}

	public void onDialogCreate(final Dialog dialog) {
		super.onDialogCreate(dialog);

		if(dialog.getOwnerActivity() == null){
			return;
		}
		if("adjust".equals(mConfig.getPropExtra().get("softInputMode"))){
			mKeyboardHeightChangeObserver = new KeyboardHeightChangeObserver(dialog.getOwnerActivity()) {
				@Override
				public void onKeyboardHeightChanged(int height) {
					// Moves the dialog up by the keyboard height, e.g. 600 px gives setY(-600);
					// negative heights are ignored.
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
		return mWebView.hashCode();
	}

	@Override
	public Object getRenderHand() {
		return mWebView;
	}

	@Override
	public void onStart(Activity activity) {
		super.onStart(activity);

		// While started, activity results go to the web view; onDismiss clears this global
		// delegate.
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

		// A view that reports it has already loaded is attached at once without going through the
		// network again; otherwise mUrl is loaded and onPageStarted attaches it.
		if(mWebView.hasLoad()){
			addRealContentView(mWebView);
		}else {
			mWebView.loadUrl(mUrl);
		}
	}

	@Subscribe(threadMode = ThreadMode.MainThread)
	public void onEvent(EventModel model){
		// The flag changes only for "listenBack" from this container's own view; missing or
		// unparsable data sets it to false.
		if("listenBack".equals(model.getName()) && model.getIWVWebView() == mWebView) {
			String data = model.getDataString();
			JSONObject setListen = data == null ? null : JSONObject.parseObject(data);
			mLossBack = setListen != null && setListen.containsKey("isListen") && setListen.getBoolean("isListen");
		}
	}

	@Override
	public boolean looseBack() {
		// When the page listens for back, it is sent "NativeBack" and the flag is returned.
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
		ActivityCompat.setPermissionCompatDelegate(null);
		EventBus.getDefault().unregister(this);

		if (mKeyboardHeightChangeObserver != null) {
			mKeyboardHeightChangeObserver.unSubscribe();
			mKeyboardHeightChangeObserver = null;
		}

		if (mWebView != null) {
			// The page is told it is closing, with an empty JSON object, while the view can still
			// run script.
			mWebView.fireEvent("SingleWebClose", "{}");
		}
		if (mWebView != null) {
			// The view is only detached here, not destroyed.
			ViewGroup parent = (ViewGroup)mWebView.getParent();
			if (parent != null) {
				parent.removeView(mWebView);
				mWebView = null;
			}
		}
	}
}
