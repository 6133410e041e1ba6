/*
 * Global plugin named "router" whose openURL action opens a URL through Nav, asking for a result
 * with a fixed request code, and then reports success to the caller.
 */
package com.alibaba.tboot.api.router;

import android.content.Context;

import com.alibaba.tboot.plugin.PluginScope;
import com.alibaba.tboot.plugin.anno.Action;
import com.alibaba.tboot.plugin.anno.CallbackParam;
import com.alibaba.tboot.plugin.anno.ContextParam;
import com.alibaba.tboot.plugin.anno.Param;
import com.alibaba.tboot.plugin.domain.IPluginCallback;
import com.alibaba.tboot.plugin.util.PluginCallBackUtil;
import com.taobao.android.nav.Nav;

public class RouterPluginImpl implements IRouterPlugin {

    /**
     * Fixed request code passed to both navigation attempts in openURL.
     */
    private static final int REQUEST_CODE_DEFAULT = 38138;

    @Override
    public String getPluginName() {
        return "router";
    }

    @Override
    public PluginScope getPluginScope() {
        return PluginScope.PLUGIN_SCOPE_GLOBAL;
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDestroy() {
    }

    @Action(action = "openURL", runOnUiThread = true)
    public void openURL(@ContextParam Context context,
           @Param("url") String url,
           @CallbackParam IPluginCallback callback) {
        // When the first toUri returns false, the same URL is tried again with allowEscape.
        // Success is reported whether or not either attempt returned true.
        if (!Nav.from(context).forResult(REQUEST_CODE_DEFAULT).toUri(url)) {
            Nav.from(context).forResult(REQUEST_CODE_DEFAULT).allowEscape().toUri(url);
        }
        PluginCallBackUtil.callSuccess(callback);
    }

}
