// Stand-in for the Taopai SDK: shows a short toast.
package com.taobao.taopai.business.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    public static void toastShow(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /** The string resource formatted with the arguments. */
    public static void toastShow(Context context, int resId, Object... args) {
        Toast.makeText(context, context.getString(resId, args), Toast.LENGTH_SHORT).show();
    }
}
