package com.alibaba.wireless.permission;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

/**
 * The see-through screen that a {@link PermissionHelper.PermissionRequestTask} starts to ask for
 * permissions when its caller has no modal dialog of its own. It gets the task's
 * {@link DialogConfig} ("dialogConfig") and key ("key"): it shows the rationale dialog (or, for the
 * overlay permission, opens the overlay settings), asks the system, hands the answer back to the
 * task and closes.
 */
public class PermissionAskActivity extends Activity {

    static final String EXTRA_DIALOG_CONFIG = "dialogConfig";
    static final String EXTRA_KEY = "key";
    private static final String SYSTEM_ALERT_WINDOW = "android.permission.SYSTEM_ALERT_WINDOW";

    private DialogConfig dialogConfig;
    private String taskKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras != null) {
            extras.setClassLoader(DialogConfig.class.getClassLoader());
            dialogConfig = extras.getParcelable(EXTRA_DIALOG_CONFIG);
            taskKey = extras.getString(EXTRA_KEY);
        }
        if (dialogConfig == null || dialogConfig.getPermissions() == null
                || dialogConfig.getPermissions().length == 0 || TextUtils.isEmpty(taskKey)) {
            finish();
            return;
        }
        // requestPermissionViaSettingScreen finds the task through this screen's own intent.
        intent.putExtra(PermissionHelper.PERMISSION_TASK_KEY, taskKey);
        if (savedInstanceState != null) {
            return;
        }
        String[] permissions = dialogConfig.getPermissions();
        if (permissions.length == 1 && SYSTEM_ALERT_WINDOW.equals(permissions[0])) {
            Intent settings = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getPackageName()));
            startActivityForResult(settings, PermissionHelper.OVERLAY_PERMISSION_REQ_CODE);
            return;
        }
        if (dialogConfig.getCustomView() != -1 || !TextUtils.isEmpty(dialogConfig.getExplain())) {
            new PermissionDlg().requestCustomPermission(this, dialogConfig, new PermissionDialogCallback() {
                @Override
                public void cancel(String[] cancelled) {
                    PermissionHelper.permissionRequestCallback(taskKey, cancelled, true);
                }
            });
        } else {
            ActivityCompat.requestPermissions(this, permissions, PermissionHelper.PERMISSION_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PermissionHelper.PERMISSION_REQUEST) {
            return;
        }
        // The task reports each permission (granted, refused, or refused for good so that its
        // caller can offer the settings screen) and is then released.
        PermissionHelper.permissionRequestCallback(taskKey, permissions);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PermissionHelper.onActivityResult(taskKey, requestCode, resultCode, data);
        finish();
    }
}
