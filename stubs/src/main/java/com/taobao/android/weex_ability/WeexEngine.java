// Stand-in for the Weex 2 (MUS) SDK: engine entry point; keeps the config it was initialised with.
package com.taobao.android.weex_ability;

import android.content.Context;
import com.taobao.android.weex_framework.IMUSActivityNav;
import com.taobao.android.weex_framework.adapter.IMUSHttpAdapter;
import com.taobao.android.weex_framework.performance.IApmGenerator;

/**
 * The single instance's init only stores the context and config, and isInited becomes true once a
 * non-null config is stored. Config.build returns the same builder, so setter calls made after
 * init change the stored config.
 */
public class WeexEngine {
    private static final WeexEngine sInstance = new WeexEngine();
    private volatile Config config;
    private volatile Context context;

    public static WeexEngine getInstance() {
        return sInstance;
    }

    public synchronized void init(Context context, Config config) {
        this.context = context;
        this.config = config;
    }

    public boolean isInited() { return config != null; }
    public Config getConfig() { return config; }
    public Context getContext() { return context; }

    public static class Config {
        private IMUSActivityNav activityNav;
        private IMUSHttpAdapter httpAdapter;
        private boolean debug;
        private String userAgent;
        private IApmGenerator apmGenerator;
        private com.taobao.android.weex_framework.adapter.IMUSJSExceptionAdapter jsExceptionAdapter;

        public static Config create() { return new Config(); }

        public Config activityNav(IMUSActivityNav nav) { this.activityNav = nav; return this; }
        public Config httpAdapter(IMUSHttpAdapter adapter) { this.httpAdapter = adapter; return this; }
        public Config debug(boolean debug) { this.debug = debug; return this; }
        public Config userAgent(String userAgent) { this.userAgent = userAgent; return this; }
        public Config weex2ApmAdapter(IApmGenerator generator) { this.apmGenerator = generator; return this; }
        public Config jsExceptionAdapter(com.taobao.android.weex_framework.adapter.IMUSJSExceptionAdapter adapter) { this.jsExceptionAdapter = adapter; return this; }
        public Config build() { return this; }

        public IMUSActivityNav getActivityNav() { return activityNav; }
        public IMUSHttpAdapter getHttpAdapter() { return httpAdapter; }
        public boolean isDebug() { return debug; }
        public String getUserAgent() { return userAgent; }
        public IApmGenerator getApmGenerator() { return apmGenerator; }
        public com.taobao.android.weex_framework.adapter.IMUSJSExceptionAdapter getJsExceptionAdapter() { return jsExceptionAdapter; }
    }
}
