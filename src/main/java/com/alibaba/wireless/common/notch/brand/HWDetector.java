/*
 * Decides whether the screen has a notch by loading a vendor utility class by name through the
 * application's class loader and invoking its hasNotchInScreen method.
 */
package com.alibaba.wireless.common.notch.brand;

import android.content.Context;

import com.alibaba.wireless.common.notch.INotchDetector;
import com.alibaba.wireless.util.AppUtil;

import java.lang.reflect.Method;

public class HWDetector extends INotchDetector {

    @Override
    protected boolean hasNotchInternal(Context context) {
        try {
            // Huawei's notch API is called via reflection
            Context application = AppUtil.getApplication();
            Class HwNotchSizeUtil = application.getClassLoader()
                    .loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            return (Boolean) get.invoke(HwNotchSizeUtil);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
