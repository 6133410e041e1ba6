/*
 * Copies text from the caller to the system clipboard under the plugin name "system".
 * copyToClipboard is its only action, it keeps no state, and the lifecycle hooks do nothing.
 */
package com.alibaba.wireless.event.handler.device;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.alibaba.tboot.plugin.IPlugin;
import com.alibaba.tboot.plugin.PluginScope;
import com.alibaba.tboot.plugin.anno.Action;
import com.alibaba.tboot.plugin.anno.CallbackParam;
import com.alibaba.tboot.plugin.anno.ContextParam;
import com.alibaba.tboot.plugin.anno.Param;
import com.alibaba.tboot.plugin.domain.IPluginCallback;
import com.alibaba.tboot.plugin.domain.PluginResult;
import com.alibaba.tboot.plugin.util.PluginCallBackUtil;

public class SystemEventHandler implements IPlugin {
    public static final String NAME = "system";

    @Action(action = "copyToClipboard")
    public void copyToClipboard(@ContextParam Context context, @Param("text") String content, @CallbackParam IPluginCallback callback) {
        PluginResult result = new PluginResult();
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The same text is used as both the clip label and its content.
        ClipData clip = ClipData.newPlainText(content, content);
        // If the clipboard service is unavailable, nothing is copied, yet success is still
        // reported with an empty result.
        if (cmb != null) {
            cmb.setPrimaryClip(clip);
        }

        PluginCallBackUtil.callSuccess(callback, result);
    }

    @Override
    public String getPluginName() {
        return NAME;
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
}
