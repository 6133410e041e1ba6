// Stand-in for the login UI SDK: short toast helper.
package com.ali.user.mobile.utils;

import android.content.Context;
import android.widget.Toast;

public class Toasts {
    public static void show(Context context, String text) {
        if (context != null && text != null) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }
}
