/*
 * Configures the DinamicX engine and the Cybertron component set once per process. init runs four
 * steps in order. First it builds and starts the global DinamicXEngine with image, monitor,
 * download, JS and rich-text hooks, plus event-handler and widget maps keyed by long numbers. It
 * then creates the monitor, binds component type names to suppliers, and adds more widgets and one
 * event handler to the engine held by RocDinamicxManager. sInit guards init against repeats and
 * also tells getCybertMonitor whether the monitor still has to be made on demand.
 */
package com.alibaba.wireless.cybertron;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.alibaba.wireless.cybertron.component.banner.CTBannerComponent;
import com.alibaba.wireless.cybertron.component.bottomcontainer.CTBottomContainerComponent;
import com.alibaba.wireless.cybertron.component.container.CTSnackbarContainerComponent;
import com.alibaba.wireless.cybertron.component.list.CTListComponent;
import com.alibaba.wireless.cybertron.component.list.CTPagingListComponent;
import com.alibaba.wireless.cybertron.component.tab.CTTabComponent;
import com.alibaba.wireless.cybertron.dinamic.event.DXCBURemoveComponentEventHandler;
import com.alibaba.wireless.cybertron.dinamicx.eventhandler.DXCBUDismissFloatComponentEventHandler;
import com.alibaba.wireless.cybertron.dinamicx.eventhandler.DXCBUDismissPopupWindowEventHandler;
import com.alibaba.wireless.cybertron.dinamicx.eventhandler.DXCBUOpenPopupWindowEventHandler;
import com.alibaba.wireless.cybertron.dinamicx.widgetnode.DXCBUCountDownTextViewWidgetNode;
import com.alibaba.wireless.cybertron.dinamicx.widgetnode.DXCBUHtmlViewWidgetNode;
import com.alibaba.wireless.cybertron.dinamicx.widgetnode.DXTopicTextViewWidgetNode;
import com.alibaba.wireless.cybertron.log.CTRemoteLog;
import com.alibaba.wireless.cybertron.log.CTRemoteLogImp;
import com.alibaba.wireless.cybertron.log.CustomDXDebugLog;
import com.alibaba.wireless.cybertron.monitor.CybertMonitorDelegate;
import com.alibaba.wireless.cybertron.monitor.CybertMonitorImp;
import com.alibaba.wireless.cybertron.utils.DXRHBTrackEventHandler;
import com.alibaba.wireless.cybertron.view.AlibabaImageViewDXImpl;
import com.alibaba.wireless.proxy.Supplier;
import com.alibaba.wireless.roc.component.RocUIComponent;
import com.alibaba.wireless.roc.dinamicx.RocDinamicxManager;
import com.alibaba.wireless.roc.dinamicx.eventhandler.DXCBUOnScrollEventHandler;
import com.alibaba.wireless.cyber.v2.dx.handler.DXClickTrackEventHandler;
import com.alibaba.wireless.roc.dinamicx.eventhandler.DXOnChangeTrackEventHandler;
import com.alibaba.lite.launch.dx.DXOpen_urlEventHandler;
import com.alibaba.wireless.roc.dinamicx.eventhandler.DXRequestP4PUrlEventHandler;
import com.alibaba.wireless.roc.dinamicx.monitor.DinamicAppMonitorImp;
import com.alibaba.wireless.roc.dinamicx.v3.DXLiveImageViewWidgetNode;
import com.alibaba.wireless.roc.monitor.CybertMonitor;
import com.alibaba.wireless.roc.register.ComponentRegister;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.video.widgetnode.DXCBUVideoPlayerViewWidgetNode;
import com.taobao.android.dinamic.DRegisterCenter;
import com.taobao.android.dinamicx.AliDXRichTextImageImpl;
import com.taobao.android.dinamicx.DXAppMonitorImpl;
import com.taobao.android.dinamicx.DXGlobalInitConfig;
import com.taobao.android.dinamicx.DXHttpLoader;
import com.taobao.android.dinamicx.DinamicXEngine;
import com.taobao.android.dinamicx.model.DXLongSparseArray;
import com.taobao.android.dinamicx.muise.DXMuiseManager;
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode;

public class CybertronConfig {
    public static String LOG_TAG = "cybertron";
    public static String TEST_PROTOCOL = "{}";
    public static String SDK_VERSION = "1.0";

    /**
     * Replaced on every registerMonitor call, so a monitor handed out by getCybertMonitor before
     * init is a different object from the one stored after init.
     */
    private static CybertMonitor sCybertMonitor;

    /**
     * Written only inside the synchronized init, but read without locking in getCybertMonitor.
     */
    private static boolean sInit = false;

    /**
     * sInit is set only after all steps, so an exception from any step leaves it false and a later
     * call runs every step again, including engine initialization.
     */
    public static synchronized void init(Context context) {
        if (sInit) {
            return;
        }
        initDxEngine();
        registerMonitor();
        registerComponent();
        registerDinamicV3();
        CTRemoteLog.setCtRemoteDebugLog(new CTRemoteLogImp());
        sInit = true;
    }

