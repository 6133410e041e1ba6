/*
 * Tells whether a MIUI device reports a notch by calling the hidden SystemProperties.getInt
 * through reflection. Any exception, for example where that class or method does not exist,
 * answers false.
 */
package com.alibaba.wireless.common.notch.brand;

import android.content.Context;

import com.alibaba.wireless.common.notch.INotchDetector;

import java.lang.reflect.Method;

public class XiaoMiDetector extends INotchDetector {

    @Override
    protected boolean hasNotchInternal(Context context) {
        // MIUI publishes the notch as the system property ro.miui.notch = 1.
        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method getInt = systemProperties.getMethod("getInt", String.class, int.class);
            Object value = getInt.invoke(null, "ro.miui.notch", 0);
            // A property that is not set reads as the default 0, which counts as no notch.
            return value instanceof Integer && (Integer) value == 1;
        } catch (Exception e) {
            return false;
        }
    }
}
