/*
 * Turns a layout protocol into rendered views. The protocol comes either from a URL, which the
 * repertory fetches before calling back through LayoutProtocolListener, or from a JSON string
 * passed to render, renderCache or preRender. Each path that yields a non-empty protocol stores it
 * in mLayoutProtocolDo, copies its ids into the PageContext and hands it to a renderer. That
 * renderer is created on first use and re-rendered after that. Tracing is created in the
 * constructor and shared with the repertory. A PageContext's event bus delivers list data events
 * to a callback, and onDestroy tears down the renderer, the bus registration and the trace.
 */
package com.alibaba.wireless.cybertron;

import android.content.Context;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.wireless.core.util.Global;
import com.alibaba.wireless.cybertron.common.CTErrorCode;
import com.alibaba.wireless.cybertron.common.CTRuntimeException;
import com.alibaba.wireless.cybertron.component.tab.CTTabBaseComponent;
import com.alibaba.wireless.cybertron.datasource.IRepertory;
import com.alibaba.wireless.cybertron.datasource.LayoutProtocolRepertory;
import com.alibaba.wireless.cybertron.factory.IPageComponentFactory;
import com.alibaba.wireless.cybertron.log.CTRemoteLog;
import com.alibaba.wireless.cybertron.model.LayoutProtocolDO;
import com.alibaba.wireless.cybertron.monitor.CyberTTracing;
import com.alibaba.wireless.cybertron.monitor.CyberTTracingImpl;
import com.alibaba.wireless.cybertron.render.AbstractRenderer;
import com.alibaba.wireless.cybertron.render.ICTRenderListener;
import com.alibaba.wireless.cybertron.render.ILayoutProtocolListener;
import com.alibaba.wireless.cybertron.render.IRenderer;
import com.alibaba.wireless.cybertron.render.PageRenderer;
import com.alibaba.wireless.cybertron.render.RendererFactory;
import com.alibaba.wireless.divine.model.DPath;
import com.alibaba.wireless.opentracing.core.SpanCollect;
import com.alibaba.wireless.opentracing.span.SpanContextJson;
import com.alibaba.wireless.roc.component.RocComponent;
import com.alibaba.wireless.roc.component.RocUIComponent;
import com.alibaba.wireless.roc.component.page.PageContext;
import com.alibaba.wireless.roc.converter.Converter;
import com.alibaba.wireless.roc.mvvm.list.RocBaseAdapter;
import com.taobao.analysis.v3.FalcoSpan;
import com.taobao.application.common.ApmManager;
import com.taobao.opentracing.api.SpanContext;
import com.taobao.uikit.feature.event.CommonAssembleEvent;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CTSDKInstance {

    protected Context mContext;
    protected Fragment mRootFragment;
    /**
     * Always set to "page" in the constructor; onDestroy uses it as the trace end name when the
     * context gives no scene name.
     */
    protected String mContainerType;

    private ICTRenderListener mRenderListener;
    private String mUrl;
    /**
     * Starts empty; render, renderCache and preRender replace it with the caller's map, while
     * renderByUrlInternal merges into it.
     */
    protected Map<String, String> mOptions = new HashMap<>();
    private Object mJsonInitData;

    protected IRepertory mRepertory;
    protected IPageComponentFactory mPageComponentFactory;
    protected LayoutProtocolDO mLayoutProtocolDo;

    /**
     * Null until the first non-empty protocol arrives; after that it is reused and later protocols
     * go through reRender.
     */
    protected IRenderer renderer;

    private EventBus mEventBus;
    private ListComponentDataCallback mListComponentDataCallback;

    protected String mPageName;

    protected Converter.Factory mConverterFactory;

    /**
     * Created once by initOpenTracing and handed to the repertory, so request and render stages
     * report to the same span.
     */
    private CyberTTracing mTracing;

    public CTSDKInstance(Context context) {
        this(context, null);
    }

    /**
     * A null repertory falls back to createRepertory, which runs inside this constructor while
     * mUrl is still null and mOptions is still the empty map from the field initializer.
     */
    public CTSDKInstance(Context context, IRepertory repertory) {
        this.mContext = context;
        this.mContainerType = "page";
        if (repertory != null) {
            mRepertory = repertory;
        } else {
            mRepertory = createRepertory();
        }
        // The event bus exists only for a PageContext; tracing is set up for any context.
        if (mContext instanceof PageContext) {
            mEventBus = ((PageContext) mContext).getEventBus();
            if (mEventBus != null) {
                mEventBus.register(this);
            }
        }
        // This must run before the next line, because setTracing passes mTracing to the repertory
        // and mTracing is null until this call.
        initOpenTracing(mContext instanceof PageContext ? (PageContext) mContext : null);
        mRepertory.setTracing(mTracing);
    }


    /**
     * Picks a parent span context from three sources in order and stops at the first hit: the
     * "spanContext" option, then the "spanContext" query parameter of the render URL, then the
     * span collected for the top activity.
     */
    public void initOpenTracing(PageContext context) {
        // Repeat calls return at once, so the span is set up only once per instance.
        if (mTracing != null) {
            return;
        }
        mTracing = new CyberTTracingImpl();
        SpanContext spanContext = null;
        if (context != null && context.getOption() != null && context.getOption().containsKey("spanContext")) {
            String spanContextStr = context.getOption().get("spanContext");
            if (TextUtils.isEmpty(spanContextStr) == false) {
                spanContext = SpanContextJson.parse(spanContextStr);
            }
        }
        if (spanContext == null && context != null && !TextUtils.isEmpty(context.getRenderUrl())) {
            Uri uri = Uri.parse(context.getRenderUrl());
            String spanContextStr = uri.getQueryParameter("spanContext");
            if (!TextUtils.isEmpty(spanContextStr)) {
                spanContext = SpanContextJson.parse(spanContextStr);
            }
        }
        if (spanContext == null) {
            FalcoSpan thisSpan = SpanCollect.instance().getSpan(ApmManager.getTopActivity());
            if (thisSpan != null) {
                spanContext = thisSpan.context();
            }
        }
        // spanContext may still be null here when none of the three sources gave one.
        mTracing.initSpan("", spanContext);
    }

    public CyberTTracing getTracing() {
        return mTracing;
    }

    public void registerRenderListener(ICTRenderListener listener) {
        this.mRenderListener = listener;
    }

    /**
     * local render
     */
    public void render(String layoutString, Map<String, String> options, Object initJsonData) {
        if (TextUtils.isEmpty(layoutString)) {
            return;
        }
        this.mOptions = options;
        this.mJsonInitData = initJsonData;
        this.mPageName = "local";
        // The fixed URL's sceneName parameter is "local", so getSceneName returns "local" for this
        // instance.
        this.mUrl = "https://page.market.example/page/local.html?sceneName=local";
        LayoutProtocolDO protocolDo = JSON.parseObject(layoutString, LayoutProtocolDO.class);
        requestSuccessImpl(protocolDo);
    }

    /**
     * Same flow as render, except that the caller supplies the page name and URL and the protocol
     * is flagged as coming from cache before it is rendered.
     */
    public void renderCache(String layoutString, Map<String, String> options, Object initJsonData, String pageName, String url) {
        if (TextUtils.isEmpty(layoutString)) {
            return;
        }
        this.mOptions = options;
        this.mJsonInitData = initJsonData;
        this.mPageName = pageName;
        this.mUrl = url;
        LayoutProtocolDO protocolDo = JSON.parseObject(layoutString, LayoutProtocolDO.class);
        protocolDo.setRenderCache(true);
        requestSuccessImpl(protocolDo);
    }

    /**
     * Repeats the requestSuccessImpl steps inline, but starts a new renderer on a high-priority
     * thread when it is an AbstractRenderer and records no renderer-creation timing.
     */
    public void preRender(String layoutString, Map<String, String> options, Object initJsonData, String url) {
        if (TextUtils.isEmpty(layoutString)) {
            return;
        }
        this.mOptions = options;
        this.mJsonInitData = initJsonData;
        this.mPageName = "local";
        this.mUrl = url;
        LayoutProtocolDO protocolDo = JSON.parseObject(layoutString, LayoutProtocolDO.class);
        mLayoutProtocolDo = protocolDo;
        updatePageLifecycleId();
        updateProtocolPageId(protocolDo);

        if (isComponentEmpty(protocolDo)) {
            CTRemoteLog.remoteLoge(mPageName, CTErrorCode.CT_PROTOCOL_EMPTY.getErrorCode(), CTErrorCode.CT_PROTOCOL_EMPTY.getErrorMsg());
            if (mRenderListener != null) {
                mRenderListener.onException(this, "-101", "layout protocol is empty");
            }
            return;
        }
        CybertronConfig.getCybertMonitor().onPageRequestSuccess(SystemClock.elapsedRealtime(), mLayoutProtocolDo.getPageId());
        if (renderer == null) {
            renderer = createRender(protocolDo);
            if (renderer instanceof AbstractRenderer) {
                ((AbstractRenderer) renderer).renderInHighPriorityThread();
            } else {
                renderer.asyncRender();
            }
        } else {
            renderer.reRender(protocolDo);
        }
    }


    /**
     * Repeats the last URL request with the stored page name, URL, options and init data, so it
     * only makes sense after renderByUrl has run.
     */
    public void refresh(boolean forceFresh) {
        renderByUrlInternal(mPageName, mUrl, mOptions, mJsonInitData, forceFresh);
    }

    /**
     * Does nothing until a renderer exists.
     */
    public void refreshComponents() {
        if (renderer != null) {
            renderer.refreshComponents();
        }
    }

    public void refreshComponent(RocComponent component) {
        if (renderer != null) {
            renderer.refreshComponent(component);
        }
    }

    /**
     * 开放接口，同一个实例可以切完 url 重新render
     */
    public void renderByUrl(String pageName, final String url,
                            Map<String, String> options, final Object initJsonData) {
        renderByUrlInternal(pageName, url, options, initJsonData);


    }

    private void renderByUrlInternal(String pageName, final String url,
                                     Map<String, String> options, final Object initJsonData) {
        renderByUrlInternal(pageName, url, options, initJsonData, false);
    }

    /**
     * Stores the page name and URL, adds lifecycle, tracking and trace keys to the options, then
     * configures the repertory and submits the request.
     */
    private void renderByUrlInternal(String pageName, final String url,
                                     Map<String, String> options, final Object initJsonData, boolean isForceFresh) {
        // Empty names stop execution only in debug builds; in release builds they pass through
        // unchecked.
        if (Global.isDebug()) {
            if (TextUtils.isEmpty(pageName) || TextUtils.isEmpty(url)) {
                throw new CTRuntimeException("page name is empty or url is empty");
            }
        }
        mPageName = pageName;
        mUrl = url;
        // The caller's options map must be non-null and accept put, because these two keys are
        // written into it before it is merged.
        options.put("pageLifecycleId", getPageLifecycleId());
        options.put("NetRequest-Track-Key", getNetworkTrackUrl());
        mOptions.putAll(options);
        // Serializes this instance's span context so the request carries the trace across.
        mOptions.put("spanContext", SpanContextJson.asString(mTracing.getSpan().context()));
        mJsonInitData = initJsonData;

        // URL, options and force flag are all set before submitRequest, so the request is built
        // from these values.
        mRepertory.setUrl(url);
        mRepertory.setOptions(mOptions);
        mRepertory.setForceFresh(isForceFresh);
        mRepertory.submitRequest(new LayoutProtocolListener());
    }

    /**
     * Returns "" when the context is not a PageContext or has no option map, and whatever get
     * returns, possibly null, when the key is absent.
     */
    private String getNetworkTrackUrl() {
        if (mContext instanceof PageContext) {
            if (((PageContext) mContext).getOption() != null) {
                return ((PageContext) mContext).getOption().get("NetRequest-Track-Key");
            }
        }
        return "";
    }

    protected IRepertory createRepertory() {
        return new LayoutProtocolRepertory(mUrl, mOptions);
    }

    /**
     * Gives the PageContext page id, which updatePageLifecycleId may already have replaced with a
     * protocol's pageLifecycleId; any other context gives "".
     */
    private synchronized String getPageLifecycleId() {
        if (mContext instanceof PageContext) {
            return ((PageContext) mContext).getPageId();
        }
        return "";
    }

    /**
     * A protocol with a non-empty pageLifecycleId overwrites the PageContext page id, so the next
     * request sends that id as "pageLifecycleId".
     */
    private synchronized void updatePageLifecycleId() {
        if (mLayoutProtocolDo != null && !TextUtils.isEmpty(mLayoutProtocolDo.pageLifecycleId)) {
            if (mContext instanceof PageContext) {
                ((PageContext) mContext).setPageId(mLayoutProtocolDo.pageLifecycleId);
            }
        }
    }

    private void updateProtocolPageId(LayoutProtocolDO protocolDo) {
        if (mContext instanceof PageContext) {
            ((PageContext) mContext).setProtocolPageId(protocolDo.getPageId());
        }
    }

    /**
     * Returns false, and reports "-101" to the listener, when the protocol is null or has no
     * components; otherwise it renders and returns true.
     */
    protected boolean requestSuccessImpl(LayoutProtocolDO protocolDo) {

        mLayoutProtocolDo = protocolDo;

        updatePageLifecycleId();
        updateProtocolPageId(protocolDo);

        if (isComponentEmpty(protocolDo)) {
            CTRemoteLog.remoteLoge(mPageName, CTErrorCode.CT_PROTOCOL_EMPTY.getErrorCode(), CTErrorCode.CT_PROTOCOL_EMPTY.getErrorMsg());
            if (mRenderListener != null) {
                mRenderListener.onException(this, "-101", "layout protocol is empty");
            }
            return false;
        }
        CybertronConfig.getCybertMonitor().onPageRequestSuccess(SystemClock.elapsedRealtime(), protocolDo.getPageId());
        // Only the first successful protocol creates a renderer; its creation time in
        // milliseconds, for example 12 for a start of 1000 and an end of 1012, goes to the
        // monitor.
        if (renderer == null) {
            mTracing.trackCreateRenderFromProtocol();
            long beginCreateRenderFromProtocol = SystemClock.elapsedRealtime();
            renderer = createRender(protocolDo);
            long endCreateRenderFromProtocol = SystemClock.elapsedRealtime();
            CybertronConfig.getCybertMonitor().trackCreateRenderFromProtocol(protocolDo.getPageId(), endCreateRenderFromProtocol-beginCreateRenderFromProtocol);
            renderer.asyncRender();
        } else {
            renderer.reRender(protocolDo);
        }
        return true;
    }

    /**
     * Subclasses can override this hook to supply their own renderer.
     */
    protected IRenderer createRender(LayoutProtocolDO protocolDo) {

        return RendererFactory.create(protocolDo, this);

    }

    /**
     * Empty hook that subclasses may override to react when a request starts.
     */
    protected void requestStartImpl() {
    }

    /**
     * Reports "-102" to the listener and logs the API error under the scene name.
     */
    protected void requestFailImpl() {
        if (mRenderListener != null) {
            mRenderListener.onException(this, "-102", "get layout protocol fail");
        }
        CTRemoteLog.remoteLoge(getSceneName(), CTErrorCode.CT_PROTOCOL_API_ERROR.getErrorCode(), CTErrorCode.CT_PROTOCOL_API_ERROR.getErrorMsg());
    }

    public Converter.Factory getConverterFactory() {
        return mConverterFactory;
    }

    public void setConverterFactory(Converter.Factory converterFactory) {
        mConverterFactory = converterFactory;
    }

    public String getContainerType() {
        return mContainerType;
    }

    public Map<String, String> getOptions() {
        return mOptions;
    }

    public ICTRenderListener getRenderListener() {
        return mRenderListener;
    }

    public Context getContext() {
        return mContext;
    }

    public IRenderer getRenderer() {
        return renderer;
    }

    public LayoutProtocolDO getLayoutProtocolDo() {
        return mLayoutProtocolDo;
    }

    public Object getJsonInitData() {
        return mJsonInitData;
    }

    /**
     * Stores the string as the init data object, replacing any earlier value.
     */
    public void setJsonInitData(String json) {
        mJsonInitData = json;
    }

    /**
     * When the renderer is a PageRenderer with an adapter, every tab component in its data also
     * gets this fragment as its parent.
     */
    public void setRootFragment(Fragment mRootFragment) {
        this.mRootFragment = mRootFragment;
        if (renderer instanceof PageRenderer) {
            RocBaseAdapter adapter = ((PageRenderer) renderer).getAdapter();
            if (adapter == null) {
                return;
            }
            // Unchecked cast; adapter items that are not RocUIComponent fail inside the loop.
            List<RocUIComponent> mcoms = (List<RocUIComponent>) adapter.getData();
            for (RocUIComponent com : mcoms) {
                if (com instanceof CTTabBaseComponent) {
                    ((CTTabBaseComponent) com).setParentFragment(mRootFragment);
                }
            }
        }
    }

    public void setListComponentDataListener(ListComponentDataCallback listComponentDataListener) {
        this.mListComponentDataCallback = listComponentDataListener;
    }

    public Fragment getRootFragment() {
        return mRootFragment;
    }

    public IPageComponentFactory getPageComponentFactory() {
        return mPageComponentFactory;
    }

    public void setPageComponentFactory(IPageComponentFactory pageComponentFactory) {
        this.mPageComponentFactory = pageComponentFactory;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }

    /**
     * For a URL with "?sceneName=local" this returns "local"; when that parameter is missing or
     * empty it returns the whole URL, and an empty or null URL is returned unchanged.
     */
    public String getSceneName() {
        if (!TextUtils.isEmpty(mUrl)) {
            Uri uri = Uri.parse(mUrl);
            String sceneName = uri.getQueryParameter("sceneName");
            if (TextUtils.isEmpty(sceneName)) {
                return mUrl;
            }
            return sceneName;
        }
        return mUrl;
    }

    /**
     * This runs on the main thread, and only when the constructor registered this instance on a
     * PageContext event bus.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEvent(CommonAssembleEvent commonAssembleEvent) {
        switch (commonAssembleEvent.getAction()) {
            case ON_DATA_LOAD:
                Object object = commonAssembleEvent.getData();
                mTracing.getSpan().releaseLog("ON_DATA_LOAD");
                // The callback gets the data, and the important-node trace ends, only when both
                // the data and the callback are present; otherwise the stage closes with "data is
                // null".
                if (object != null && mListComponentDataCallback != null) {
                    mListComponentDataCallback.onData(object);
                    mTracing.getSpan().customStage("ListComponentData").finish(null);
                    mTracing.trackImportantNodeEnd();
                } else {
                    mTracing.getSpan().customStage("ListComponentData").finish(null, "data is null");
                }
                break;
            case ON_DATA_LOAD_MORE:
                mTracing.getSpan().releaseLog("ON_DATA_LOAD_MORE");
                mTracing.getSpan().customStage("ListComponentData").finish(null);
                break;
            default:
                mTracing.getSpan().releaseLog(commonAssembleEvent.getAction().toString());
                mTracing.getSpan().customStage("ListComponentData").finish(null);
                break;
        }
    }

    /**
     * The listener is cleared first, so callbacks fired while the renderer is being destroyed no
     * longer reach it.
     */
    public void onDestroy() {
        mRenderListener = null;
        if (renderer != null) {
            renderer.destroy();
        }
        if (mEventBus != null) {
            mEventBus.unregister(this);
        }
        if (mTracing != null) {
            // The trace ends under the PageContext scene name, or under the container type when
            // that name is empty or the context is not a PageContext.
            String sceneName = mContext != null && mContext instanceof PageContext ? ((PageContext) mContext).getSceneName() : "";
            mTracing.trackEnd(TextUtils.isEmpty(sceneName) ? mContainerType : sceneName);
        }
    }

    //确认下 protocol 解析有没有问题
    private boolean isComponentEmpty(LayoutProtocolDO protocolDo) {
        // Null protocol, null component list and empty component list all count as empty.
        if (protocolDo == null || protocolDo.getComponents() == null || protocolDo.getComponents().isEmpty()) {
            return true;
        }
        return false;
    }

    /**
     * Always returns null.
     */
    @Deprecated
    public DPath getdPath() {
        return null;
    }


    /**
     * Forwards repertory callbacks to the protected hooks, so subclasses change request handling
     * by overriding those hooks.
     */
    class LayoutProtocolListener implements ILayoutProtocolListener {

        @Override
        public void onRequestStart() {
            requestStartImpl();
        }

        @Override
        public void onRequestSuccess(LayoutProtocolDO protocolDo) {
            requestSuccessImpl(protocolDo);
        }

        @Override
        public void onRequestFail() {
            requestFailImpl();
        }
    }

    /**
     * Receives non-null list data from ON_DATA_LOAD events.
     */
    public interface ListComponentDataCallback {
        void onData(Object object);
    }
}