    /**
     * Everything passed to the builder is fixed at the DinamicXEngine.initialize call at the end.
     * Handlers and widgets added after startup go through the engine instance in registerDinamicV3
     * instead.
     */
    private static void initDxEngine() {
        DXGlobalInitConfig.Builder builder = new DXGlobalInitConfig.Builder();
        builder.withWebImageInterface(new AlibabaImageViewDXImpl())
                .withAppMonitor(new DXAppMonitorImpl())
                .withRemoteDebugLog(new CustomDXDebugLog())
                .withDebug(false)
                .withDxDownloader(new DXHttpLoader())
                .withDXJSEngineClass(DXMuiseManager.class)
                .withRichTextImageInterface(new AliDXRichTextImageImpl());

        // Sets the engine's screen orientation to portrait through the builder.
        builder.withScreenOrientation(Configuration.ORIENTATION_PORTRAIT);

        // Nine handlers go in here, each under its own long key. The raw-typed array is handed to
        // the builder before the engine starts.
        DXLongSparseArray dxEventHandlerMap = new DXLongSparseArray<>();
        dxEventHandlerMap.put(5291123183607710316L, new DXOpen_urlEventHandler());
        dxEventHandlerMap.put(7097713891614258461L, new DXRequestP4PUrlEventHandler());
        dxEventHandlerMap.put(-5446914880765466107L, new DXClickTrackEventHandler());
        dxEventHandlerMap.put(3650144270017149477L, new DXOnChangeTrackEventHandler());
        dxEventHandlerMap.put(6096040116997215863L, new DXCBUDismissFloatComponentEventHandler());
        dxEventHandlerMap.put(8057147733217149015L, new DXCBUDismissPopupWindowEventHandler());
        dxEventHandlerMap.put(-5605900953409060086L, new DXCBUOpenPopupWindowEventHandler());
        dxEventHandlerMap.put(3643509886256751889L, new DXCBUOnScrollEventHandler());
        dxEventHandlerMap.put(-5579211006109836019L, new DXCBURemoveComponentEventHandler());
        builder.withDxEventHandlerMap(dxEventHandlerMap);

        // Only the HTML view widget goes into the startup widget map; the other custom widgets are
        // added after startup in registerDinamicV3.
        DXLongSparseArray<IDXBuilderWidgetNode> dxWidgetMap = new DXLongSparseArray<>();
        //注册Dinamicx的html控件
        dxWidgetMap.put(-9189078935924869355L, new DXCBUHtmlViewWidgetNode.Builder());
        builder.withDxWidgetMap(dxWidgetMap);
        // Starts the engine with the assembled config. The Dinamic register center then gets its
        // own new DinamicAppMonitorImp, separate from the one that registerMonitor wraps.
        DinamicXEngine.initialize(AppUtil.getApplication(), builder.build());
        DRegisterCenter.shareCenter().registerAppMonitor(new DinamicAppMonitorImp());
    }

    /**
     * Registers four widget builders and one event handler, each under a long key, on the engine
     * returned by RocDinamicxManager. It runs last among the engine steps in init, after
     * initDxEngine.
     */
    private static void registerDinamicV3() {
        RocDinamicxManager.getInstance().getDinamicXEngine().registerWidget(-743283493374811365L, new DXLiveImageViewWidgetNode.Builder());

        RocDinamicxManager.getInstance().getDinamicXEngine().registerWidget(-8270885151439186100L, new DXTopicTextViewWidgetNode.Builder());

        RocDinamicxManager.getInstance().getDinamicXEngine().registerWidget(9044557377704945131L, new DXCBUVideoPlayerViewWidgetNode.Builder());

        RocDinamicxManager.getInstance().getDinamicXEngine().registerWidget(836998307059393231L, new DXCBUCountDownTextViewWidgetNode.Builder());

        RocDinamicxManager.getInstance().getDinamicXEngine().registerEventHandler(-3294795370791166247L, new DXRHBTrackEventHandler());
    }

    /**
     * Public and not guarded by sInit. Each supplier builds a new component on every get call,
     * using the application context. The name CyberTList yields a CTPagingListComponent, and the
     * declared return type CTListComponent still satisfies Supplier<RocUIComponent> through
     * covariant overriding.
     */
    public static void registerComponent() {
        ComponentRegister.register("CyberTList", new Supplier<RocUIComponent>() {
            @Override
            public CTListComponent get() {
                return new CTPagingListComponent(AppUtil.getApplication().getApplicationContext());
            }
        });

        ComponentRegister.register("CyberTTabList", new Supplier<RocUIComponent>() {
            @Override
            public CTTabComponent get() {
                return new CTTabComponent(AppUtil.getApplication().getApplicationContext());
            }
        });

        ComponentRegister.register("CyberTBanner", new Supplier<RocUIComponent>() {
            @Override
            public CTBannerComponent get() {
                return new CTBannerComponent(AppUtil.getApplication().getApplicationContext());
            }
        });

        ComponentRegister.register("BottomContainer", new Supplier<RocUIComponent>() {
            @Override
            public CTBottomContainerComponent get() {
                return new CTBottomContainerComponent(AppUtil.getApplication().getApplicationContext());
            }
        });

        ComponentRegister.register("CommonContainer", new Supplier<RocUIComponent>() {
            @Override
            public CTSnackbarContainerComponent get() {
                return new CTSnackbarContainerComponent(AppUtil.getApplication().getApplicationContext());
            }
        });
    }

    /**
     * If a monitor already exists, it only logs and then replaces it anyway. The new
     * CybertMonitorDelegate wraps a CybertMonitorImp backed by a fresh DinamicAppMonitorImp.
     */
    private static void registerMonitor() {
        if (sCybertMonitor != null) {
            Log.d("CybertronConfig", "sCybertMonitor had been registered");
        }
        CybertMonitorImp imp = new CybertMonitorImp(new DinamicAppMonitorImp());
        sCybertMonitor = new CybertMonitorDelegate(imp);
    }

    /**
     * Before init has finished, each call builds and stores a new monitor, which init later
     * replaces. After init it returns the instance made during init. The method is not
     * synchronized, so a call racing init may see either instance.
     */
    public static CybertMonitor getCybertMonitor() {
        if (!sInit) {
            Log.d("CybertronConfig", "Have you inited CybertronConfig");
            registerMonitor();
        }
        return sCybertMonitor;
    }

}
