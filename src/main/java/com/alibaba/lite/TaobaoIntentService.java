/*
 * Push-service callbacks that pass events on as in-app broadcasts with ACTION, limited to this
 * package. Each broadcast carries a "command" extra of "onMessage", "registered" or
 * "unregistered", which lets receivers tell the events apart. For a message with a non-empty body,
 * onMessage also logs the body, channel and id through SLSReflect on a background thread. It then
 * broadcasts them with null channel and id replaced by empty strings.
 */
package com.alibaba.lite;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.lite.util.SLSReflect;
import com.alibaba.wireless.core.util.AliThreadPool;
import com.taobao.agoo.TaobaoBaseIntentService;

import java.util.HashMap;

public class TaobaoIntentService extends TaobaoBaseIntentService {
    private static final String TAG = "TaobaoIntentService";
    public static final String ACTION = "com.alibaba.lite.intent.action.AGOO";
    @Override
    protected void onError(Context context, String errorId) {
        Log.e(TAG, "onError()[" + errorId + "]");
    }

    @Override
    protected void onMessage(Context context, Intent intent) {
        final String message = intent.getStringExtra("body");
        final String channel = intent.getStringExtra("message_source");
        final String messageId = intent.getStringExtra("id");
        Log.i(TAG, "onMessage():[" + message + "]Channel:" + channel);
        // A null or empty body stops here, so it is neither logged nor broadcast.
        if(TextUtils.isEmpty(message)) {
            return;
        }

        // The log call runs off the callback thread. The map can hold null channel or messageId
        // values, which are not replaced here.
        AliThreadPool.runInBackground(new Runnable() {
            @Override
            public void run() {
                HashMap<String,String> data = new HashMap<>();
                data.put("message", message);
                data.put("channel", channel);
                data.put("messageId", messageId);
                SLSReflect.INSTANCE.log("agoo",data);
            }
        });

        Intent i = new Intent(ACTION);
        // setPackage keeps the broadcast inside this app's own receivers.
        i.setPackage(context.getPackageName());
        i.putExtra("command", "onMessage");
        i.putExtra("message", message);
        // Null channel and messageId become "" here, so receivers always get non-null strings for
        // both extras.
        i.putExtra("channel", channel == null ? "" : channel);
        i.putExtra("messageId", messageId == null ? "" : messageId);
        context.sendBroadcast(i);
    }

    @Override
    protected void onRegistered(Context context, String registrationId) {
        // The registrationId is only logged; the broadcast carries nothing but the command.
        Intent i = new Intent(ACTION);
        i.setPackage(context.getPackageName());
        i.putExtra("command", "registered");
        Log.i(TAG, "onRegistered()[" + registrationId + "]");
        i.setPackage(context.getPackageName());
        context.sendBroadcast(i);
    }

    @Override
    protected void onUnregistered(Context context, String registrationId) {
        Log.i(TAG, "onUnregistered()[" + registrationId + "]");
        Intent i = new Intent(ACTION);
        i.putExtra("command", "unregistered");
        i.setPackage(context.getPackageName());
        context.sendBroadcast(i);
    }

}
