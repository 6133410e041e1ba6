/*
 * Lazily caches process-wide device values in static fields: a channel code with a fixed default,
 * the UTDID fetched from the device SDK, and a stable bucket number from 1 to 100 derived from
 * that UTDID.
 */
package com.alibaba.lite.util;

import android.text.TextUtils;

import com.alibaba.wireless.util.AppUtil;
import com.ut.device.UTDevice;

public class AppLiteUtil {
    private static String sChannelCode;
    private static String sUtdid;
    private static int sUtdidIntFrom1_100_For_SmartDetail = -1;


    public static String getChannelCode() {
        if (!TextUtils.isEmpty(sChannelCode)) {
            return sChannelCode;
        }
        return "600000";
    }

    public static void setChannelCode(String channelCode) {
        sChannelCode = channelCode;
    }

    public static String getUtdid() {
        if (!TextUtils.isEmpty(sUtdid)) {
            return sUtdid;
        }
        // Only a non-empty result stays useful as a cache; an empty fetch is retried on the next
        // call and the placeholder is returned meanwhile.
        sUtdid = UTDevice.getUtdid(AppUtil.getApplication());
        if (!TextUtils.isEmpty(sUtdid)) {
            return sUtdid;
        }
        return "EMPTY_UTDID";
    }

    public static int getUtdidIntFrom1_100_For_SmartDetail() {
        if (sUtdidIntFrom1_100_For_SmartDetail != -1) {
            return sUtdidIntFrom1_100_For_SmartDetail;
        }
        // abs removes a negative hash, modulo gives 0..99 and +1 gives 1..100; e.g. a hash of -257
        // becomes 257, then 57, then bucket 58.
        sUtdidIntFrom1_100_For_SmartDetail = Math.abs(getUtdid().hashCode()) % 100 + 1;
        return sUtdidIntFrom1_100_For_SmartDetail;
    }
}
