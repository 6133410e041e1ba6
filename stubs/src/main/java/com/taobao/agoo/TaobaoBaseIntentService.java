// Stand-in for the Agoo push SDK: base of the app's push receive service; TaobaoRegister and onHandleIntent call its hooks.
package com.taobao.agoo;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class TaobaoBaseIntentService extends IntentService {
    public static final String EXTRA_COMMAND = "command";

    public TaobaoBaseIntentService() {
        super("TaobaoBaseIntentService");
    }

    protected abstract void onError(Context context, String errorId);

    protected abstract void onMessage(Context context, Intent intent);

    protected abstract void onRegistered(Context context, String registrationId);

    protected abstract void onUnregistered(Context context, String registrationId);

    /** Intents carry "command": "message" (default), "registered", "unregistered" or "error". */
    @Override
    protected void onHandleIntent(Intent intent) {
        dispatch(this, intent);
    }

    void dispatch(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String command = intent.getStringExtra(EXTRA_COMMAND);
        if ("registered".equals(command)) {
            onRegistered(context, intent.getStringExtra("registration_id"));
        } else if ("unregistered".equals(command)) {
            onUnregistered(context, intent.getStringExtra("registration_id"));
        } else if ("error".equals(command)) {
            onError(context, intent.getStringExtra("error"));
        } else {
            onMessage(context, intent);
        }
    }
}
