/*
 * Maps lowercase manufacturer names to notch detectors, registering four at class load. It picks
 * the one for the running device by lowercasing Build.MANUFACTURER with Locale.ROOT.
 */
package com.alibaba.wireless.common.notch;

import android.os.Build;
import android.text.TextUtils;

import com.alibaba.wireless.common.notch.brand.HWDetector;
import com.alibaba.wireless.common.notch.brand.OPPODetector;
import com.alibaba.wireless.common.notch.brand.VIVODetector;
import com.alibaba.wireless.common.notch.brand.XiaoMiDetector;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class NotchDetectorFactory {

    private static Map<String, INotchDetector> DETECTOR_MAP = new HashMap<>();

    static {
        registerNotchDetector("huawei", new HWDetector());
        registerNotchDetector("oppo", new OPPODetector());
        registerNotchDetector("vivo", new VIVODetector());
        registerNotchDetector("xiaomi", new XiaoMiDetector());
    }

    /**
     * Null detectors and empty brands are ignored, and a repeated brand replaces the earlier
     * detector. Only lowercase brands can match the lookup.
     */
    public static void registerNotchDetector(String brand, INotchDetector detector){
        if(detector == null) return;
        if(TextUtils.isEmpty(brand)) return;
        DETECTOR_MAP.put(brand, detector);
    }

    /**
     * Yields null when no detector is registered for the device's manufacturer.
     */
    public static INotchDetector getNotchDetector() {
        return DETECTOR_MAP.get(Build.MANUFACTURER.toLowerCase(Locale.ROOT));
    }

}
