// Stand-in for the APM SDK: the APM's clock (SystemClock.uptimeMillis).
package com.taobao.monitor.impl.util;

import android.os.SystemClock;

public class TimeUtils {
    public static long currentTimeMillis() {
        return SystemClock.uptimeMillis();
    }
}
