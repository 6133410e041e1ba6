/*
 * Registers home-screen rendering extensions once per process. It adds three event handlers and
 * one data parser to DinamicV3RegisterManager, an ability builder to the DX renderer, and a native
 * tab-pager component factory, then sends one custom tracking event. init creates the shared
 * instance on demand and runs initialize only while sInit is still false.
 */
package com.alibaba.lite.config;

import android.content.Context;

import com.alibaba.lite.next.view.dx.AiChangeTabNotifyAbility;
import com.alibaba.lite.next.view.dx.DXAi1688_refresh_home_tabEventHandler;
import com.alibaba.lite.next.view.dx.DXAiScrollToAnchorEventHandler;
import com.alibaba.lite.next.view.dx.DXAiScrollToNewTabEventHandler;
import com.alibaba.lite.next.view.dx.DXDataParserAiHomeTabInfo;
import com.alibaba.lite.next.view.tab.NextCyberTabPager;
import com.alibaba.lite.next.view.tab.NextTabSubPageFactory;
import com.alibaba.wireless.cyber.renderer.DinamicV3RegisterManager;
import com.alibaba.wireless.cyber.v2.component.ComponentRenderer;
import com.alibaba.wireless.cyber.v2.component.INativeComponent;
import com.alibaba.wireless.cyber.v2.component.NativeComponentManager;
import com.alibaba.wireless.cyber.v2.context.CyberContext;
import com.alibaba.wireless.ut.DataTrack;
import com.alibaba.wireless.util.AliDeviceUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Pair;
import kotlin.jvm.functions.Function2;

/**
 * 注册首页的 widget node、native component ...
 */
public class HomeConfig {

    protected static AtomicBoolean sInit = new AtomicBoolean(false);

    protected static HomeConfig sInstance;

    /**
     * Later calls find sInit set and do nothing, so registrations are not repeated.
     */
    public static void init() {

        if (sInstance == null) {
            sInstance = new HomeConfig();
        }

        if (!sInit.get()) {
            sInit.set(true);
            sInstance.initialize();
        }
    }

    /**
     * Protected, so instances come from init or from a subclass.
     */
    protected HomeConfig() {

    }

    /**
     * Renderer registrations run before the tracking event.
     */
    public void initialize() {
        registerWidgetNode();
        registerComponent();
        registerKeyDataTrack();
    }

    /**
     * 上报是否运行在鸿蒙容器中
     */
    private void registerKeyDataTrack() {
        Map<String, String> args = new HashMap<>();
        args.put("isOpenHarmony", AliDeviceUtils.checkHarmonyContainer() + "");
        // The boolean is sent as the string "true" or "false".
        DataTrack.getInstance().customEvent("", "checkHarmonyContainer", args);
    }

    /**
     * Each registration hands over a lambda that builds a Pair of a long key and a new handler or
     * parser instance.
     */
    private void registerWidgetNode() {
        // 事件处理
        DinamicV3RegisterManager.INSTANCE.registerEventHandler(() -> new Pair<>(3304480061953409383L, new DXAiScrollToAnchorEventHandler()));
        DinamicV3RegisterManager.INSTANCE.registerEventHandler(() -> new Pair<>(3319242829128148045L, new DXAiScrollToNewTabEventHandler()));
        DinamicV3RegisterManager.INSTANCE.registerEventHandler(() -> new Pair<>(DXAi1688_refresh_home_tabEventHandler.DX_EVENT_AI1688_REFRESH_HOME_TAB, new DXAi1688_refresh_home_tabEventHandler()));
        // Parser
        DinamicV3RegisterManager.INSTANCE.registerDataParser(() -> new Pair<>(3430377138493686019L, new DXDataParserAiHomeTabInfo()));
        // 能力
        ComponentRenderer.INSTANCE.getDxRenderer()
                .register(
                        "1688ai",
                        "default",
                        -6608963257788427599L,
                        new AiChangeTabNotifyAbility.Builder());
    }

    private void registerComponent() {
        // Each invocation builds a fresh NextCyberTabPager with its own NextTabSubPageFactory from
        // the supplied Context and CyberContext.
        NativeComponentManager.INSTANCE.register("1688ai", "default", "1688ai_homepage_follow_tabbar", new Function2<Context, CyberContext, INativeComponent>() {
            @Override
            public INativeComponent invoke(Context context, CyberContext cyberContext) {
                return new NextCyberTabPager(context, cyberContext, new NextTabSubPageFactory());
            }
        });
    }

}
