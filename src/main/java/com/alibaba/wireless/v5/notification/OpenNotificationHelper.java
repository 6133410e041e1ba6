package com.alibaba.wireless.v5.notification;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * Guides the user to turn the app's notifications on before a reminder is set.
 */
public class OpenNotificationHelper {

    private OpenNotificationHelper() {
    }

    /**
     * Checks whether the app may post notifications. When it may, returns false and the caller
     * goes on. When it may not, shows a dialog that leads to the system notification settings and
     * returns true: the caller stops, since a reminder could not reach the user. "NoLimitation":
     * the dialog shows every time, with no once-a-day limit. A finishing activity gets no dialog
     * but still blocks.
     */
    public static boolean checkNotificationStatusNoLimitation(final Activity activity) {
        if (activity == null || isNotificationEnabled(activity)) {
            return false;
        }
        if (!activity.isFinishing()) {
            new AlertDialog.Builder(activity)
                    .setTitle("开启通知")
                    .setMessage("开启通知后才能及时收到提醒，是否去设置中开启？")
                    .setPositiveButton("去开启", (dialog, which) -> openNotificationSetting(activity))
                    .setNegativeButton("取消", null)
                    .show();
        }
        return true;
    }

    public static boolean isNotificationEnabled(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        return nm == null || nm.areNotificationsEnabled();
    }

    /** Opens the app's notification settings, or its details page when that is not available. */
    public static void openNotificationSetting(Context context) {
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent details = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
            details.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(details);
            } catch (ActivityNotFoundException ignored) {
                // no settings app: nothing more to offer
            }
        }
    }
}
