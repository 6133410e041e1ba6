// Stand-in for the Agoo assist SDK: keeps the callback; no vendor push service exists here, so none registers unless "assist_enable" allows it and a vendor is added.
package org.android.agoo.assist;

import android.content.Context;

import org.android.agoo.assist.util.SharedPreferencesUtil;

public class AssistManager {
    private static volatile AssistCallback sCallback;
    private static volatile boolean sEnabled;

    public static void init(Context context, AssistCallback callback) {
        sCallback = callback;
        String flag = context == null ? null
                : SharedPreferencesUtil.get(context).getString("assist_enable", "true");
        sEnabled = !"false".equals(flag);
    }

    public static boolean isEnabled() {
        return sEnabled;
    }

    public static AssistCallback getCallback() {
        return sCallback;
    }
}
