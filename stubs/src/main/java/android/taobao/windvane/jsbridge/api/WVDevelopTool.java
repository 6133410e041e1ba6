// Stand-in for the WindVane hybrid container: plugin registry, JS bridge callbacks and a system-WebView based container.
package android.taobao.windvane.jsbridge.api;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;

/** Debug JS API: answers "isDebug" (the app's debuggable flag) and declines other actions. */
public class WVDevelopTool extends WVApiPlugin {
    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        if ("isDebug".equals(action)) {
            boolean debug = mContext != null
                    && (mContext.getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            WVResult r = new WVResult();
            r.addData("debug", String.valueOf(debug));
            callback.success(r);
            return true;
        }
        return false;
    }
}
