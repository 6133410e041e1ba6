// Stand-in for the Umi publisher SDK: sends a custom UT event whose extra properties are "key=value" texts.
package com.taobao.umipublish.util;

import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

public class UmiUTUtil {
    public static void commitEvent(String page, int eventId, String arg1, String arg2, String arg3, String... kvs) {
        UTHitBuilders.UTHitBuilder builder = new UTHitBuilders.UTHitBuilder();
        builder.setProperty(UTHitBuilders.FIELD_PAGE, page);
        builder.setProperty(UTHitBuilders.FIELD_EVENT_ID, String.valueOf(eventId));
        builder.setProperty(UTHitBuilders.FIELD_ARG1, arg1);
        builder.setProperty(UTHitBuilders.FIELD_ARG2, arg2);
        builder.setProperty(UTHitBuilders.FIELD_ARG3, arg3);
        if (kvs != null) {
            for (String kv : kvs) {
                int eq = kv.indexOf('=');
                if (eq > 0) {
                    builder.setProperty(kv.substring(0, eq), kv.substring(eq + 1));
                }
            }
        }
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }
}
