// Stand-in for the WindVane hybrid container: plugin registry, JS bridge callbacks and a system-WebView based container.
package android.taobao.windvane.config;

import android.app.Application;

/** What WindVaneSDK.init was given: app identity and the environment. */
public class GlobalConfig {
    private static final GlobalConfig INSTANCE = new GlobalConfig();
    public static Application context;
    public static EnvEnum env = EnvEnum.ONLINE;

    private String appKey;
    private String appTag;
    private String appVersion;
    private String ttid;
    private String imei;
    private String imsi;

    public static GlobalConfig getInstance() {
        return INSTANCE;
    }

    public synchronized void init(WVAppParams params) {
        if (params == null) {
            return;
        }
        appKey = params.appKey;
        appTag = params.appTag;
        appVersion = params.appVersion;
        ttid = params.ttid;
        imei = params.imei;
        imsi = params.imsi;
    }

    public String getAppKey() { return appKey; }
    public String getAppTag() { return appTag; }
    public String getAppVersion() { return appVersion; }
    public String getTtid() { return ttid; }
    public String getImei() { return imei; }
    public String getImsi() { return imsi; }
}
