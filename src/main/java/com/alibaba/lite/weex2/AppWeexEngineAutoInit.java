/*
 * Performs one-time, process-wide setup of the Weex 2 engine and its Unicorn rendering layer. It
 * points the cache and Weex environment at the application and builds the user agent and app name.
 * It then configures navigation, HTTP, APM and JS-exception adapters on the engine, registers an
 * image provider, modules, a platform view and WindVane plugins, and finally hands default-font
 * warm-up to the thread pool. An atomic flag makes repeat or concurrent calls return without doing
 * anything.
 */
package com.alibaba.lite.weex2;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.taobao.windvane.jsbridge.WVPluginManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.core.util.AliThreadPool;
import com.alibaba.wireless.core.util.Global;
import com.alibaba.wireless.nav.Navn;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.weex2.ability.WMAPMGeneratorAdapter;
import com.alibaba.wireless.weex2.ability.Weex2HttpAdapter;
import com.alibaba.wireless.weex2.ability.exception.WMExceptionAdapter;
import com.alibaba.wireless.weex2.module.AliWindvaneModule;
import com.alibaba.wireless.weex2.module.UserModule;
import com.alibaba.wireless.weex2.module.event.DynamicDetailBridge;
import com.alibaba.wireless.weex2.module.event.Weex2EventBridge;
import com.alibaba.wireless.weex2.widget.image.AlicdnImageProvider;
import com.alibaba.wireless.weex2.widget.lottie.LottiePlatformView;
import com.taobao.android.launcher.common.LauncherParam;
import com.taobao.android.weex_ability.WeexEngine;
import com.taobao.android.weex_framework.IMUSActivityNav;
import com.taobao.android.weex_framework.MUSEngine;
import com.taobao.android.weex_framework.MUSEnvironment;
import com.taobao.android.weex_framework.MUSInstance;
import com.taobao.android.weex_framework.util.MUSLog;
import com.taobao.zcache.ZCache;

import io.unicorn.FlutterInjector;
import io.unicorn.adapter.UnicornAdapterJNI;
import io.unicorn.embedding.engine.FlutterEngine;
import io.unicorn.plugin.image.ExternalAdapterImage;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class AppWeexEngineAutoInit implements Serializable {

    /**
     * The flag is set before any setup work, so a call that throws midway still leaves it true and
     * later calls do nothing.
     */
    private static final AtomicBoolean sHasInited = new AtomicBoolean(false);

    public static void init(Application application) {
        // A cheap read as a fast path; the compareAndSet below ensures only one of several racing
        // callers proceeds.
        if (sHasInited.get()) {
            return;
        }
        if (!sHasInited.compareAndSet(false, true)) {
            return;
        }

        ZCache.setContext(AppUtil.getApplication());
        MUSEnvironment.sApp = AppUtil.getApplication();
        // Falls back to a fixed default name when the launcher has no "ua" parameter.
        String appName = LauncherParam.getParam("ua", "1688ai");
        String musUserAgent = " AliApp(" + appName + "/" + AppUtil.getVersionName() + ")";

        // MUS 的 userAgent = 系统 userAgent + 追加的 AliApp 标识
        String prevUserAgent = MUSEnvironment.getConfig("system", "userAgent");
        // musUserAgent already begins with a space, so the combined string has two spaces before
        // the appended identifier.
        String newUserAgent = prevUserAgent + " " + musUserAgent;
        MUSEnvironment.getWXConfig().put("userAgent", newUserAgent);

        MUSEnvironment.getWXConfig().put("appName", appName);
        // push routes the "url" field of the JSON params through Navn and always reports success.
        WeexEngine.Config config = WeexEngine.Config.create().activityNav(new IMUSActivityNav() {
            @Override
            public boolean push(Context context, MUSInstance musInstance, String params) {
                JSONObject o = JSON.parseObject(params);
                String url = o.getString("url");
                Navn.from().to(Uri.parse(url));
                return true;
            }

            @Override
            public boolean pop(final Context context, MUSInstance musInstance, String params) {
                MUSLog.d("pop " + params);
                // pop finishes the host only when the context is an Activity, yet returns true in
                // every case.
                if (context instanceof  Activity) {
                    ((Activity) context).finish();
                }
                return true;
            }
        }).httpAdapter(new Weex2HttpAdapter()).debug(Global.isDebug()).userAgent(musUserAgent).weex2ApmAdapter(new WMAPMGeneratorAdapter()).jsExceptionAdapter(new WMExceptionAdapter()).build();

        // The engine config gets only the appended identifier as userAgent, while the WX config
        // above holds the full combined string.
        WeexEngine.getInstance().init(AppUtil.getApplication(), config);


        UnicornAdapterJNI.instance().init(AppUtil.getApplication(), new FlutterEngine.LibraryLoadListener() {
            @Override
            public void onLoad() {
                // The provider is installed only once the native library reports loaded and none
                // is present, so a provider installed earlier is kept.
                if (UnicornAdapterJNI.instance().libraryLoaded() && ExternalAdapterImage.instance().getProvider() == null) {
                    ExternalAdapterImage.instance().installProvider(new AlicdnImageProvider());
                }
            }
        });
        ((Map) MUSEnvironment.getConfig().get("app")).put("serverVersion", "0");
        // These names are what Weex pages use to reach the modules, the platform view and the
        // WindVane plugins.
        MUSEngine.registerModule("windvane", AliWindvaneModule.class);
        MUSEngine.registerModule("user", UserModule.class);
        MUSEngine.registerPlatformView("cbu-lottie", LottiePlatformView.class);
        WVPluginManager.registerPlugin("Weex2Event", Weex2EventBridge.class);
        WVPluginManager.registerPlugin("DynamicDetailEvent", DynamicDetailBridge.class);
        AliThreadPool.runNow(new Runnable() {
            @Override
            public void run() {
                FlutterInjector.instance().flutterLoader().warmUpDefaultFont();
            }
        });

    }


}
