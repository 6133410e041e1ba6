package com.alibaba.wireless.common.notch.brand;

import android.content.Context;

import com.alibaba.wireless.common.notch.INotchDetector;

import java.lang.reflect.Method;

public class VIVODetector extends INotchDetector {

    /** Vivo's FtFeature flag for a notched screen. */
    private static final int VIVO_NOTCH = 0x00000020;

    @Override
    protected boolean hasNotchInternal(Context context) {
        // Vivo's feature API is only on vivo devices; elsewhere the lookup fails and there is no notch.
        try {
            Class<?> ftFeature = context.getClassLoader().loadClass("android.util.FtFeature");
            Method isFeatureSupport = ftFeature.getMethod("isFeatureSupport", int.class);
            return Boolean.TRUE.equals(isFeatureSupport.invoke(ftFeature, VIVO_NOTCH));
        } catch (Exception e) {
            return false;
        }
    }
}
