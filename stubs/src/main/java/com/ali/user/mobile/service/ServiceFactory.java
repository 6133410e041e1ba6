// Stand-in for the login UI SDK: hands out its services (NavigatorService opens the register page).
package com.ali.user.mobile.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ali.user.mobile.login.ui.UserLoginActivity;
import com.ali.user.mobile.model.RegistParam;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServiceFactory {
    private static final Map<Class<?>, Object> SERVICES = new ConcurrentHashMap<>();

    static {
        SERVICES.put(NavigatorService.class, new NavigatorService() {
            @Override
            public void openRegisterPage(Context context, RegistParam param) {
                if (context == null) {
                    return;
                }
                Intent intent = new Intent(context, UserLoginActivity.class);
                intent.putExtra(UserLoginActivity.EXTRA_PAGE, UserLoginActivity.PAGE_REGISTER);
                if (param != null) {
                    intent.putExtra("registParam", param);
                }
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            }
        });
    }

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> type) {
        return (T) SERVICES.get(type);
    }

    public static <T> void registerService(Class<T> type, T service) {
        SERVICES.put(type, service);
    }
}
