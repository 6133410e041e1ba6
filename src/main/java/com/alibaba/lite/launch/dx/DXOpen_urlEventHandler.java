/*
 * Handles the open-URL DinamicX event by taking the first argument as a URL. When the URL asks for
 * login and nobody is logged in, it starts login first; otherwise it navigates to the URL. It then
 * reports a click on the bound data. The static sCanShowOverlay flag can turn the whole handler
 * off.
 */
package com.alibaba.lite.launch.dx;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.wireless.nav.Navn;
import com.alibaba.wireless.roc.track.ClickHelper;
import com.alibaba.wireless.user.AliMemberHelper;
import com.taobao.android.dinamicx.DXAbsEventHandler;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.event.DXEvent;

import java.util.HashMap;
import java.util.Map;

public class DXOpen_urlEventHandler extends DXAbsEventHandler {
    public static final long DX_EVENT_OPEN_URL = 5291123183607710316L;

    /**
     * When false, handleEvent does nothing at all, including the click report.
     */
    public static boolean sCanShowOverlay = true;

    /**设备的等级-默认是最高等级**/
    private static int deviceLevel = Integer.MAX_VALUE;
    private static int transAnimationEnable = -1;

    public DXOpen_urlEventHandler() {
    }

    @Override
    public void prepareBindEventWithArgs(Object[] args, DXRuntimeContext runtimeContext) {
        super.prepareBindEventWithArgs(args, runtimeContext);
    }

    @Override
    public void handleEvent(DXEvent event, Object[] args, DXRuntimeContext runtimeContext) {
        if (args != null) {
            if (sCanShowOverlay) {
                if (runtimeContext != null) {
                    String url = "";
                    if (args != null && args.length > 0 && args[0] != null) {
                        url = args[0].toString();
                    }

                    try {
                        // The match ignores case, so a URL containing NeedLogin=TRUE also counts.
                        // The original URL is passed as the done parameter so login can return to
                        // it.
                        boolean needLogin = !TextUtils.isEmpty(url) && url.toLowerCase().contains("needLogin=true".toLowerCase());
                        if (needLogin && !AliMemberHelper.getService().isLogin()) {
                            Map<String, String> params = new HashMap<>();
                            params.put("done", url);
                            AliMemberHelper.getService().loginWithParams(true, params);
                        } else {
                            Uri uri = Uri.parse(url);
                            Navn.from().to(uri);
                        }
                    } catch (Exception e) {
                        Log.e("DXOpen_urlEventHandler", "open url failed", e);
                    }

                    if (runtimeContext.getData() != null) {
                        ClickHelper.p4pClick(runtimeContext.getData());
                    }

                }
            }
        }
    }
}
