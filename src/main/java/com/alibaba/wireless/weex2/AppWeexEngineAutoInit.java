/*
 * Performs one-time startup of the Weex 2 engine for the application: it sets up ZCache and the
 * MUS environment, builds the app's user-agent string, configures WeexEngine with navigation,
 * HTTP, APM and JS-exception adapters, then initializes the Unicorn native layer. After engine
 * init it registers the windvane and user modules, the cbu-lottie platform view and two WindVane
 * plugins, and finally hands default-font warm-up to a thread pool. An AtomicBoolean lets init run
 * its body at most once per process, whichever thread calls first.
 */
package com.alibaba.wireless.weex2;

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
     * Flips to true on the first init call and is never reset, so every later call returns at
     * once.
     */
    private static final AtomicBoolean sHasInited = new AtomicBoolean(false);

    public static void init(Application app) {
        // The plain get is a fast exit, and compareAndSet lets only one of several racing callers
        // continue: if two threads both read false, only one CAS succeeds.
        if (sHasInited.get() || !sHasInited.compareAndSet(false, true)) {
            return;
        }

        ZCache.setContext(AppUtil.getApplication());

        // 初始化引擎
        MUSEnvironment.sApp = AppUtil.getApplication();
        // The launcher parameter ua names the app and defaults to 1688; it feeds both the appName
        // config entry and the AliApp tag.
        String UA = LauncherParam.getParam("ua", "1688");
        // With UA 1688 and version name V this yields " AliApp(1688/V)", including the leading
        // space.
        String appInfo = " AliApp(" + UA + "/" + AppUtil.getVersionName() + ")";
        String system = MUSEnvironment.getConfig("system", "userAgent");
        // The configured system user agent gets the AliApp tag appended, and because appInfo
        // starts with a space the result has two spaces between them, e.g. "<system>
        // AliApp(1688/V)".
        MUSEnvironment.getWXConfig().put("userAgent", system + " " + appInfo);
        MUSEnvironment.getWXConfig().put("appName", UA);

        WeexEngine.Config config = WeexEngine.Config.create()
                .activityNav(new IMUSActivityNav() {
                    @Override
                    public boolean push(Context context, MUSInstance instance, String url) {
                        // The url argument is read as JSON object text, and only its url field is
                        // used as the navigation target.
                        JSONObject jsonObject = JSON.parseObject(url);
                        String realurl = jsonObject.getString("url");
                        Navn.from().to(Uri.parse(realurl));
                        // Reports the push as handled once the URI has been handed to Navn.
                        return true;
                    }

                    @Override
                    public boolean pop(Context context, MUSInstance mWeexSDKInstance, String url) {
                        MUSLog.d("pop " + url);
                        // Only an Activity context can be finished; any other context is ignored,
                        // yet pop still returns true.
                        if (context instanceof Activity) {
                            ((Activity) context).finish();
                        }
                        return true;
                    }
                })
                .httpAdapter(new Weex2HttpAdapter()) //http适配器
                .debug(Global.isDebug())
                .userAgent(appInfo)
                .weex2ApmAdapter(new WMAPMGeneratorAdapter())
                .jsExceptionAdapter(new WMExceptionAdapter())
                .build();
        // Engine init takes the config built above, and the module and view registrations below
        // run after it.
        WeexEngine.getInstance().init(AppUtil.getApplication(), config);
        // The listener fires when the Unicorn native library load completes; the image provider is
        // installed only if the library actually loaded and no provider is already set, so a
        // provider installed elsewhere is kept.
        UnicornAdapterJNI.instance().init(AppUtil.getApplication(), new FlutterEngine.LibraryLoadListener() {
            @Override
            public void onLoad() {
                if (UnicornAdapterJNI.instance().libraryLoaded()) {
                    if (ExternalAdapterImage.instance().getProvider() == null) {
                        ExternalAdapterImage.instance().installProvider(new AlicdnImageProvider());
                    }
                }
            }
        });

        ((Map) MUSEnvironment.getConfig().get("app")).put("serverVersion", "0");

        MUSEngine.registerModule("windvane", AliWindvaneModule.class);
        MUSEngine.registerModule("user", UserModule.class);
        MUSEngine.registerPlatformView("cbu-lottie", LottiePlatformView.class);

        WVPluginManager.registerPlugin("Weex2Event", Weex2EventBridge.class);
        WVPluginManager.registerPlugin("DynamicDetailEvent", DynamicDetailBridge.class);

        // Font warm-up is handed to AliThreadPool rather than run inline here.
        AliThreadPool.runNow(new Runnable() {
            @Override
            public void run() {
                FlutterInjector.instance().flutterLoader().warmUpDefaultFont();
            }
        });

    }
}
