/*
 * Page container that renders its pop-up content through a Cybertron SDK instance driven by the
 * URL, on top of the base container's layout, animation and dismissal handling. onCreate builds a
 * PageContext with its own EventBus and a tracing option and creates the SDK instance. onStart
 * then calls renderContent, which asks the instance to render the URL. The SDK reports back
 * through the listener methods: onViewCreated wraps the rendered view in an optional title bar and
 * adds it, onRenderSuccess attaches the content layout and sends APPEAR, and onException sends
 * DISMISS. Between onShow and onDismiss the container listens on its private bus, so a
 * DismissSnackBarEvent also closes the window.
 */
package com.alibaba.wireless.popwindow.container;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.lite.R;
import com.alibaba.wireless.cybertron.CTSDKInstance;
import com.alibaba.wireless.cybertron.binding.LayoutProtocolUrlParse;
import com.alibaba.wireless.cybertron.container.CTSDKInstanceFactory;
import com.alibaba.wireless.cybertron.event.DismissSnackBarEvent;
import com.alibaba.wireless.cybertron.render.ICTRenderListener;
import com.alibaba.wireless.opentracing.span.SpanContextJson;
import com.alibaba.wireless.popwindow.core.PopPageWindow;
import com.alibaba.wireless.popwindow.core.PopWindowConfig;
import com.alibaba.wireless.roc.component.page.PageContext;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.HashMap;
import java.util.Map;

public class CybertContainer extends DefaultPageContainer implements ICTRenderListener {
    private PageContext mPageContext;
    protected CTSDKInstance mCTSDKInstance;
    protected String localPageData = "";
    /**
     * A bus of its own, handed to the PageContext in onCreate; onEvent receives from it only while
     * registered between onShow and onDismiss.
     */
    private final EventBus mBus = new EventBus();
    /**
     * Rendered view, wrapped with the title bar when there is one; kept so onRenderSuccess can add
     * it again after attaching the layout.
     */
    private View mCybertView;

    public CybertContainer(String url, Handler handler, PopWindowConfig config) {
        super(url, handler, config);
    }

    @Override
    public void onCreate(Activity activity, ViewGroup rootView) {
        // The base class must run first because it sets mRootView and builds the content layout.
        // _tracing, which is read here and in the base class, must already be set through
        // setYachtTracing.
        super.onCreate(activity, rootView);
        mPageContext = new PageContext(activity);
        mPageContext.utInfo.useNewExpose = false;
        mPageContext.attachEventBus(mBus);
        mPageContext.setRenderUrl(mUrl);

        HashMap<String, String> options = new HashMap<>();
        options.put("spanContext", SpanContextJson.asString(_tracing.getSpan().context()));
        mPageContext.setOption(options);

        // The "cybertType" query parameter picks the business code, e.g. "?cybertType=foo" gives
        // "foo"; if it is missing or empty, createSDKInstance falls back to "page".
        String bizCode = Uri.parse(mUrl).getQueryParameter("cybertType");
        mCTSDKInstance = createSDKInstance(mPageContext, bizCode);
        // Registering here is what makes the SDK call onViewCreated, onRenderSuccess and
        // onException on this container.
        mCTSDKInstance.registerRenderListener(this);
    }

    /**
     * Overridable so a subclass can supply a different instance; the PageContext is passed as the
     * Context.
     */
    protected CTSDKInstance createSDKInstance(Context context, String bizCode) {
        return CTSDKInstanceFactory.createInstance(
                TextUtils.isEmpty(bizCode)?"page":bizCode,
                context
        );
    }


    @Override
    public void onStart(Activity activity) {
        super.onStart(activity);
        setLocalPageData(localPageData);
        // Rendering always starts here; when the config is show-now, the base onStart has already
        // attached the layout and sent APPEAR.
        renderContent();
    }

    @Override
    public void renderContent() {
        super.renderContent();

        // The two fixed entries replace any entries of the same name parsed from the URL, which
        // turns off pull-to-refresh and load-more.
        Map<String,String> paramsMap = LayoutProtocolUrlParse.parse(mUrl);
        paramsMap.put("disable_refresh", "true");
        paramsMap.put("enable_loadmore", "false");
        mCTSDKInstance.renderByUrl("CybertContainer", mUrl,paramsMap, localPageData);
    }

    public void setLocalPageData(String localpageData) {
        this.localPageData = localpageData;
    }

    @Override
    public int getEventHash() {
        return mPageContext.hashCode();
    }

    @Override
    public Object getRenderHand() {
        return mPageContext;
    }

    @Override
    public void onViewCreated(CTSDKInstance instance, View view) {
        // The view is added here, possibly to a layout that is not yet attached, and again in
        // onRenderSuccess; addRealContentView skips a view that already has a parent, so whichever
        // call runs second does nothing.
        mCybertView = insertContainerHead(view);
        addRealContentView(mCybertView);
    }

    /**
     * Wraps the content only when the config's "title" extra is non-empty: the inflated title
     * layout gets the title text, a close button that sends DISMISS, and the content as its last
     * child.
     */
    private View insertContainerHead(View contentView) {
        String title = mConfig.getPropExtra().get("title");
        if (TextUtils.isEmpty(title)) {
            return contentView;
        }
        LinearLayout container = (LinearLayout)LayoutInflater.from(mRootView.getContext()).inflate(R.layout.ct_popup_default_title_layout, null);
        ((TextView)container.findViewById(R.id.title)).setText(title);
        container.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This sends the same Event.DISMISS as a dismiss event or a render exception.
                mHandler.sendEmptyMessage(PopPageWindow.Event.DISMISS);
            }
        });
        container.addView(contentView);
        return container;
    }

    @Override
    public void onRefreshSuccess(CTSDKInstance instance, int width, int height) {

    }

    @Override
    public void onShow() {
        super.onShow();
        // The guard keeps a repeated onShow from registering this subscriber twice.
        if (!mBus.isRegistered(this)) {
            mBus.register(this);
        }
    }

    @Override
    public void onDismiss() {
        if (mBus.isRegistered(this)) {
            mBus.unregister(this);
        }
        // Guards a dismissal that happens before onCreate has created the instance.
        if (mCTSDKInstance == null) {
            return;
        }
        mCTSDKInstance.onDestroy();
    }

    /**
     * Delivered on the main thread, and handled like the close button: the handler is told to
     * dismiss.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEvent(DismissSnackBarEvent event) {
        mHandler.sendEmptyMessage(PopPageWindow.Event.DISMISS);
    }

    @Override
    public void onRenderSuccess(CTSDKInstance instance, int width, int height) {
        // Once dismissal has begun, a late render result is ignored, so the layout is not attached
        // again.
        if (isFinishing()) {
            return;
        }
        // Only results from the instance this container created are acted on. Attaching does
        // nothing if show-now already attached the layout; the view is then added and APPEAR is
        // sent.
        if (mCTSDKInstance == instance) {
            super.createAndAttachContentLayout();
            addRealContentView(mCybertView);
            mHandler.sendEmptyMessage(PopPageWindow.Event.APPEAR);
        }
    }

    @Override
    public void onException(CTSDKInstance instance, String errorCode, String msg) {
        // Render errors from this container's own instance close the pop-up; errors from any other
        // instance are ignored.
        if (instance == mCTSDKInstance) {
            mHandler.sendEmptyMessage(PopPageWindow.Event.DISMISS);
        }
    }
}
