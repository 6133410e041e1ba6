package com.alibaba.wireless.event.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.alibaba.wireless.CommonPreferences;
import com.alibaba.wireless.nav.Navn;
import com.alibaba.wireless.util.AppUtil;

/**
 * Push notification switches: the app's own (in-app) switch, kept in the common preferences and on
 * unless turned off, and the pages where the user changes the in-app and the system switch.
 */
public final class NotificationsUtils {

    public static final String KEY_ENABLE_IN_APP_PUSH = "enable_in_app_push";
    /** The app's own message notification settings page. */
    public static final String IN_APP_SETTING_URL = "https://ai.notification.settings.lite.1688.com";

    private NotificationsUtils() {
    }

    public static boolean isEnableInApp() {
        Context context = AppUtil.getApplication();
        return context == null
                || CommonPreferences.getInstance(context).getBoolean(KEY_ENABLE_IN_APP_PUSH, true);
    }

    public static void setEnableInApp(boolean enable) {
        Context context = AppUtil.getApplication();
        if (context != null) {
            CommonPreferences.getInstance(context).setBoolean(KEY_ENABLE_IN_APP_PUSH, enable);
        }
    }

    /** Whether the system lets this app post notifications (its system switch). */
    public static boolean isNotificationEnabled(Context context) {
        if (context == null) {
            return false;
        }
        android.app.NotificationManager manager = (android.app.NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        return manager != null && manager.areNotificationsEnabled();
    }

    /** Opens the app's message notification settings page. */
    public static void startWWSetting(Context context) {
        if (context == null) {
            return;
        }
        Navn.from(context).to(Uri.parse(IN_APP_SETTING_URL));
    }

    /** Opens the system notification settings of this app (its details page when missing). */
    public static void startAppSetting(Context context) {
        if (context == null) {
            return;
        }
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", context.getPackageName(), null));
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent details = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", context.getPackageName(), null));
            details.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(details);
            } catch (ActivityNotFoundException ignored) {
                // no settings app to open
            }
        }
    }
}
