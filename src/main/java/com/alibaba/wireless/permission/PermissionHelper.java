/*
 * Tracks permission-request tasks in a static map keyed by a generated string, so that a separate
 * screen or a settings round trip can pass results back to the task that started them. A caller
 * builds and registers a task with buildPermissionTask, configures it through chained setters,
 * then calls execute. Results come back through permissionRequestCallback or onActivityResult with
 * the task key; these run the task's callbacks and usually drop it from the map. In dialog mode
 * (setDialogMode) the task leaves the map, and results go to the given activity's
 * onRequestPermissionsResult. requestPermissionViaSettingScreen resolves the task whose key is
 * stored in the activity intent.
 */
package com.alibaba.wireless.permission;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.lite.R;
import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.util.Handler_;
import com.alibaba.wireless.util.PhoneInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public final class PermissionHelper {
    /**
     * Registry of live tasks keyed by getKey(). Only tasks in this map can be reached by
     * permissionRequestCallback, onActivityResult or the settings dialog buttons;
     * buildPermissionTask adds them, and removeTask, removeAllTask and those buttons drop them.
     */
    private static Map<String, PermissionRequestTask> taskMap = new HashMap<>();
    /**
     * Request code passed to activity.onRequestPermissionsResult in dialog mode, for results that
     * are already granted and for dialog cancels.
     */
    public static final int PERMISSION_REQUEST = 0;
    /**
     * Request code for the app-settings screen started by the settings dialog's positive button;
     * it has the same value as OVERLAY_PERMISSION_REQ_CODE.
     */
    public static final int PERMISSION_RESULT = 123;
    /**
     * Intent extra under which execute stores the task key in the calling activity's intent; the
     * settings dialog reads the key back from the same activity.
     */
    public static final String PERMISSION_TASK_KEY = "permission_task_key";
    /**
     * Grant result passed in dialog mode when the dialog is cancelled; it differs from
     * PERMISSION_GRANTED (0) and PERMISSION_DENIED (-1), so the receiver can tell a cancel from a
     * denial.
     */
    public static final int PERMISSION_DIALOG_CANCEL = -111;
    /**
     * Shared between the settings dialog and execute; set true after the dialog is shown, and
     * reset by every button, back key and dismiss path.
     */
    private static boolean isPermissionDenied = false;
    /**
     * This extra and the next are added to the settings intent only on OPPO devices, by
     * permissionReminderForOppo.
     */
    private static final String EXTRA_PERMISSION_LIST = "permissionList";
    private static final String EXTRA_IS_GET_PERMISSION = "isGetPermission";
    public static final int OVERLAY_PERMISSION_REQ_CODE = 123;
    private static final String TAG = "PermissionHelper";

    /**
     * 检查单个权限。返回，true:已经获取权限；false:未授权权限。
     */
    public static boolean checkPermission(Context context, String permission) {
        // A null or empty name returns false without asking the system, so it counts as not
        // granted.
        if (TextUtils.isEmpty(permission)) {
            return false;
        }

        // Any result other than PERMISSION_GRANTED, denied included, gives false.
        return ActivityCompat
                .checkSelfPermission(context, permission) ==
                PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Maps each permission to whether it is granted. A null or empty array gives an empty map, and
     * duplicate names collapse into one entry. Unlike checkPermission, empty names are not
     * filtered out here.
     */
    public static Map<String, Boolean> checkPermissions(Context context, String[] permissions) {
        Map<String, Boolean> result = new HashMap<>();

        if (permissions != null && permissions.length > 0) {
            for (String permission : permissions) {
                result.put(permission, ActivityCompat
                        .checkSelfPermission(context, permission) ==
                        PackageManager.PERMISSION_GRANTED);
            }
        }

        return result;
    }

    /**
     * Passes isDialogCancel as true. In onPermissionGranted, that reports a missing permission in
     * dialog mode as a fail rather than a disable, and lets destroy drop the task from the map.
     */
    public static void permissionRequestCallback(final String taskKey, final String[] permissions) {
        permissionRequestCallback(taskKey, permissions, true);
    }

    public static void permissionRequestCallback(final String taskKey,
                                                 final String[] permissions, final boolean isDialogCancel) {
        // Unknown keys are ignored. The outcome is worked out again from the current system state,
        // not from results the caller holds.
        if (taskMap.containsKey(taskKey)) {
            PermissionRequestTask task = taskMap.get(taskKey);
            if (task != null) {
                task.onPermissionGranted(permissions, isDialogCancel);
            }
        }
    }

    /**
     * The overlay outcome comes from the task re-reading Settings.canDrawOverlays; requestCode,
     * resultCode and data do not affect it.
     */
    public static void onActivityResult(final String taskKey,
                                        int requestCode, int resultCode, Intent data) {
        if (taskMap.containsKey(taskKey)) {
            PermissionRequestTask task = taskMap.get(taskKey);
            if (task != null) {
                task.onPermissionGrantedForWindow();
            }
        }
    }

    @Deprecated
    public static void onRequestPermissionsResult(int requestCode,
                                                  String[] permissions, int[] grantResults) {

    }

    /**
     * An empty key does nothing. With isRelease true the task's references are cleared before it
     * leaves the map. setDialogMode passes false so its own callbacks stay intact.
     */
    public static void removeTask(String taskKey, boolean isRelease) {
        if (!TextUtils.isEmpty(taskKey)) {
            if (taskMap.get(taskKey) != null && isRelease) {
                taskMap.get(taskKey).release();
            }
            taskMap.remove(taskKey);
        }
    }

    /**
     * Drops every entry without calling release on any task.
     */
    public static void removeAllTask() {
        taskMap.clear();
    }

    /**
     * Synchronized on the class. It throws NullPointerException for a null context or a null or
     * empty permission array. Otherwise it registers the new task under its key before returning
     * it, so results can find it.
     */
    public static synchronized PermissionRequestTask buildPermissionTask
            (Context context, String[] permissions) {

        if (context == null) {
            throw new NullPointerException("context can not be null");
        }

        if (permissions == null || permissions.length == 0) {
            throw new NullPointerException("permissions can not be null");
        }

        PermissionRequestTask task = new PermissionRequestTask(context);
        task.dialogConfig.setPermissions(permissions);
        taskMap.put(task.getKey(), task);
        return task;
    }

    public static synchronized PermissionRequestTask buildSystemAlertPermissionTask
            (Activity context) {
        // execute treats the overlay permission specially only when it is the single entry, which
        // this array guarantees.
        return buildPermissionTask(context, new String[]{"android.permission.SYSTEM_ALERT_WINDOW"});
    }

    /**
     * Checks whether you should show UI with rationale for requesting permissions.
     *
     * @param activity The target activity.
     * @param perms    The permissions your app wants to request.
     * @return Whether you can show permission rationale UI.
     * @see Activity#shouldShowRequestPermissionRationale(String)
     */
    public static boolean shouldShowRequestPermissionRationale(Activity activity,
                                                               String[] perms) {
        // True as soon as any permission needs a rationale; an empty array gives false, and a null
        // array throws NullPointerException in the loop.
        for (String perm : perms) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, perm)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true if the permission has been granted.
     * Always returns true on platforms below M.
     *
     * @param context Context
     * @param perms   PermissionType
     * @return return whether has granted permission.
     */
    public static boolean hasPermissions(Context context,
                                         String... perms) {
        //always return true on Android 6.0 below
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }

        // Every permission must be granted; the first missing one returns false, and an empty
        // varargs list returns true.
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(
                    context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermissionViaSettingScreen(final Activity activity,
                                                         String reasonStr, boolean isCancelable) {
        // isFinishOnCancel is true here, so cancelling by button or back key also finishes the
        // activity.
        requestPermissionViaSettingScreen(activity, reasonStr, isCancelable, true);
    }

    public static void requestPermissionViaSettingScreen(final Activity activity,
                                                         String reasonStr, boolean isCancelable,
                                                         final boolean isFinishOnCancel) {
        // The dialog uses the permission_dialog style and the permission_dialog2 layout; reasonStr
        // is shown as the description.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity,R.style.permission_dialog);
        // isCancelable controls the dialog's own cancelling; the buttons and back-key listener
        // below are set on their own.
        builder.setCancelable(isCancelable);
        // 加载自动以的布局文件dialog_view
        final View dialog_view = View.inflate(activity, R.layout.permission_dialog2, null);
        // 为弹出框设置一个自己定义的布局文件
        builder.setView(dialog_view);
        // 找到dialog_view 里面的控件

        TextView contentText = (dialog_view.findViewById(R.id.per_desc));

        contentText.setText(reasonStr);

        TextView cancel = (TextView) dialog_view.findViewById(R.id.negtive_btn);
        cancel.setVisibility(View.VISIBLE);

        // The dialog is created before the listeners so that the anonymous classes can capture it
        // as a final local.
        final AlertDialog dialog = builder.create();
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (activity != null) {
                    // The task is found through the key that execute put into this activity's
                    // intent. Without that extra, or after the task was removed, no callbacks run.
                    String key = activity.getIntent().getStringExtra(PERMISSION_TASK_KEY);
                    PermissionRequestTask task = taskMap.get(key);
                    if (task != null && task.dialogConfig != null) {
                        // Each permission is reported as cancelled before release, because release
                        // clears acePermissionRequestCallback.
                        for (String p : task.dialogConfig.getPermissions()) {
                            if (task.getAcePermissionRequestCallback() != null) {
                                task.getAcePermissionRequestCallback().onPermissionCancel(p);
                            }
                        }
                    }
                    if (task != null) {
                        task.release();
                        taskMap.remove(key);
                    }
                }
                if (isFinishOnCancel) {
                    activity.finish();
                }
                // Resets the flag so that the next execute can prompt again.
                isPermissionDenied = false;
            }
        });

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Reacts only to the key-up of back, so one press resolves the task once.
                // Returning false leaves the event to the dialog's default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    dialog.dismiss();
                    if (activity != null) {
                        // Same steps as the cancel button: report each permission as cancelled,
                        // release and remove the task, optionally finish, and reset the flag.
                        String key = activity.getIntent().getStringExtra(PERMISSION_TASK_KEY);
                        PermissionRequestTask task = taskMap.get(key);
                        if (task != null && task.dialogConfig != null) {
                            for (String p : task.dialogConfig.getPermissions()) {
                                if (task.getAcePermissionRequestCallback() != null) {
                                    task.getAcePermissionRequestCallback().onPermissionCancel(p);
                                }
                            }
                        }
                        if (task != null) {
                            task.release();
                            taskMap.remove(key);
                        }
                    }
                    if (isFinishOnCancel) {
                        activity.finish();
                    }
                    isPermissionDenied = false;
                }
                return false;
            }
        });

        dialog_view.findViewById(R.id.positive_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Stays null when no task is found; permissionReminderForOppo then only logs.
                String[] permissions = null;

                if (activity != null) {
                    String key = activity.getIntent().getStringExtra(PERMISSION_TASK_KEY);
                    PermissionRequestTask task = taskMap.get(key);
                    if (task != null && task.dialogConfig != null) {
                        permissions = task.dialogConfig.getPermissions();
                        // Each permission is reported as going to settings before release, which
                        // clears the callback.
                        for (String p : permissions) {
                            if (task.getAcePermissionRequestCallback() != null) {
                                task.getAcePermissionRequestCallback().onPermissionGo2Setting(p);
                            }
                        }
                    }

                    // The task is removed here, before the settings screen returns. A later
                    // onActivityResult with this key therefore finds no task.
                    if (task != null) {
                        task.release();
                        taskMap.remove(key);
                    }
                }

                // ACTION_APPLICATION_DETAILS_SETTINGS with a package: URI of this app opens this
                // app's details page in system settings.
                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package",
                        activity.getPackageName(), null);
                permissionReminderForOppo(permissions, intent);
                intent.setData(uri);
                // The result comes back to this activity's onActivityResult with PERMISSION_RESULT
                // (123).
                activity.startActivityForResult(intent, PERMISSION_RESULT);
                dialog.dismiss();
                isPermissionDenied = false;
            }
        });
        // Runs on every dismiss, including dismiss() from code, so the flag cannot stay set after
        // the dialog is gone.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                isPermissionDenied = false;
            }
        });
        // When the activity is null or finishing, nothing is shown and the flag is left as it was.
        if (activity != null && !activity.isFinishing()) {
            dialog.show();
            // This is set only while the dialog is shown. Any dismissal resets it, and execute()
            // skips new requests while it is true.
            isPermissionDenied = true;
        }
    }

    /**
     * Does nothing unless PhoneInfo.isOPPO() is true. On those devices it adds the permission list
     * and a true boolean to the settings intent, or logs an error when there are no permissions.
     */
    private static void permissionReminderForOppo(final String[] permissions, Intent intent) {
        if (PhoneInfo.isOPPO()) {
            if (permissions != null && permissions.length > 0) {
                // Copied into an ArrayList because Bundle.putStringArrayList takes that type.
                ArrayList<String> permissionList = new ArrayList<>(Arrays.asList(permissions));
                Bundle bundle = new Bundle();
                bundle.putStringArrayList(EXTRA_PERMISSION_LIST, permissionList);
                intent.putExtras(bundle);
                intent.putExtra(EXTRA_IS_GET_PERMISSION, true);
                Log.d(TAG, "permissionReminderForOppo");
            } else {
                Log.e(TAG, "permissionReminderForOppo permissions is null or empty, return");
            }
        }
    }

    /**
     * Holds one request: its dialog config, its callbacks, and either a context (result through
     * acePermissionRequestCallback and the map) or an activity (dialog mode, result through
     * onRequestPermissionsResult).
     */
    public static class PermissionRequestTask {
        private String key;
        private Context context;
        /**
         * Non-null only after setDialogMode; many branches in execute, onPermissionGranted and
         * destroy check this field to tell the two modes apart.
         */
        private Activity activity;
        /**
         * Parcelled into the intent for PermissionAskActivity; execute narrows it to the missing
         * permissions.
         */
        private DialogConfig dialogConfig;
        private Runnable permissionGrantedRunnable;
        private Runnable permissionDeniedRunnable;
        /**
         * Set only by setDialogMode and handed to PermissionDlg; it delivers the cancel result.
         */
        private PermissionDialogCallback dialogCallback;
        /**
         * Assigned inside a Handler_ post in execute, so it may still be null when results arrive.
         */
        private Dialog dialog;
        private AcePermissionRequestCallback acePermissionRequestCallback;
        /**
         * Shared by all tasks, so the sequence part of the key grows with every task built in the
         * process.
         */
        private static final AtomicInteger KEY_SEQUENCE = new AtomicInteger();

        /**
         * With no context, the key has no context suffix.
         */
        public PermissionRequestTask() {
            this.dialogConfig = new DialogConfig();
            this.key = this.createTaskKey(this.context);
        }

        public PermissionRequestTask(Context context) {
            this.context = context;
            this.dialogConfig = new DialogConfig();
            this.key = this.createTaskKey(this.context);
        }

        public String getKey() {
            return key;
        }

        public AcePermissionRequestCallback getAcePermissionRequestCallback() {
            return acePermissionRequestCallback;
        }

        private String createTaskKey(Context context) {
            // The key is the millisecond clock and a running sequence number, followed by
            // context.toString() when there is a context. For example, time 1234, number 5 and
            // context text "A@1f" give "1234_5A@1f". Tasks built in the same millisecond on the
            // same context still get different keys.
            String key = String.valueOf(System.currentTimeMillis()) + "_"
                    + KEY_SEQUENCE.incrementAndGet();
            if (context != null) {
                key = key + context.toString();
            }
            return key;
        }

        public Context getContext() {
            return context;
        }

        /**
         * 设置对话框主要说明内容
         */
        public PermissionRequestTask setRationalStr(String explain) {
            // execute later replaces this text with the output of PermissionTransfer, which is
            // built from the missing permissions and this text.
            dialogConfig.setExplain(explain);
            return this;
        }

        /**
         * 设置对话框备注文字
         */
        public PermissionRequestTask setDescStr(String desc) {
            dialogConfig.setDesc(desc);
            return this;
        }

        /**
         * 设置对话框备注文字2
         */
        public PermissionRequestTask setDescStr2(String desc2) {
            dialogConfig.setDesc2(desc2);
            return this;
        }

        /**
         * 设置模态对话框模式。即使显示@Dialog给权限回调
         * 与acePermissionRequestCallback 二者只能使用其中之一
         */
        public PermissionRequestTask setDialogMode(Activity activity) {
            // A null activity leaves the task unchanged and still registered.
            if (activity != null) {
                this.activity = activity;
                //模态权限对话框使用权限回调来返回请求结果
                //无需再使用统一回调
                removeTask(this.key, false);
                dialogCallback = new PermissionDialogCallback() {
                    @Override
                    public void cancel(String[] permissions) {
                        // From API 23 on, the cancel goes to the activity with
                        // PERMISSION_DIALOG_CANCEL as the only grant result, however many
                        // permissions are passed. Below that, onPermissionGranted runs with
                        // isDialogCancel true.
                        if (Build.VERSION.SDK_INT >= 23) {
                            PermissionRequestTask.this.activity.onRequestPermissionsResult(PERMISSION_REQUEST
                                    , permissions
                                    , new int[]{PERMISSION_DIALOG_CANCEL});
                        } else {
                            onPermissionGranted(permissions, true);
                        }
                    }
                };
            }
            return this;
        }

        /**
         * Clears the context, activity, runnables and unified callback; key, dialogConfig, dialog
         * and dialogCallback are kept. Callbacks that come later find null references and skip
         * their calls.
         */
        public void release() {
            // 直接置空，加快内存释放
            if (this.activity != null) {
                this.activity = null;
            }

            if (this.context != null) {
                this.context = null;
            }

            if (this.permissionGrantedRunnable != null) {
                this.permissionGrantedRunnable = null;
            }

            if (this.permissionDeniedRunnable != null) {
                this.permissionDeniedRunnable = null;
            }

            if (acePermissionRequestCallback != null) {
                this.acePermissionRequestCallback = null;
            }
        }

        /**
         * 设置对话框是否可以取消
         */
        public PermissionRequestTask setCancellable(boolean cancelable) {
            dialogConfig.setCancelAble(cancelable);
            return this;
        }

        /**
         * 设置对话框按钮颜色
         */
        public PermissionRequestTask setButtonColor(int color) {
            dialogConfig.setButtonColor(color);
            return this;
        }

        /**
         * 设置权限通过时回调。
         */
        @Deprecated
        public PermissionRequestTask setTaskOnPermissionGranted(Runnable runnable) {
            // Run by execute and onPermissionGranted(boolean) when the whole set is granted.
            this.permissionGrantedRunnable = runnable;
            return this;
        }

        /**
         * 设置权限拒绝时回调。
         */
        @Deprecated
        public PermissionRequestTask setTaskOnPermissionDenied(Runnable runnable) {
            // Run when any requested permission is not granted.
            this.permissionDeniedRunnable = runnable;
            return this;
        }

        /**
         * 设置权限申请统一回调。
         */
        public PermissionRequestTask setAcePermissionRequestCallback(AcePermissionRequestCallback callback) {
            this.acePermissionRequestCallback = callback;
            return this;
        }

        /**
         * 执行权限请求操作
         */
        public void execute() {
            // Three paths: the overlay permission alone, runtime permissions on API 23 and up, and
            // older platforms with no prompt.
            if (Build.VERSION.SDK_INT >= 23) {
                // The overlay path applies only when SYSTEM_ALERT_WINDOW is the single entry; an
                // array that mixes it with others takes the runtime path.
                if (dialogConfig.getPermissions().length == 1
                        && dialogConfig.getPermissions()[0]
                        .equals("android.permission.SYSTEM_ALERT_WINDOW")) {
                    // Without overlay rights, the key goes into the caller's intent and
                    // PermissionAskActivity starts with the config and key; the result returns
                    // through onActivityResult.
                    if (!Settings.canDrawOverlays(this.context)) {
                        if (context != null && context instanceof Activity) {
                            Activity temp = (Activity) context;
                            temp.getIntent().putExtra(PERMISSION_TASK_KEY, this.key);
                        }

                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("dialogConfig", dialogConfig);
                        bundle.putString("key", this.key);
                        intent.setClass(this.context, PermissionAskActivity.class);
                        intent.putExtras(bundle);
                        if (!(context instanceof Activity)) {
                            // Starting an activity from a non-activity context needs
                            // FLAG_ACTIVITY_NEW_TASK.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        this.context.startActivity(intent);
                    } else {
                        // Already allowed: the granted runnable runs; in unified mode success is
                        // reported and the task is released and removed. In dialog mode nothing
                        // further happens.
                        if (permissionGrantedRunnable != null) {
                            permissionGrantedRunnable.run();
                        }

                        if (this.activity == null) {
                            if (acePermissionRequestCallback != null) {
                                acePermissionRequestCallback.onPermissionSuccess("android.permission.SYSTEM_ALERT_WINDOW");
                            }
                            PermissionHelper.removeTask(this.key, true);
                        }
                    }
                } else {
                    // 检查权限，如果已经有了权限，则直接不进行覆盖式权限请求
                    List<String> p2Request = new ArrayList<>();
                    for (String p : dialogConfig.getPermissions()) {
                        if (!PermissionHelper.checkPermission(this.context, p)) {
                            p2Request.add(p);
                        } else {
                            if (this.activity == null) {
                                if (acePermissionRequestCallback != null) {
                                    acePermissionRequestCallback.onPermissionSuccess(p);
                                }
                            } else {
                                this.activity.onRequestPermissionsResult(PERMISSION_REQUEST
                                        , new String[]{p}
                                        , new int[]{PackageManager.PERMISSION_GRANTED});
                            }
                        }
                    }
                    // Nothing missing: success per permission was already reported in the loop;
                    // here only the runnable runs and the unified task is released.
                    if (p2Request.size() == 0) {
                        if (permissionGrantedRunnable != null) {
                            permissionGrantedRunnable.run();
                        }

                        if (this.activity == null) {
                            PermissionHelper.removeTask(this.key, true);
                        }
                    } else {
                        // While the settings dialog is shown, missing permissions get no prompt
                        // and no callback, and the task stays registered.
                        if (!PermissionHelper.isPermissionDenied) {
                            String[] p2RequestArray = p2Request.toArray(new String[p2Request.size()]);
                            String explain = new PermissionTransfer().transfer(context
                                    , p2RequestArray, dialogConfig.getExplain());
                            // Changes the stored config, so a later execute on the same task
                            // starts from this narrowed list and rewritten text.
                            dialogConfig.setPermissions(p2RequestArray);
                            dialogConfig.setExplain(explain);

                            // Unified mode launches PermissionAskActivity, as the overlay path
                            // does. Dialog mode shows PermissionDlg through a Handler_ post and
                            // keeps the returned dialog so it can be dismissed later.
                            if (activity == null) {
                                if (context != null && context instanceof Activity) {
                                    Activity temp = (Activity) context;
                                    temp.getIntent().putExtra(PERMISSION_TASK_KEY, this.key);
                                }

                                Intent intent = new Intent();
                                Bundle bundle = new Bundle();
                                bundle.putParcelable("dialogConfig", dialogConfig);
                                bundle.putString("key", this.key);
                                intent.putExtras(bundle);
                                intent.setClass(this.context, PermissionAskActivity.class);

                                if (!(context instanceof Activity)) {
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                }

                                this.context.startActivity(intent);
                            } else {
                                Handler_.getInstance().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        PermissionDlg permissionDlg = new PermissionDlg();
                                        dialog = permissionDlg.requestCustomPermission(activity
                                                , dialogConfig,
                                                dialogCallback);
                                    }
                                });
                            }
                        }
                    }
                }
            } else {
                // Below API 23 nothing is prompted: the runnable is chosen by the whole set, the
                // callback gets one success or fail per permission, and the unified task is
                // released.
                if (Manifest.Permission.isPermissionGranted(this.context
                        , dialogConfig.getPermissions())) {
                    if (permissionGrantedRunnable != null) {
                        permissionGrantedRunnable.run();
                    }
                } else {
                    if (permissionDeniedRunnable != null) {
                        permissionDeniedRunnable.run();
                    }
                }

                if (acePermissionRequestCallback != null) {
                    for (String permission : dialogConfig.getPermissions()) {
                        if (Manifest.Permission.isPermissionGranted(this.context
                                , new String[]{permission})) {
                            acePermissionRequestCallback.onPermissionSuccess(permission);
                        } else {
                            acePermissionRequestCallback.onPermissionFail(permission);
                        }
                    }
                }

                if (this.activity == null) {
                    PermissionHelper.removeTask(this.key, true);
                }
            }
        }

        /**
         * Re-reads the overlay setting, reports it once, runs the matching runnable, then
         * destroy(true) releases and removes a unified task.
         */
        void onPermissionGrantedForWindow() {
            boolean grant = Settings.canDrawOverlays(this.context);
            if (acePermissionRequestCallback != null) {
                if (grant) {
                    acePermissionRequestCallback.onPermissionSuccess("android.permission.SYSTEM_ALERT_WINDOW");
                } else {
                    acePermissionRequestCallback.onPermissionFail("android.permission.SYSTEM_ALERT_WINDOW");
                }
            }
            onPermissionGranted(grant);
            destroy(true);
        }

        /**
         * Per permission: if granted, success. If missing with an activity context, fail when a
         * rationale should show, or when a cancel arrives in dialog mode; otherwise disable. If
         * missing with any other context, fail. For example, a denied permission with no rationale
         * and isDialogCancel false gives onPermissionDisable.
         */
        void onPermissionGranted(String[] permissions, boolean isDialogCancel) {
            boolean grant = true;
            for (String permission : permissions) {
                if (PermissionHelper.checkPermission(this.context, permission)) {
                    if (acePermissionRequestCallback != null) {
                        acePermissionRequestCallback.onPermissionSuccess(permission);
                    }
                } else {
                    if (this.context instanceof Activity) {
                        if (PermissionHelper.shouldShowRequestPermissionRationale((Activity) this.context, new String[]{permission})
                                || isDialogCancel && this.activity != null) {
                            if (acePermissionRequestCallback != null) {
                                acePermissionRequestCallback.onPermissionFail(permission);
                            }
                        } else {
                            if (acePermissionRequestCallback != null) {
                                acePermissionRequestCallback.onPermissionDisable(permission);
                            }
                        }
                    } else {
                        if (acePermissionRequestCallback != null) {
                            acePermissionRequestCallback.onPermissionFail(permission);
                        }
                    }
                    // One missing permission is enough to pick the denied runnable below.
                    grant = false;
                }
            }
            onPermissionGranted(grant);
            // The dismissal is posted through Handler_ because dialog is itself assigned in a
            // post; it is null outside dialog mode.
            Handler_.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });
            // With isDialogCancel false, a unified task stays in the map.
            destroy(isDialogCancel);
        }

        /**
         * Picks the granted or denied runnable; either may be null.
         */
        void onPermissionGranted(boolean grant) {
            if (grant) {
                if (this.permissionGrantedRunnable != null) {
                    this.permissionGrantedRunnable.run();
                }
            } else {
                if (this.permissionDeniedRunnable != null) {
                    this.permissionDeniedRunnable.run();
                }
            }
        }

        /**
         * In dialog mode it only dismisses a dialog still showing on a live activity. In unified
         * mode it releases and removes the task when isDialogCancel is true.
         */
        private void destroy(boolean isDialogCancel) {
            if (this.activity != null) {
                if (!this.activity.isFinishing() && this.dialog != null && this.dialog.isShowing()) {
                    this.dialog.dismiss();
                }
            }
            if (this.activity == null && isDialogCancel) {
                //无模态权限对话框时，回调到此处说明权限已经处理完毕
                PermissionHelper.removeTask(this.key, true);
            }
        }
    }
}
