// Stand-in for the Taopai image SDK's platform checks.
package com.taobao.taopai.business.image.preview.util;

import android.os.Build;

public class Compat {
    public static boolean isAndroidLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
