/*
 * Login activity that marks itself translucent and sets a transparent status bar and a white
 * navigation bar before the parent onCreate. It then checks, by reflection into an APM helper,
 * whether the unified login activity is present. If it is not, it dims the content and the status
 * bar with translucent black.
 */
package com.alibaba.wireless;

import android.graphics.Color;
import android.os.Bundle;

import com.ali.user.mobile.login.ui.UserLoginActivity;
import com.alibaba.lite.R;

import java.lang.reflect.Method;

public class CustomHalfUserLoginActivity extends UserLoginActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the parent sees the flag during creation.
        activityIsTranslucent = true;
        getWindow().setStatusBarColor(0);
        getWindow().setNavigationBarColor(Color.parseColor("#FFFFFF"));
        super.onCreate(savedInstanceState);
        setBackground();
    }

    private void setBackground() {
        // Any reflection failure, such as a missing class or method, is swallowed and the
        // background stays undimmed.
        try {
            Class<?> clazz = Class.forName("com.alibaba.lite.common.ApmHelper");
            Method getInstanceMethod = clazz.getMethod("getInstance");
            Object object = getInstanceMethod.invoke(null);
            Method containsActivityMethod = clazz.getMethod("containsActivity", Class.class);
            boolean containsActivity = (Boolean) containsActivityMethod.invoke(object, Class.forName("com.alibaba.wireless.UnifyLoginActivity"));
            // Dim the background unless the unified login page is already on the stack
            if (!containsActivity) {
                findViewById(R.id.aliuser_main_content).setBackgroundColor(Color.parseColor("#99000000"));
                getWindow().setStatusBarColor(Color.parseColor("#99000000"));
            }
        } catch (Exception e) {

        }


    }
}
