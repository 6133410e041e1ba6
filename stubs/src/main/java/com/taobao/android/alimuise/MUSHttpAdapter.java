// Stand-in for the AliMUISE SDK: default http adapter; offline, every request finishes with an error.
package com.taobao.android.alimuise;

import android.net.Uri;
import com.taobao.android.weex_framework.adapter.IMUSHttpAdapter;
import com.taobao.android.weex_framework.common.MUSRequest;
import com.taobao.android.weex_framework.common.MUSResponse;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class MUSHttpAdapter implements IMUSHttpAdapter {
    /** Worker threads for subclasses that send requests themselves (idle threads end after 30 s). */
    protected final ThreadPoolExecutor threadPoolExecutor;

    public MUSHttpAdapter() {
        threadPoolExecutor = new ThreadPoolExecutor(4, 4, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        threadPoolExecutor.allowCoreThreadTimeOut(true);
    }

    /** True when the url asks for a JS bundle ("wh_weex"/"_wx_tpl" query, or a .js/.wlasm path). */
    public static boolean isBundledUrl(Uri uri) {
        if (uri == null) return false;
        if (uri.isHierarchical() && ("true".equals(uri.getQueryParameter("wh_weex")) || uri.getQueryParameter("_wx_tpl") != null)) return true;
        String path = uri.getPath();
        return path != null && (path.endsWith(".js") || path.endsWith(".wlasm"));
    }

    @Override
    public void sendRequest(MUSRequest request, HttpRequestListener listener) {
        if (listener == null) return;
        listener.onHttpStart();
        MUSResponse response = new MUSResponse();
        response.statusCode = "-1";
        response.errorCode = "-1";
        response.errorMsg = "network unavailable";
        onHttpFinish(listener, response);
    }

    protected void onHttpFinish(HttpRequestListener listener, MUSResponse response) {
        if (listener != null) listener.onHttpFinish(response);
    }
}
