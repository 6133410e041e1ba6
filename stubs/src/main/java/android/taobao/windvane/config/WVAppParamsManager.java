// Stand-in for the WindVane hybrid container: plugin registry, JS bridge callbacks and a system-WebView based container.
package android.taobao.windvane.config;

public class WVAppParamsManager {
    private static final WVAppParamsManager INSTANCE = new WVAppParamsManager();
    private volatile WVAppParams params;

    public static WVAppParamsManager getInstance() {
        return INSTANCE;
    }

    public boolean isParamsSet() {
        return params != null;
    }

    public void setParams(WVAppParams params) {
        this.params = params;
    }

    public WVAppParams getParams() {
        return params;
    }
}
