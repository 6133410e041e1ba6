// Stand-in for the old TBS statistic API: control clicks become UT control hits (2101).
package com.taobao.statistic;

import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.UTPageHitHelper;

public class TBS {
    public static class Adv {
        public static void ctrlClicked(CT type, String controlName, String... kvs) {
            String page = UTPageHitHelper.getInstance().getCurrentPageName();
            UTHitBuilders.UTControlHitBuilder b = new UTHitBuilders.UTControlHitBuilder(page,
                    (type == null ? CT.Other : type).name() + "-" + controlName);
            if (kvs != null) {
                // Each entry is "key=value"; entries without '=' go into _field_args.
                StringBuilder rest = new StringBuilder();
                for (String kv : kvs) {
                    if (kv == null) continue;
                    int eq = kv.indexOf('=');
                    if (eq > 0) {
                        b.setProperty(kv.substring(0, eq), kv.substring(eq + 1));
                    } else {
                        if (rest.length() > 0) rest.append(',');
                        rest.append(kv);
                    }
                }
                if (rest.length() > 0) b.setProperty(UTHitBuilders.FIELD_ARGS, rest.toString());
            }
            UTAnalytics.getInstance().getDefaultTracker().send(b.build());
        }
    }
}
