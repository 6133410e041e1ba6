// Stand-in for the WindVane hybrid container: plugin registry, JS bridge callbacks and a system-WebView based container.
package android.taobao.windvane.packageapp;

import android.taobao.windvane.service.WVEventContext;
import android.taobao.windvane.service.WVEventListener;
import android.taobao.windvane.service.WVEventResult;

/** Serves pages from offline packages; no packages are installed here, so it never handles an event. */
public class WVPackageAppWebViewClientFilter implements WVEventListener {
    private static final WVPackageAppWebViewClientFilter INSTANCE = new WVPackageAppWebViewClientFilter();

    public static WVPackageAppWebViewClientFilter getInstance() {
        return INSTANCE;
    }

    @Override
    public WVEventResult onEvent(int id, WVEventContext context, Object... args) {
        return new WVEventResult(false);
    }
}
