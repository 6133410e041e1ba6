/*
 * Routes a URI by its lowercased scheme to a system screen: the dialer for tel, messaging for
 * smsto, the mail composer for mailto, and the app's notification settings for app-settings. The
 * three messaging routes share startActivityWithIntent, which fills in the action and data.
 * Unknown schemes only show a toast, and only in debug builds.
 */
package com.alibaba.wireless.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.alibaba.wireless.core.util.Global;

public class SystemSchemaProcessor {
    private static final String SCHEMA_APP_SETTINGS = "app-settings";
    private static final String SCHEMA_SMS = "smsto";
    private static final String SCHEMA_TEL = "tel";
    private static final String SCHEMA_MAIL = "mailto";

    public static void process(Context context, Uri uri, Intent intent) {
        // A null URI or one without a scheme does nothing.
        if (uri == null || uri.getScheme() == null) {
            return;
        }

        // Lowercasing makes "TEL:" and "tel:" take the same route.
        String schemaString = uri.getScheme().toLowerCase();
        switch (schemaString) {
            case SCHEMA_TEL: {
                processTel(context, uri, intent);
                break;
            }
            case SCHEMA_SMS: {
                processSMS(context, uri, intent);
                break;
            }
            case SCHEMA_MAIL: {
                processMail(context, uri, intent);
                break;
            }
            case SCHEMA_APP_SETTINGS: {
                processNotification(context);
                break;
            }
            default:
                handleUnknownSchema(context, schemaString);

        }
    }

    private static void handleUnknownSchema(Context context, String schemaName) {
        if (Global.isDebug()) {
            ToastUtil.show(context, "无法识别Schema " + schemaName);
        }
    }

    public static void processTel(Context context, Uri uri, Intent intent){
        startActivityWithIntent(context, intent, Intent.ACTION_DIAL, uri);
    }

    public static void processSMS(Context context, Uri uri, Intent intent){
        startActivityWithIntent(context, intent, Intent.ACTION_VIEW, uri);
    }

    public static void processMail(Context context, Uri uri, Intent intent){
        startActivityWithIntent(context, intent, Intent.ACTION_SENDTO, uri);
    }

    /**
     * Reuses the caller's intent when one is given, overwriting its action and data, and setFlags
     * there replaces any flags it already had. FLAG_ACTIVITY_NEW_TASK is needed when starting from
     * a non-Activity context. An ActivityNotFoundException reaches the caller.
     */
    private static void startActivityWithIntent(Context context, Intent intent, String action, Uri uri){
        if (intent == null) {
            intent = new Intent();
        }
        intent.setAction(action);
        intent.setData(uri);
        if (!(context instanceof Activity)){
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void processNotification(Context context){

        try {
            Intent intent = new Intent();

            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            // Android 8.0 and later read the package from the platform extra key; earlier versions
            // take the "app_package" and "app_uid" extras.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.putExtra("android.provider.extra.APP_PACKAGE", context.getPackageName());
                intent.putExtra("android.provider.extra.CHANNEL_ID", context.getApplicationInfo().uid);
            } else {
                intent.putExtra("app_package", context.getPackageName());
                intent.putExtra("app_uid", context.getApplicationInfo().uid);
            }

            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            context.startActivity(intent);
        } catch (Exception e) {
            // Any failure opening notification settings falls back to the app details page,
            // addressed by a package: URI.
            Log.e("TAG", "processNotification, Error occurred", e);
            // Fall back to the app details settings page
            Intent intent = new Intent();
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            Uri uri = Uri.fromParts("package", context.getPackageName(), null);
            intent.setData(uri);
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }
}
