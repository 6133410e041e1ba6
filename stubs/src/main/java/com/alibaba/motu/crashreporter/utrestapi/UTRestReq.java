// Stand-in for Motu's direct UT sender: records the event as a UT hit instead of posting it.
package com.alibaba.motu.crashreporter.utrestapi;

import android.content.Context;

import com.ut.mini.UTAnalytics;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;

import java.util.Map;

public class UTRestReq {
    /** Returns true when the event was recorded. */
    public static boolean sendLog(Context context, long timestamp, String page, int eventId, Object arg1, Object arg2,
                                  Object arg3, Map<String, String> args) {
        UTOriginalCustomHitBuilder b = new UTOriginalCustomHitBuilder(page, eventId,
                arg1 == null ? null : String.valueOf(arg1), arg2 == null ? null : String.valueOf(arg2),
                arg3 == null ? null : String.valueOf(arg3), args);
        if (timestamp > 0) b.setProperty("_timestamp", String.valueOf(timestamp));
        UTAnalytics.getInstance().getDefaultTracker().send(b.build());
        return true;
    }
}
