// Stand-in for the UTDID SDK: a random device id made once and kept in the app's SharedPreferences.
package com.ta.utdid2.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.SecureRandom;

public class UTDevice {
    private static final String PREFS = "utdid_store";
    private static final String KEY = "utdid";
    private static volatile String sUtdid;

    public static String getUtdid(Context context) {
        String id = sUtdid;
        if (id != null) return id;
        synchronized (UTDevice.class) {
            if (sUtdid != null) return sUtdid;
            SharedPreferences sp = context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            id = sp == null ? null : sp.getString(KEY, null);
            if (id == null) {
                byte[] bytes = new byte[18];
                new SecureRandom().nextBytes(bytes);
                id = Base64.encodeToString(bytes, Base64.NO_WRAP | Base64.NO_PADDING | Base64.URL_SAFE);
                if (sp != null) sp.edit().putString(KEY, id).apply();
            }
            if (sp != null) sUtdid = id;
            return id;
        }
    }
}
