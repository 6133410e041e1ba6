/*
 * Renders a float cell's content with the Cybertron SDK. `onCreate` builds a `PageContext` tied to
 * a private `EventBus` and to the tracing span, then creates the SDK instance and registers this
 * container as both render listener and event subscriber. `onStart` registers teardown for
 * dismissal and requests the render. The SDK's view callback places the rendered view into the
 * float root. A data-loaded event posts `APPEAR`, and an SDK exception posts `DISMISS`. Tracing
 * must be set and `onCreate` must run before `onStart`.
 */
package com.alibaba.wireless.floatcell.container;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.wireless.cybertron.CTSDKInstance;
import com.alibaba.wireless.cybertron.binding.LayoutProtocolUrlParse;
import com.alibaba.wireless.cybertron.container.CTSDKInstanceFactory;
import com.alibaba.wireless.cybertron.render.ICTRenderListener;
import com.alibaba.wireless.floatcell.core.DefaultFloatLifeCallBack;
import com.alibaba.wireless.floatcell.core.FloatCell;
import com.alibaba.wireless.floatcell.core.FloatConfig;
import com.alibaba.wireless.opentracing.span.SpanContextJson;
import com.alibaba.wireless.roc.component.page.PageContext;
import com.taobao.uikit.feature.event.CommonAssembleEvent;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.HashMap;
import java.util.Map;

public class CybertCellContainer extends DefaultCellContainer implements ICTRenderListener {
	private CTSDKInstance mCTSDKInstance;

	private PageContext mPageContext;

	/**
	 * A bus private to this container, so page events from other pages do not reach `onEvent`.
	 */
	private EventBus mEventBus = new EventBus();

	private static final String TAG = "CybertCellContainer";

	private @interface Stage {
		String LOAD_CYBERT = "LoadCybert";
	}

	public CybertCellContainer(FloatConfig mFloatConfig, Handler mHandler) {
		super(mFloatConfig, mHandler);
	}

	@Override
	public void onCreate(Activity activity) {
		super.onCreate(activity);
		mPageContext = new PageContext(activity);
		mPageContext.attachEventBus(mEventBus);
		mPageContext.utInfo.useNewExpose = false;
		// `mUri` is dereferenced here, so this container needs a non-empty content URL.
		mPageContext.setRenderUrl(mUri.toString());
		HashMap<String, String> option = new HashMap<>();
		// The span context is serialised into the render options, so the SDK's work can be linked
		// to this cell's trace.
		option.put("spanContext", SpanContextJson.asString(_tracing.getSpan().context()));
		mPageContext.setOption(option);

		String cybertType = mUri.getQueryParameter("cybertType");
		mCTSDKInstance = createSDKInstance(mPageContext, cybertType);
		mCTSDKInstance.registerRenderListener(this);
		mEventBus.register(this);
	}

	private CTSDKInstance createSDKInstance(Context context, String cybertType) {
		// A null or empty `cybertType` falls back to the `page` instance type.
		return CTSDKInstanceFactory.createInstance(TextUtils.isEmpty(cybertType) ? "page" : cybertType, context);
	}

	@Override
	public void onStart(Activity activity) {
		super.onStart(activity);
		// Teardown is registered here and runs only after the dismiss animation completes. It
		// unregisters from the bus, destroys the SDK instance and flushes the trace log.
		addContainerLifeCallBack(new DefaultFloatLifeCallBack() {
			@Override
			public void onDismissed() {
				mEventBus.unregister(CybertCellContainer.this);
				mCTSDKInstance.onDestroy();
				_tracing.getSpan().releaseLog(TAG + "Cybert: onDimissed");
			}
		});
		renderContent();
	}

	@Override
	public void renderContent() {
		super.renderContent();
        Map<String, String> pageInfo = new HashMap<>();
        pageInfo.put("disable_refresh", "true");
        pageInfo.put("enable_loadmore", "false");

        // `putAll` runs after the two defaults, so a URL parameter with the same key overrides
        // them. For example, `enable_loadmore=true` in the URL replaces `false`.
        Map<String, String> otherParams = LayoutProtocolUrlParse.parse(mUri.toString());

        pageInfo.putAll(otherParams);
        mCTSDKInstance.renderByUrl("CybertCell", mUri.toString(), pageInfo, "");

		// The load stage opens after the render request. It closes in `onEvent` or `onException`.
		_tracing.getSpan().customStage(Stage.LOAD_CYBERT).start(null);
	}

	@Override
	public void onViewCreated(CTSDKInstance ctsdkInstance, View mTempContainer) {
		addContentViewToRoot(mTempContainer);
	}

	@Override
	public void onRenderSuccess(CTSDKInstance ctsdkInstance, int width, int height) {
		_tracing.getSpan().releaseLog(TAG + "onRenderSuccess");
	}

	@Override
	public void onRefreshSuccess(CTSDKInstance ctsdkInstance, int width, int height) {

	}

	@Override
	public void onException(CTSDKInstance ctsdkInstance, String errorCode, String msg) {
		// Compared by identity, so exceptions reported for any other SDK instance are ignored.
		if (mCTSDKInstance == ctsdkInstance) {
			_tracing.getSpan().customStage(Stage.LOAD_CYBERT).finish(null, "Exception");
			mHandler.sendEmptyMessage(FloatCell.Event.DISMISS);
		}
	}

	@Override
	public int getEventHash() {
		// Derived from the page context, which is only created in `onCreate`.
		return mPageContext.hashCode();
	}

	@Override
	public Object getRenderHand() {
		return mCTSDKInstance;
	}

	@Subscribe(threadMode = ThreadMode.MainThread)
	public void onEvent(CommonAssembleEvent event) {
		switch (event.getAction()) {
			case ON_DATA_LOAD: {
				mHandler.sendEmptyMessage(FloatCell.Event.APPEAR);
			}
			// falls through: data loaded also ends the load stage
			case NO_DATA:
			case NO_NET: {
				_tracing.getSpan().customStage(Stage.LOAD_CYBERT).finish(null, event.getAction().toString());
				break;
			}
			default:
				break;
		}
	}
}
