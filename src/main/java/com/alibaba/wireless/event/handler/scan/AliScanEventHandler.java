/*
 * Starts the in-app barcode scanner and returns the decoded text to the page. scan first stores
 * the latest callback. On first use it registers one broadcast receiver for the decode broadcast,
 * then launches the capture activity within this app's package. The receiver and callback are
 * shared instance state, so a later scan swaps in a new callback that the same receiver reports
 * to. onDestroy unregisters the receiver from the stored context; the plugin has bridge scope.
 */
package com.alibaba.wireless.event.handler.scan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.alibaba.lite.adapter.ReceiverAdapter;
import com.alibaba.tboot.plugin.IPlugin;
import com.alibaba.tboot.plugin.PluginScope;
import com.alibaba.tboot.plugin.anno.Action;
import com.alibaba.tboot.plugin.anno.CallbackParam;
import com.alibaba.tboot.plugin.anno.ContextParam;
import com.alibaba.tboot.plugin.domain.IPluginCallback;
import com.alibaba.tboot.plugin.domain.PluginResult;
import com.alibaba.tboot.plugin.util.PluginCallBackUtil;

public class AliScanEventHandler implements IPlugin {

    public static final String NAME = "scan";

    private Context mContext;

    @Action(action = "scan")
    public void scan(@ContextParam Context context, @CallbackParam final IPluginCallback callback) {

        if (context == null) {
            PluginCallBackUtil.callFailed(callback,"context is null");
            return;
        }

        // This is assigned before the receiver check, so repeat scans reuse the one receiver but
        // report to the newest callback.
        mCallback = callback;
        if (mBroadCastReceiver == null) {
            mContext = context;
            IntentFilter filter = new IntentFilter();
            filter.addAction("action_barcode_decode");
            BroadcastReceiver broadcastReceiver = mBroadCastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // The filter admits only "action_barcode_decode", so the error branch covers
                    // any other action delivered to this receiver. The decoded text goes under
                    // "content" and is null if the extra is absent.
                    if ("action_barcode_decode".equals(intent.getAction())) {
                        String decodeString = intent.getStringExtra("barcode_result");
                        PluginResult pluginResult = new PluginResult();
                        pluginResult.addData("content",decodeString);
                        PluginCallBackUtil.callSuccess(mCallback,pluginResult);
                    } else {
                        PluginCallBackUtil.callFailed(mCallback, "SCAN_ERROR");
                    }
                }
            };
            ReceiverAdapter.registerReceiver(mContext, broadcastReceiver, filter);
            mContext = context;
        }
        Intent intent = new Intent();
        // Setting the package keeps the capture action inside this app. FLAG_ACTIVITY_NEW_TASK
        // allows the start from a non-activity context.
        intent.setPackage(context.getPackageName());
        intent.setAction("android.alibaba.action.capturecode");
        intent.setFlags(Intent. FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("scan_express_code", true);
        context.startActivity(intent);
    }

    private BroadcastReceiver mBroadCastReceiver;

    private IPluginCallback mCallback;

    @Override
    public String getPluginName() {
        return NAME;
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {
        // Both fields are set only once a receiver has been registered, so a plugin that never
        // scanned skips unregistering.
        if (mBroadCastReceiver != null && mContext != null) {
            mContext.unregisterReceiver(mBroadCastReceiver);
        }
    }

    @Override
    public PluginScope getPluginScope() {
        return PluginScope.PLUGIN_SCOPE_BRIDGE;
    }
}
