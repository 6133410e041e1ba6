/*
 * Screen, size and image helpers built mostly on the Application's DisplayMetrics. Conversions and
 * screen sizes read resource metrics, cached once from the global Application. Raw display sizes
 * come from WindowManager instead. Bar heights come from framework dimen resources. Separate
 * helpers shrink a bitmap to a byte budget, hide the keyboard and test whether this app owns the
 * top task.
 */
package com.alibaba.wireless.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import java.io.ByteArrayOutputStream;
import java.util.List;

public class DisplayUtil {

    /**
     * 默认状态栏高度(dp)，取不到系统值时使用
     */
    private static final float DEFAULT_SYS_NOTIFICATION_BAR_HEIGHT = 25F;

    /**
     * Filled lazily from AppBaseUtil's Application on the first Application-context call and never
     * refreshed.
     */
    private static Resources sApplicationResources;

    public static DisplayMetrics getDisplayMetricsFromResource() {
        return getDisplayMetricsFromResource(AppBaseUtil.getApplication());
    }

    public static DisplayMetrics getDisplayMetricsFromResource(Context context) {
        // 使用全局的ApplicationResources，避免这边执行延时导致拿到的context.getResources()为null
        if (context instanceof Application) {
            // Any Application passed in gets the global Application's metrics, not its own
            // resources' metrics.
            if(sApplicationResources == null){
                sApplicationResources = AppBaseUtil.getApplication().getResources();
            }
            return sApplicationResources.getDisplayMetrics();
        }
        return context.getResources().getDisplayMetrics();
    }

    public static int dipToPixel(float dip) {
        return dipToPixel(dip, AppBaseUtil.getApplication());
    }

    public static int dipToPixel(float dip, Context context) {
        DisplayMetrics dm = getDisplayMetricsFromResource(context);
        // Rounds to the nearest pixel; for example, 10 dp at density 2.75 gives 27.5 + 0.5 = 28
        // px.
        return (int) (dip * dm.density + 0.5f);
    }

    public static int pixelToDip(float pixel) {
        return pixelToDip(pixel, AppBaseUtil.getApplication());
    }

    public static int pixelToDip(float pixel, Context context) {
        DisplayMetrics dm = getDisplayMetricsFromResource(context);
        // For example, 100 px at density 3.0 gives 33.33 + 0.5, which truncates to 33 dp.
        return (int) (pixel / dm.density + 0.5f);
    }

