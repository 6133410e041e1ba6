/*
 * Routes a URL to the app's native page activity when it asks for native rendering. The query must
 * set __native__ to exactly "true" and have a non-empty template or page id parameter. On a match
 * it stores the trimmed URL in the caller's intent, passes the query to NTool.parseUrlParam, and
 * points the intent at a fixed action inside this app's package. It then starts that activity and
 * reports the navigation as handled. Any other URL, or any exception on the way, returns false so
 * later interceptors can try.
 */
package com.alibaba.wireless.container;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.wireless.nav.Interceptor;
import com.alibaba.wireless.nav.Navn;
import com.alibaba.wireless.nav.util.NLog;
import com.alibaba.wireless.nav.util.NTool;
import com.alibaba.wireless.roc.util.WXFilter;
import com.alibaba.wireless.util.AppUtil;

public class CuiInterceptor implements Interceptor {
    private static final String TAG = "CuiInterceptor";


    /**
     * Action of the native activity; setPackage below limits resolution to this app.
     */
    private static String NATIVE_ACTION = "com.alibaba.android.roc.native.activity";
    private static String WH_NATIVE = "__native__";

    @Override
    public boolean intercept(Context context, Uri uri, Intent intent) {
        try {
            String url = uri.toString();
            String nativeUrl = uri.getQueryParameter(WH_NATIVE);
            // Matching is case-sensitive: __native__=true passes, while __native__=TRUE or a
            // missing parameter does not.
            if (!TextUtils.isEmpty(nativeUrl) && "true".equals(nativeUrl)) {
                String tpl = uri.getQueryParameter(WXFilter.WX_TPL);
                String pid = uri.getQueryParameter(WXFilter.WX_PID);
                // Either parameter alone is enough; with both empty the URL falls through
                // unhandled.
                if (!TextUtils.isEmpty(tpl) || !TextUtils.isEmpty(pid)) {
                    intent.putExtra(WXFilter.WX_ORIGINAL_URL,uri.toString().trim());
                    // setFlags replaces any flags already on the caller's intent with NEW_TASK
                    // alone.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    String query = uri.getQuery();
                    NTool.parseUrlParam(query, intent);
                    intent.setAction(NATIVE_ACTION);
                    intent.setPackage(AppUtil.getApplication().getPackageName());
                    context.startActivity(intent);
                    if (Navn.enableDump()) {
                        NTool.updateNavChain(NATIVE_ACTION, intent);
                        NLog.dumpNavChain(TAG, NTool.getNavChain(intent));
                    }
                    // Reached only after startActivity returns; if it throws, the catch below
                    // returns false even though the intent was already modified.
                    return true;
                }
            }
        } catch (Exception e) {
            // Logs the message and declines, leaving the navigation to the next interceptor.
            Log.e("native filter","native url filter fail exception:"+e.getMessage());
            return false;
        }
        return false;
    }

    @Override
    public String getKey() {
        return "cui";
    }

    @Override
    public void setConfig(String config) {
    }
}
