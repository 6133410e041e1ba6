package com.alibaba.wireless.photopicker.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * The "never ask again" check the picker runs after a denial: when the user has denied one of the
 * permissions for good, the system will not ask again, so a dialog explains why the permission is
 * needed and offers the app's settings page (positive button) or the negative button's action.
 */
public final class DeniedPermissionDialog {

    private DeniedPermissionDialog() {
    }

    /**
     * Returns true (and shows the dialog) when some permission in deniedPerms is denied for good;
     * false when each of them can still be asked for.
     */
    public static boolean checkDeniedPermissionsNeverAskAgain(final Activity activity, String rationale,
                                                              int positiveButton, int negativeButton,
                                                              DialogInterface.OnClickListener negativeListener,
                                                              List<String> deniedPerms) {
        if (activity == null || deniedPerms == null) {
            return false;
        }
        for (String perm : deniedPerms) {
            if (EasyPermissions.permissionPermanentlyDenied(activity, perm)) {
                new AlertDialog.Builder(activity)
                        .setMessage(rationale)
                        .setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                        Uri.fromParts("package", activity.getPackageName(), null));
                                activity.startActivity(intent);
                            }
                        })
                        .setNegativeButton(negativeButton, negativeListener)
                        .setCancelable(false)
                        .show();
                return true;
            }
        }
        return false;
    }
}
