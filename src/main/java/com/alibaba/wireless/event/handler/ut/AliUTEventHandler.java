/*
 * Bridges tracking requests from a plugin call into DataTrack: the single record action switches
 * on eventId and flattens the loose args JSON into a string map before reporting. Event 2001
 * enters a page and updates that page's properties, 2101 reports a click with pageName and arg1,
 * and 2201 reports an exposure whose numeric value comes from arg3. The handler keeps no state, so
 * onCreate and onDestroy have nothing to do and the plugin is offered at global scope. Only the
 * 2201 path answers the callback; other event ids and a null arg1 return without touching
 * DataTrack or the callback.
 */
package com.alibaba.wireless.event.handler.ut;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.tboot.plugin.IPlugin;
import com.alibaba.tboot.plugin.PluginScope;
import com.alibaba.tboot.plugin.anno.Action;
import com.alibaba.tboot.plugin.anno.CallbackParam;
import com.alibaba.tboot.plugin.anno.ContextParam;
import com.alibaba.tboot.plugin.anno.Param;
import com.alibaba.tboot.plugin.domain.IPluginCallback;
import com.alibaba.tboot.plugin.util.PluginCallBackUtil;
import com.alibaba.wireless.ut.DataTrack;
import com.alibaba.wireless.ut.SpmManager;

import java.util.HashMap;
import java.util.Map;

public class AliUTEventHandler implements IPlugin {

    /**
     * Registration key: EventHandlerRegister passes this constant to PluginCenter.registerPlugin
     * along with a factory for this class.
     */
    public static final String NAME = "utLog";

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

    /**
     * Exposed to the plugin framework as the record action; the annotations bind the context, the
     * named request parameters and the caller's callback to these arguments.
     */
    @Action(action = "record")
    public void track(@ContextParam Context context, @Param(value = "pageName") String pageName, @Param(value = "eventId") String eventId, @Param(value = "arg1") String arg1, @Param(value = "arg2") String arg2, @Param(value = "arg3") String arg3, @Param(value = "args") JSONObject args, @CallbackParam IPluginCallback callback) {
        if (eventId.equals("2001")) {//page
            if (arg1 != null) {
                DataTrack.getInstance().pageEnter(context, pageName);
                Map<String, String> utParams = new HashMap<String, String>();
                if (args != null) {
                    // Every value ends up a string: strings go in unchanged and anything else goes
                    // through String.valueOf, so {"x":5,"y":true} yields "5" and "true", and a
                    // null value yields "null".
                    for (Map.Entry<String, Object> entry : args.entrySet()) {
                        if (entry.getValue() instanceof String) {
                            utParams.put(entry.getKey().toString(), (String) entry.getValue());
                        } else {
                            utParams.put(entry.getKey().toString(), String.valueOf(entry.getValue()));
                        }
                    }
                    // For a page view the spm-cnt is handed to SpmManager with the "h5" tag,
                    // instead of marking the map as the click and exposure paths do.
                    if (args.containsKey("spm-cnt")) {
                        SpmManager.getInstance().addSpmCnt(args.getString("spm-cnt"), "h5");
                    }
                }
                DataTrack.getInstance().updatePageProperty(context, utParams);
            }
        } else if (eventId.equals("2101")) {
            if (arg1 != null) {
                Map<String, String> utParams = new HashMap<String, String>();
                if (args != null) {
                    for (Map.Entry<String, Object> entry : args.entrySet()) {
                        if (entry.getValue() instanceof String) {
                            utParams.put(entry.getKey().toString(), (String) entry.getValue());
                        } else {
                            utParams.put(entry.getKey().toString(), String.valueOf(entry.getValue()));
                        }
                    }
                }
                // Adds spm-cnt-source only when spm-cnt was supplied, so args {"spm-cnt":"a.b"}
                // becomes {"spm-cnt":"a.b","spm-cnt-source":"h5"}; without spm-cnt the map is sent
                // as built.
                if (utParams.containsKey("spm-cnt")) {
                    utParams.put("spm-cnt-source", "h5");
                }
                DataTrack.getInstance().viewClick(pageName, arg1, utParams);
            }
        } else if (eventId.equals("2201")) {
            if (arg1 != null) {
                Map<String, String> utParams = new HashMap<String, String>();
                if (args != null) {
                    for (Map.Entry<String, Object> entry : args.entrySet()) {
                        if (entry.getValue() instanceof String) {
                            utParams.put(entry.getKey().toString(), (String) entry.getValue());
                        } else {
                            utParams.put(entry.getKey().toString(), String.valueOf(entry.getValue()));
                        }
                    }
                }
                // Exposure value defaults to 0: arg3 "15" gives 15, a null or empty arg3 skips the
                // parse, and a number beyond the long range also throws and stays 0.
                long value = 0;
                if (!TextUtils.isEmpty(arg3)) {
                    try {
                        value = Long.valueOf(arg3);
                    } catch (NumberFormatException e) {
                        // an unparsable value leaves it at 0
                    }
                }
                if (utParams.containsKey("spm-cnt")) {
                    utParams.put("spm-cnt-source", "h5");
                }
                DataTrack.getInstance().viewExpose(pageName, arg1, value, utParams);
                // The only place this handler answers the callback, and it does so after the
                // exposure has been reported.
                PluginCallBackUtil.callSuccess(callback);
            }
        }
    }
}
