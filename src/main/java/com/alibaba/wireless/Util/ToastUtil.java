/*
 * Shows custom toasts built from a layout inflated with the application context, with an optional
 * icon picked by one of the ICON_ flags. Every public show method ends in showToast(String,
 * boolean, int). When called off the main thread, that method posts the work through Handler_;
 * showToast_ then builds and shows the toast. Resource-id overloads first resolve the string from
 * application resources. initToastCompat is a separate step that does work only on SDK 25: it
 * reads Toast's service object by reflection and wraps it in a ToastProxy.
 */
package com.alibaba.wireless.util;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.lite.R;
import com.alibaba.wireless.core.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ToastUtil {
    /**
     * Icon flags for the WithIcon overloads; any other value hides the icon, just as ICON_NONE
     * does.
     */
    public static final int ICON_NONE = 0;
    public static final int ICON_CORRECT = 1;
    public static final int ICON_WARN = 2;
    public static final int ICON_SMILE = 3;

    private static View initToastView(String msg) {
        return initToastView(msg, ICON_NONE);
    }

    /**
     * Inflates toast_layout with no parent view, sets the text and picks the drawable for the
     * flag; a flag outside 1..3 leaves the image view GONE.
     */
    private static View initToastView(String msg, int icon) {
        View layout = LayoutInflater.from(
            AppUtil.getApplication()).inflate(
                                                                        R.layout.toast_layout,
                                                                        null);

        ImageView imageView = (ImageView) layout
                .findViewById(R.id.toast_icon);
        TextView textView = (TextView) layout
                .findViewById(R.id.toast_text);

        if (icon == ICON_NONE) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);

            if (icon == ICON_CORRECT) {
                imageView.setImageResource(R.drawable.icon_correct);
            } else if (icon == ICON_WARN) {
                imageView.setImageResource(R.drawable.icon_warn);
            } else if (icon == ICON_SMILE) {
                imageView.setImageResource(R.drawable.icon_smile);
            } else {
                imageView.setVisibility(View.GONE);
            }
        }

        textView.setText(msg);

        return layout;
    }

    /**
     * The context argument is unused; the toast is always built on the application context.
     */
    public static final void show(Context context, String toast) {
        showToast(toast);
    }

    public static final void showToast(int toastResId) {
        Resources rs = AppUtil.getApplication().getResources();
        showToast(rs.getString(toastResId));
    }

    public static final void showToastWithIcon(int toastResId, int iconFlag) {
        Resources rs = AppUtil.getApplication().getResources();
        showToastWithIcon(rs.getString(toastResId), iconFlag);
    }

    public static final void showToast(String toast) {
        showToast(toast, false);
    }

    public static final void showToastWithIcon(String toast, int iconFlag) {
        showToast(toast, false, iconFlag);
    }

    public static final void showToast(final String toast, final boolean forward) {
        showToast(toast, forward, ICON_NONE);
    }

    /**
     * Inflation and showing happen on the main thread, so calls from other threads are posted
     * through Handler_ and run later; the parameters are final so the anonymous Runnable can
     * capture them.
     */
    public static final void showToast(final String toast, final boolean forward, final int iconFlag) {
        // A thread without a looper gets null from myLooper, so it also takes the posting branch.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            Handler_.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    showToast_(toast, forward, iconFlag);
                }
            });
        } else {
            showToast_(toast, forward, iconFlag);
        }
    }

    private static final void showToast_(String toast, boolean forward, int iconFlag) {
        Toast toastImpl = new Toast(AppUtil.getApplication());
        toastImpl.setView(initToastView(toast, iconFlag));
        // Centered on screen; with forward true the y offset is minus 50dp as converted by
        // DisplayUtil, and a negative offset moves a CENTER-gravity toast upward.
        toastImpl.setGravity(Gravity.CENTER, 0, forward ? -DisplayUtil.dipToPixel(50f) : 0);
        toastImpl.show();
    }

    public static void initToastCompat() {
        // Returns at once on every level except 25, the only one that is neither 26 or above nor
        // 24 or below.
        if (Build.VERSION.SDK_INT >= 26 || Build.VERSION.SDK_INT <= 24) {
            return;
        }
        // The start time lets the elapsed reflection cost be logged afterwards, even when the
        // reflection throws.
        long startTime = System.currentTimeMillis();
        try {
            Toast toast = new Toast(AppUtil.getApplication());
            // Reflectively calls Toast's declared getService method to get the current service
            // object, which ToastProxy then wraps.
            Method getbinder = toast.getClass().getDeclaredMethod("getService");
            getbinder.setAccessible(true);
            Object binder = getbinder.invoke(toast);
            ToastProxy proxy = new ToastProxy();
            Object proxyObj = proxy.newProxyInstance(binder);

            // Stores the proxy in Toast's declared sService field; any reflection exception is
            // caught and dropped, and only the timing log follows.
            Field serviceF = Toast.class.getDeclaredField("sService");
            serviceF.setAccessible(true);
            serviceF.set(binder, proxyObj);
        } catch (Exception e) {

        }
        Log.d("ToastUtil", "compat toast bug cost time:" + (System.currentTimeMillis() - startTime));
    }
}
