// Stand-in for the Agoo push SDK: local registration (device token made and kept on the device), alias keeping, and local delivery to the receive service.
package com.taobao.agoo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.taobao.accs.AccsException;

import java.util.UUID;

public class TaobaoRegister {
    private static final String PREFS = "agoo_stand_in";
    private static volatile String sReceiveService;
    private static volatile String sAlias;
    private static volatile String sAppKey;

    public static void setAgooMsgReceiveService(String className) {
        sReceiveService = className;
    }

    public static String getAgooMsgReceiveService() {
        return sReceiveService;
    }

    public static String getAppKey() {
        return sAppKey;
    }

    public static void register(Context context, String tag, String appKey, String appSecret, String ttid,
                                IRegister callback) throws AccsException {
        if (context == null) {
            throw new AccsException("context null");
        }
        if (appKey == null || appKey.isEmpty()) {
            if (callback != null) {
                callback.onFailure("504.1", "appkey null");
            }
            return;
        }
        sAppKey = appKey;
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = sp.getString("deviceToken", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("deviceToken", token).apply();
        }
        // Here onSuccess runs on the calling thread before register returns; the Agoo SDK gets the
        // token from its server, so its callback comes later.
        if (callback != null) {
            callback.onSuccess(token);
        }
        Intent intent = new Intent();
        intent.putExtra(TaobaoBaseIntentService.EXTRA_COMMAND, "registered");
        intent.putExtra("registration_id", token);
        deliver(context, intent);
    }

    public static String getDeviceToken(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("deviceToken", null);
    }

    public static void setAlias(Context context, String alias, ICallback callback) {
        if (alias == null || alias.isEmpty()) {
            if (callback != null) {
                callback.onFailure("504.1", "alias empty");
            }
            return;
        }
        sAlias = alias;
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public static void removeAlias(Context context, ICallback callback) {
        sAlias = null;
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public static String getAlias() {
        return sAlias;
    }

    /**
     * Hands a push message to the receive service named by setAgooMsgReceiveService, as the
     * channel would. Returns false when no receive service is set or it can't be created.
     */
    public static boolean deliverMessage(Context context, String messageId, String body, String source) {
        Intent intent = new Intent();
        intent.putExtra("id", messageId);
        intent.putExtra("body", body);
        intent.putExtra("message_source", source);
        return deliver(context, intent);
    }

    private static boolean deliver(Context context, Intent intent) {
        String className = sReceiveService;
        if (className == null || context == null) {
            return false;
        }
        try {
            // The service is only constructed, never started by Android: onCreate doesn't run, it
            // has no base context, and dispatch runs on the caller's thread, not an IntentService
            // worker thread.
            Object service = Class.forName(className).getDeclaredConstructor().newInstance();
            if (service instanceof TaobaoBaseIntentService) {
                ((TaobaoBaseIntentService) service).dispatch(context, intent);
                return true;
            }
        } catch (Throwable t) {
            android.util.Log.w("TaobaoRegister", "cannot deliver to " + className, t);
        }
        return false;
    }
}