    public static DisplayMetrics getDisplayMetrics() {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) AppBaseUtil.getApplication().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // getMetrics can leave out system decoration areas, whereas getRealScreenSize uses
        // getRealMetrics for the full display.
        display.getMetrics(dm);
        return dm;
    }

    public static int getDensityDpi() {
        return getDisplayMetricsFromResource().densityDpi;
    }

    /**
     * 跟Resource DisplayMetrics获取相关，横竖屏切换后不一定准确
     *
     * @return ${deviceHeight}
     */
    public static int getScreenHeight() {
        return getDisplayMetricsFromResource().heightPixels;
    }

    /**
     * 跟Resource DisplayMetrics获取相关，横竖屏切换后不一定准确
     *
     * @return ${deviceWidth}
     */
    public static int getScreenWidth() {
        return getDisplayMetricsFromResource().widthPixels;
    }

    /**
     * 屏幕真实尺寸
     *
     * @return 宽_高，取不到时为空字符串
     */
    public static String getRealScreenSize() {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) AppBaseUtil.getApplication().getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            Display display = wm.getDefaultDisplay();
            display.getRealMetrics(dm);
            // Formatted as width_height, such as "1080_2400".
            return dm.widthPixels + "_" + dm.heightPixels;
        } else {
            return "";
        }

    }

    public static int getScaleWidth(int uiLength) {
        // Scales a length given against a 480-wide layout and caps it at the screen width. For
        // example, on a 1080 px screen, uiLength 240 gives 540, while 600 gives 1350, capped to
        // 1080.
        int imgsize = (getScreenWidth() * uiLength) / 480;
        return imgsize > getScreenWidth() ? getScreenWidth() : imgsize;
    }

    public static int getScaleHeight(int uiLength) {
        // Also uses screen width, with no cap; for example, width 1080 and uiLength 960 give 2160.
        return (getScreenWidth() * uiLength) / 480;
    }

    public static void closeBoard(Context content, View edit) {
        ((InputMethodManager) content
                .getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(edit.getWindowToken(), 0);
    }

    public static boolean isCurrentSys() {
        ActivityManager mActivityManager = (ActivityManager) AppBaseUtil.getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Only the top task is requested. Since API 21 the system returns only a subset of the
        // caller's own tasks, so the result reflects this app's tasks.
        List<ActivityManager.RunningTaskInfo> rti = mActivityManager.getRunningTasks(1);
        if (rti.isEmpty()) {
            return false;
        }
        ComponentName componentInfo = rti.get(0).topActivity;
        if (componentInfo == null) {
            return false;
        }
        if (TextUtils.isEmpty(componentInfo.getClassName())) {
            return false;
        }
        String packageName = AppBaseUtil.getApplication().getPackageName();
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        if (packageName.equals(componentInfo.getPackageName())) {
            return true;
        }

        return false;
    }

    public static int getValueFormRatio(int frameSizeW, int ratioBaseW, int value) {
        // Multiplies before dividing to keep integer precision; for example, value 100 with frame
        // 375 and base 750 gives 50.
        return value * frameSizeW / ratioBaseW;
    }


    public static int getStatusBarHeight(Context activity) {
        int result = 0;

        // Looks up the framework dimen by name. If it is absent, 25 dp is converted instead, for
        // example 75 px at density 3.0, truncated by the int cast.
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = activity.getResources().getDimensionPixelSize(resourceId);
        } else {
            result = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DisplayUtil.DEFAULT_SYS_NOTIFICATION_BAR_HEIGHT, activity.getResources().getDisplayMetrics());
        }
        return result;
    }

    public static int getStatusBarHeight() {
        return getStatusBarHeight(AppBaseUtil.getApplication());
    }

    public static int getBottomNavBarHeight(Context activity) {
        int result = 0;

        // There is no fallback here: a missing resource yields 0.
        int resourceId = activity.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = activity.getResources().getDimensionPixelSize(resourceId);
        } else {
            result = 0;
        }
        return result;
    }

    public static int getBottomNavBarHeight() {
        return getBottomNavBarHeight(AppBaseUtil.getApplication());
    }


    /**
     * 根据给定的参数压缩
     *
     * @param image:图片,
     * @param maxSize:最大多少KB
     */
    public static Bitmap compressImage(Bitmap image, int maxSize) {
        // Converts the KB budget to bytes; for example, 100 gives 102400.
        maxSize *= 1024;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 85, baos);

        float oldLength = baos.toByteArray().length;//原始图片大小
        // Scales both axes by the square root so the pixel area, and roughly the encoded size,
        // shrink by maxSize/oldLength. For example, 409600 bytes against 102400 gives a scale of
        // 0.5 per side.
        float scale = (float) Math.sqrt((float) maxSize / oldLength);
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);

        Bitmap output = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true);
        baos.reset();
        output.compress(Bitmap.CompressFormat.JPEG, 85, baos);
        //进行循环压缩
        while (baos.toByteArray().length > maxSize) {
            //尺寸缩小至原先的90%
            matrix.setScale(0.9f, 0.9f);
            output = Bitmap.createBitmap(output, 0, 0, output.getWidth(), output.getHeight(), matrix, true);
            baos.reset();
            output.compress(Bitmap.CompressFormat.JPEG, 85, baos);

        }
        return output;
    }

    /**
     * 获得当前页面的可见高度
     *
     * @param activity
     * @return 可见区域高度，找不到内容视图时为0
     */
    public static int getActivityHeight(Activity activity) {
        View v = activity.findViewById(android.R.id.content);
        if (v == null) {
            return 0;
        }
        Rect r = new Rect();
        v.getWindowVisibleDisplayFrame(r);
        // getWindowVisibleDisplayFrame excludes areas covered by system windows such as the soft
        // keyboard, so the height shrinks while the keyboard is shown.
        return r.bottom - r.top;
    }
}
