// Stand-in for the DinamicX SDK: keeps registered widgets, event handlers, data parsers and abilities and dispatches to them;
// templates cannot be downloaded (no network), so downloads are reported as failed and rendering yields an empty DXRootView.
package com.taobao.android.dinamicx;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.abilitykit.AKIBuilderAbility;
import com.taobao.android.dinamicx.expression.event.DXEvent;
import com.taobao.android.dinamicx.expression.parser.IDXDataParser;
import com.taobao.android.dinamicx.model.DXLongSparseArray;
import com.taobao.android.dinamicx.notification.DXNotificationResult;
import com.taobao.android.dinamicx.notification.IDXNotificationListener;
import com.taobao.android.dinamicx.template.download.DXTemplateItem;
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class DinamicXEngine {
    private static Context sApplicationContext;
    private static DXGlobalInitConfig sGlobalConfig;
    private static boolean sDebug;

    private final DXEngineConfig config;
    private final DXEngineContext engineContext;
    private final DXLongSparseArray<IDXBuilderWidgetNode> widgets = new DXLongSparseArray<>();
    private final DXLongSparseArray<IDXEventHandler> eventHandlers = new DXLongSparseArray<>();
    private final DXLongSparseArray<IDXDataParser> dataParsers = new DXLongSparseArray<>();
    @SuppressWarnings("rawtypes")
    private final DXLongSparseArray<AKIBuilderAbility> atomicEvents = new DXLongSparseArray<>();
    private final List<IDXNotificationListener> notificationListeners = new CopyOnWriteArrayList<>();
    /** Templates present locally, by name; nothing is ever downloaded in this build. */
    private final Map<String, List<DXTemplateItem>> localTemplates = new ConcurrentHashMap<>();
    private Object remoteTimeImpl;

    public static void initialize(Context context, DXGlobalInitConfig config) {
        sApplicationContext = context != null ? context.getApplicationContext() : null;
        if (sApplicationContext == null) sApplicationContext = context;
        sGlobalConfig = config;
        sDebug = config != null && config.isDebug;
    }

    public static Context getApplicationContext() {
        return sApplicationContext;
    }

    public static boolean isDebug() {
        return sDebug;
    }

    public static DXGlobalInitConfig getGlobalConfig() {
        return sGlobalConfig;
    }

    public DinamicXEngine(DXEngineConfig config) {
        this.config = config;
        this.engineContext = new DXEngineContext(this, config);
    }

    public DXEngineConfig getConfig() { return config; }
    public DXEngineContext getEngineContext() { return engineContext; }
    public String getBizType() { return config != null ? config.getBizType() : null; }

    // ---- registries ----

    public boolean registerWidget(long widgetId, IDXBuilderWidgetNode builder) {
        if (builder == null) return false;
        widgets.put(widgetId, builder);
        return true;
    }

    public boolean registerEventHandler(long eventId, IDXEventHandler handler) {
        if (handler == null) return false;
        eventHandlers.put(eventId, handler);
        return true;
    }

    public boolean registerDataParser(long parserId, IDXDataParser parser) {
        if (parser == null) return false;
        dataParsers.put(parserId, parser);
        return true;
    }

    @SuppressWarnings("rawtypes")
    public boolean registAtomicEvent(long key, AKIBuilderAbility builder) {
        if (builder == null) return false;
        atomicEvents.put(key, builder);
        return true;
    }

    public void registerDXRemoteTimeImpl(Object remoteTimeImpl) {
        this.remoteTimeImpl = remoteTimeImpl;
    }

    public Object getRemoteTimeImpl() { return remoteTimeImpl; }

    /** The widget builder for an id: this engine's first, then the global config's. */
    public IDXBuilderWidgetNode getWidgetBuilder(long widgetId) {
        IDXBuilderWidgetNode b = widgets.get(widgetId);
        if (b == null && sGlobalConfig != null && sGlobalConfig.dxWidgetMap != null) b = sGlobalConfig.dxWidgetMap.get(widgetId);
        return b;
    }

    public IDXEventHandler getEventHandler(long eventId) {
        IDXEventHandler h = eventHandlers.get(eventId);
        if (h == null && sGlobalConfig != null && sGlobalConfig.dxEventHandlerMap != null) h = sGlobalConfig.dxEventHandlerMap.get(eventId);
        return h;
    }

    public IDXDataParser getDataParser(long parserId) {
        IDXDataParser p = dataParsers.get(parserId);
        if (p == null && sGlobalConfig != null && sGlobalConfig.dxDataParserMap != null) p = sGlobalConfig.dxDataParserMap.get(parserId);
        return p;
    }

    @SuppressWarnings("rawtypes")
    public AKIBuilderAbility getAtomicEvent(long key) {
        return atomicEvents.get(key);
    }

    /** Sends an event to the handler registered for eventId; false when none is registered. */
    public boolean postEvent(long eventId, DXEvent event, Object[] args, DXRuntimeContext runtimeContext) {
        IDXEventHandler h = getEventHandler(eventId);
        if (h == null) return false;
        h.handleEvent(event != null ? event : new DXEvent(eventId), args, runtimeContext);
        return true;
    }

    /** Evaluates the data parser registered for parserId; null when none is registered. */
    public Object evalDataParser(long parserId, Object[] args, DXRuntimeContext runtimeContext) {
        IDXDataParser p = getDataParser(parserId);
        return p != null ? p.evalWithArgs(args, runtimeContext) : null;
    }

    // ---- templates ----

    public void registerNotificationListener(IDXNotificationListener listener) {
        if (listener != null && !notificationListeners.contains(listener)) notificationListeners.add(listener);
    }

    public void unRegisterNotificationListener(IDXNotificationListener listener) {
        notificationListeners.remove(listener);
    }

    /**
     * The local template for the item: the same version if present, otherwise the highest local
     * version of that name; null when no template of that name is present.
     */
    public DXTemplateItem fetchTemplate(DXTemplateItem item) {
        if (item == null || item.name == null) return null;
        List<DXTemplateItem> list = localTemplates.get(item.name);
        if (list == null || list.isEmpty()) return null;
        DXTemplateItem best = null;
        synchronized (list) {
            for (DXTemplateItem t : list) {
                if (t.version == item.version) return new DXTemplateItem(t);
                if (best == null || t.version > best.version) best = t;
            }
        }
        return best != null ? new DXTemplateItem(best) : null;
    }

    /** Nothing can be fetched offline: items not present locally are reported as failed, on the main thread. */
    public void downLoadTemplates(List<DXTemplateItem> items) {
        if (items == null || items.isEmpty()) return;
        final DXNotificationResult result = new DXNotificationResult();
        for (DXTemplateItem item : new ArrayList<>(items)) {
            if (item == null) continue;
            DXTemplateItem local = fetchTemplate(item);
            if (local != null && local.version == item.version) {
                result.finishedTemplateItems.add(local);
            } else {
                result.failedTemplateItems.add(item);
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (IDXNotificationListener l : notificationListeners) {
                    l.onNotificationListener(result);
                }
            }
        });
    }

    // ---- views ----

    public DXResult<DXRootView> createView(Context context, DXTemplateItem item) {
        DXRootView rootView = new DXRootView(context);
        rootView.setDxTemplateItem(item);
        DXRuntimeContext rc = newRuntimeContext(context, rootView, item, null, null);
        rootView.setDxRuntimeContext(rc);
        DXResult<DXRootView> result = new DXResult<>(rootView);
        result.dxPrefInfo = new DXPerformInfo();
        if (item == null) {
            DXError error = new DXError(getBizType());
            error.add("Engine", "createView", 10001, "template item is null");
            result.setDxError(error);
        }
        return result;
    }

    public DXResult<DXRootView> preCreateView(Context context, DXTemplateItem item) {
        return createView(context, item);
    }

    public DXResult<DXRootView> renderTemplate(Context context, DXRootView rootView, DXTemplateItem item,
                                               JSONObject data, int position, DXRenderOptions options) {
        DXResult<DXRootView> result = new DXResult<>(rootView);
        result.dxPrefInfo = new DXPerformInfo();
        if (rootView == null || item == null) {
            DXError error = new DXError(getBizType());
            error.add("Render", "renderTemplate", 10002, rootView == null ? "rootView is null" : "template item is null");
            result.setDxError(error);
            return result;
        }
        // In this stub, rendering only records the template, the data and a fresh runtime context
        // on the root view; no widget tree is built and no child views are added. The DinamicX
        // SDK's renderTemplate instead renders the template with the data into the root view.
        rootView.setDxTemplateItem(item);
        rootView.setData(data);
        rootView.setDxRuntimeContext(newRuntimeContext(context != null ? context : rootView.getContext(), rootView, item, data, options));
        return result;
    }

    public DXResult<DXRootView> renderTemplate(DXRootView rootView, JSONObject data) {
        return renderTemplate(rootView != null ? rootView.getContext() : null, rootView,
                rootView != null ? rootView.getDxTemplateItem() : null, data, -1, null);
    }

    public void preRenderTemplate(Context context, DXTemplateItem item, JSONObject data, int position, DXRenderOptions options) {
        // No pre-render cache: templates render into empty views on demand.
    }

    public void registerDXRootViewLifeCycle(DXRootView rootView, DXRootView.DXRootViewLifeCycle lifeCycle) {
        if (rootView != null) rootView.registerDXRootViewLifeCycle(lifeCycle);
    }

    public void onRootViewAppear(DXRootView rootView) {
    }

    public void onRootViewDisappear(DXRootView rootView) {
    }

    public void clearPreRenderViewPoolCache() {
    }

    public void reset() {
    }

    public void onDestroy() {
        notificationListeners.clear();
    }

    private DXRuntimeContext newRuntimeContext(Context context, DXRootView rootView, DXTemplateItem item,
                                               JSONObject data, DXRenderOptions options) {
        DXRuntimeContext rc = new DXRuntimeContext(engineContext);
        rc.setContext(context);
        rc.setRootView(rootView);
        rc.setDxTemplateItem(item);
        rc.setData(data);
        rc.setRenderOptions(options);
        if (options != null) {
            rc.setUserContext(options.getUserContext());
            rc.setDxUserContext(options.getObjectUserContext());
        }
        return rc;
    }
}
