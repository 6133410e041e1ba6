// Stand-in for the Agoo assist SDK: its preferences file.
package org.android.agoo.assist.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {
    public static final String NAME = "agoo_assist";

    public static SharedPreferences get(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static SharedPreferences.Editor editor(Context context) {
        return get(context).edit();
    }
}
