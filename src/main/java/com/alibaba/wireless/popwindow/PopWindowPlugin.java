/*
 * Wires the popup-window feature into the app through a single init call on the shared instance.
 * That call registers the default container adapters, the default activity for semi-float pages,
 * APM hooks, the AliDrawer plugin for both WindVane and PluginCenter, the popup-message handler
 * and ability, float-cell debugging, and a span adapter for tracing. Every step registers with a
 * global service, so the registrations only affect work that happens after init. The code has no
 * guard against init running twice.
 */
package com.alibaba.wireless.popwindow;

import android.app.Activity;
import android.taobao.windvane.jsbridge.WVPluginManager;

import com.alibaba.tboot.plugin.IPlugin;
import com.alibaba.tboot.plugin.IPluginFactory;
import com.alibaba.tboot.plugin.PluginCenter;
import com.alibaba.wireless.actwindow.ContainerAdapterService;
import com.alibaba.wireless.actwindow.apm.YachtApmHelper;
import com.alibaba.wireless.actwindow.bridge.AliPopupMessageAbility;
import com.alibaba.wireless.actwindow.bridge.AliPopupMessageBridge;
import com.alibaba.wireless.actwindow.bridge.DXAliPopupMessageEventHandler;
import com.alibaba.wireless.bottomsheet.adapter.DefaultSheetContentAdapter;
import com.alibaba.wireless.bottomsheet.adapter.ISheetContentAdapter;
import com.alibaba.wireless.cybertron.dialog.AliDrawerHandler;
import com.alibaba.wireless.cybertron.dialog.AliDrawerPlugin;
import com.alibaba.wireless.floatcell.adapter.DefaultCellLayoutAdapter;
import com.alibaba.wireless.floatcell.adapter.ICellContainerAdapter;
import com.alibaba.wireless.floatcell.debug.FloatCellDebug;
import com.alibaba.wireless.opentracing.core.SpanCollect;
import com.alibaba.wireless.opentracing.span.SpanContextJson;
import com.alibaba.wireless.popwindow.adapter.DefaultPopPageAdapter;
import com.alibaba.wireless.popwindow.core.PopPageAdapter;
import com.alibaba.wireless.roc.dinamicx.RocDinamicxManager;
import com.alibaba.wireless.semfloat.SemiFloatActivity;
import com.alibaba.wireless.semifloat.SemiFloat;
import com.alibaba.wireless.trace.YachtSpan;
import com.taobao.analysis.v3.FalcoSpan;
import com.taobao.android.abilitykit.AlibabaAbilityGlobalCenter;
import com.taobao.application.common.ApmManager;
import com.taobao.monitor.procedure.ViewToken;
import com.taobao.opentracing.api.SpanContext;

/**
 * 弹层组件插件
 */
public class PopWindowPlugin {

    private static final PopWindowPlugin INSTANCE = new PopWindowPlugin();

    public static PopWindowPlugin getInstance() {
        return INSTANCE;
    }

    private PopWindowPlugin() {

    }

    public void init() {
        // Maps each adapter interface to its default implementation in ContainerAdapterService;
        // DefaultPopPageAdapter is the one that picks H5, cybert or weex2 page containers.
        ContainerAdapterService.registerAdapter(PopPageAdapter.class, DefaultPopPageAdapter.class);
        ContainerAdapterService.registerAdapter(ICellContainerAdapter.class, DefaultCellLayoutAdapter.class);
        ContainerAdapterService.registerAdapter(ISheetContentAdapter.class, DefaultSheetContentAdapter.class);

        SemiFloat.setDefaultContextActivity(SemiFloatActivity.class);

        // Sets the APM view-token key with the value "ignore_view"; the provider below answers
        // top-activity queries from ApmManager.
        YachtApmHelper.setApmViewTokenTag(ViewToken.APM_VIEW_TOKEN, "ignore_view");
        YachtApmHelper.setTopActivityProvider(new YachtApmHelper.TopActivityProvider() {

            @Override
            public Activity getTopActivity() {
                return ApmManager.getTopActivity();
            }
        });

        // The same "AliDrawer" name is registered twice: WindVane gets the handler class, and
        // PluginCenter gets a factory that creates a new AliDrawerPlugin on each getPlugin call.
        WVPluginManager.registerPlugin("AliDrawer", AliDrawerHandler.class);
        PluginCenter.getInstance().registerPlugin("AliDrawer", new IPluginFactory() {

            @Override
            public IPlugin getPlugin() {
                return new AliDrawerPlugin();
            }
        });

        AliPopupMessageBridge.register();
        // The same numeric id keys the DinamicX event handler here and, as a string, the ability
        // builder on the next line, so the two must change together.
        RocDinamicxManager.getInstance().getDinamicXEngine().registerEventHandler(6248282704445726718L, new DXAliPopupMessageEventHandler());
        AlibabaAbilityGlobalCenter.add("6248282704445726718", new AliPopupMessageAbility.Builder());

        FloatCellDebug.init();

        YachtSpan.setAdapter(new YachtSpan.SpanAdapter() {

            @Override
            public SpanContext parseSpanContext(String spanContextString) {
                return SpanContextJson.parse(spanContextString);
            }

            @Override
            public FalcoSpan getFalcoSpan(Activity activity) {
                return SpanCollect.instance().getSpan(activity);
            }
        });
    }
}
