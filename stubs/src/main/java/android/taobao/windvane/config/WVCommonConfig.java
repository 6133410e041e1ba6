// Stand-in for the WindVane hybrid container: plugin registry, JS bridge callbacks and a system-WebView based container.
package android.taobao.windvane.config;

/** Shared WindVane switches; code sets them before init. */
public class WVCommonConfig {
    public static final WVCommonConfig commonConfig = new WVCommonConfig();

    public boolean enablePreStartup = false;
    public boolean useSystemWebView = true;
    public boolean enableFixAPIAuthentication = true;
    public int initUCCorePolicy = 0;

    public static WVCommonConfig getInstance() {
        return commonConfig;
    }
}
