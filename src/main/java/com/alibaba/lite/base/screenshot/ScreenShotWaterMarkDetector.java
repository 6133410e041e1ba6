package com.alibaba.lite.base.screenshot;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.alibaba.lite.base.watermark.WatermarkManager;
import com.alibaba.lite.util.OrangeUtil;
import com.alibaba.wireless.user.LoginStorage;

/**
 * Shows the watermark on resume and hides it on pause. This happens only when a user id is present
 * and the remote flag is exactly "true".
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
        // If the user id became null while the activity was resumed, the hide is skipped.
        if (LoginStorage.getInstance().getUserId() == null) {
            return;
        }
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
