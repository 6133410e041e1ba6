/*
 * Extends the base interceptor with a fallback to the version 1 pop-window dispatcher and an
 * optional prefetch step. The inherited intercept still does the host matching. It calls these
 * overrides in order: beforeDispatch first, then the dispatch method, so a prefetch starts before
 * the window is dispatched.
 */
package com.alibaba.wireless;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.wireless.popwindow.dispatch.NavPopWindowDispatch_V1;
import com.alibaba.wireless.schedule.trigger.ScheduleTriggerManager;

public class PopWindowInterceptor extends PopWindowCoreInterceptor {


    /**
     * The inherited intercept resolves Window to the base class's enum, so edits to this copy do
     * not change which URLs are matched.
     */
    public enum Window {
        NULL(-1,""),
        POP_WINDOW(1,"http://popups.m.1688.com/index.htm"),
        FLOAT_CELL(2,"http://floatcell.m.1688.com/index.htm"),
        BOTTOM_SHEET(3,"http://semifloat.m.1688.com/index.htm");

        private final int type;
        private final String host;

        Window(int type, String host) {
            this.type = type;
            this.host = host;
        }

        public boolean isMatchHost(Uri uri) {
            String urlWithoutScheme = null;
            if ("http".equals(uri.getScheme())) {
                urlWithoutScheme = uri.toString().toLowerCase().replaceFirst("http://", "");
            } else if ("https".equals(uri.getScheme())) {
                urlWithoutScheme = uri.toString().toLowerCase().replaceFirst("https://", "");
            }
            if (urlWithoutScheme == null) {
                return false;
            }
            return urlWithoutScheme.startsWith(host.toLowerCase()
                    .replaceFirst("http://", ""));
        }
    }

    @Override
    protected boolean dispatchToPopWindow(Context context,Uri uri,Intent intent, String version){
        ///老逻辑兜底
        boolean handled = super.dispatchToPopWindow(context,uri,intent,version);
        // Version "2.0" is handled by the base method. "1.0", including the default set when the
        // parameter is absent, goes to the V1 dispatcher. Any other value, such as "3.0", returns
        // false.
        if(!handled && "1.0".equals(version)){
            NavPopWindowDispatch_V1 navDispatch = new NavPopWindowDispatch_V1();
            navDispatch.dispatch(context,uri,intent);
            return true;
        }
        return handled;
    }

    @Override
    protected void beforeDispatch(Context context,Uri uri,Intent intent){
        super.beforeDispatch(context,uri,intent);
        // Prefetch runs only when mtopPrefetch is exactly "1" and contentUrl is non-empty. The
        // contentUrl is decoded and parsed, and any exception is logged so it cannot stop the
        // dispatch that follows.
        if("1".equals(uri.getQueryParameter("mtopPrefetch"))){
            String contentUrl = uri.getQueryParameter("contentUrl");
            if(!TextUtils.isEmpty(contentUrl)){
                try{
                    Uri contentUri = Uri.parse(Uri.decode(contentUrl));
                    ScheduleTriggerManager.navStartTrigger(contentUri,intent);
                }catch(Exception ez){
                    Log.e(TAG,"intercept: mtopPrefetch: ",ez);
                }
            }
        }
    }
}
