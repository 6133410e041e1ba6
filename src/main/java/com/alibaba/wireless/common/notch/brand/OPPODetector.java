/*
 * Reports a notch only when the application's package manager declares the vendor screen system
 * feature named here.
 */
package com.alibaba.wireless.common.notch.brand;

import android.content.Context;

import com.alibaba.wireless.common.notch.INotchDetector;
import com.alibaba.wireless.util.AppUtil;

public class OPPODetector extends INotchDetector {

    @Override
    protected boolean hasNotchInternal(Context context) {
        Context application = AppUtil.getApplication();
        return application.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }
}
