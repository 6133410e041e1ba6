// Stand-in for the Taopai SDK: runs a task once the screen holds its permissions, asking for them
// first when it does not (the screen hands the answer back through onRequestPermissionsResult).
package com.taobao.taopai.business.image.util.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.SparseArray;

/**
 * Runs a task once every permission is held; otherwise requests them under a fresh code and parks
 * the task in a static map until onRequestPermissionsResult, which treats an empty result as
 * denied.
 */
public class PermissionGainer {
    private static final SparseArray<Task> PENDING = new SparseArray<>();
    private static int nextRequestCode = 0x5100;

    public static Task buildPermissionTask(Activity activity, String[] permissions) {
        return new Task(activity, permissions);
    }

    /** The screen's answer to a request made here: runs the waiting task's granted or denied part. */
    public static void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        Task task = PENDING.get(requestCode);
        if (task == null) {
            return;
        }
        PENDING.remove(requestCode);
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        task.finish(granted);
    }

    public static class Task {
        private final Activity activity;
        private final String[] permissions;
        private String rationalStr;
        private Runnable onGranted;
        private Runnable onDenied;

        Task(Activity activity, String[] permissions) {
            this.activity = activity;
            this.permissions = permissions;
        }

        public Task setRationalStr(String rationalStr) {
            this.rationalStr = rationalStr;
            return this;
        }

        public Task setTaskOnPermissionGranted(Runnable onGranted) {
            this.onGranted = onGranted;
            return this;
        }

        public Task setTaskOnPermissionDenied(Runnable onDenied) {
            this.onDenied = onDenied;
            return this;
        }

        public void execute() {
            for (String permission : permissions) {
                if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    int requestCode = nextRequestCode++;
                    PENDING.put(requestCode, this);
                    activity.requestPermissions(permissions, requestCode);
                    return;
                }
            }
            finish(true);
        }

        void finish(boolean granted) {
            Runnable task = granted ? onGranted : onDenied;
            if (task != null) {
                task.run();
            }
        }
    }
}
