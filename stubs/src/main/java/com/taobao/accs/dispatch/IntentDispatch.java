// Stand-in for the ACCS push SDK: hands an intent to the service it names.
package com.taobao.accs.dispatch;

import android.content.Context;
import android.content.Intent;

public class IntentDispatch {
    public static void dispatchIntent(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        try {
            context.startService(intent);
        } catch (Throwable t) {
            android.util.Log.w("IntentDispatch", "dispatchIntent failed", t);
        }
    }
}
