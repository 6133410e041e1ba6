/*
 * Base class for dialog callbacks in which every hook is optional: each one only logs at debug
 * level, and both intercept methods return false. A subclass overrides just the hooks it needs,
 * and the dialog keeps its default dismiss, cancel and back behavior until one of them returns
 * true.
 */
package com.alibaba.wireless.bottomsheet.core.dialog;

import android.util.Log;

public abstract class IDialogDelegate {
    public static final String TAG = "IDialogDelegate";
    public void onCreate() {
        Log.d(TAG, "create");
    }

    public void onStart() {
        Log.d(TAG, "onStart");
    }

    /**
     * 以下几个都是dialog的动作
     */
    public void show() {
        Log.d(TAG, "show");
    }

    public void cancel() {
        Log.d(TAG, "cancel");
    }

    public void dismiss() {
        Log.d(TAG, "dismiss");
    }

    public void onStop() {
        Log.d(TAG, "onStop");
    }

    // 拦截dismiss 让dialog不退出  如果用户设置 就把这个权力交给用户
    // 这里我会触发一次键盘 收起 并确保焦点清空
    public boolean interceptDismiss() {
        Log.d(TAG, "interceptDismiss");
        return false;
    }

    // 拦截cancel和返回键
    public boolean interceptBackPressed() {
        Log.d(TAG, "interceptBackPressed");
        return false;
    }
    /**
     * 以上几个都是dialog的动作
     */

    public void onBackPressed() {
        Log.d(TAG, "cancel");
    }
}
