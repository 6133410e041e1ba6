package com.alibaba.lite.base.screenshot;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.alibaba.lite.base.watermark.WatermarkManager;
import com.alibaba.lite.util.OrangeUtil;
import com.alibaba.wireless.user.LoginStorage;

/**
 * Shows the watermark on resume and hides it on pause. Both happen only when the remote flag is
 * exactly "true"; showing also needs a user id.
 */
public class ScreenShotWaterMarkDetector implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (LoginStorage.getInstance().getUserId() == null) {
            return;
        }
        if ("true".equals(OrangeUtil.INSTANCE.getEnableWaterMark())) {
            WatermarkManager.INSTANCE.show(activity, LoginStorage.getInstance().getUserId());
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Hidden even if the user id became null while the activity was resumed.
        if ("true".equals(OrangeUtil.INSTANCE.getEnableWaterMark())) {
            WatermarkManager.INSTANCE.hide(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

}
