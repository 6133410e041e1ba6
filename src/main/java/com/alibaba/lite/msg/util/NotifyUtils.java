package com.alibaba.lite.msg.util;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.text.TextUtils;

import com.alibaba.lite.R;
import com.alibaba.lite.msg.model.ExtsMessage;
import com.alibaba.lite.msg.model.SystemMessage;
import com.alibaba.lite.splash.LauncherActivity;
import com.taobao.application.common.impl.ApmImpl;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Helpers for push notifications: the intent a tapped notification opens, the notification's
 * icon, time and colours.
 */
public final class NotifyUtils {

    private static final int DEFAULT_TITLE_COLOR = 0xFF222222;
    private static final int DEFAULT_CONTENT_COLOR = 0xFF666666;

    private NotifyUtils() {
    }

    /**
     * The launcher screen, by class and without the launcher action, so a tap always creates it:
     * when the app runs it forwards "target_url" through the router at once and closes, otherwise
     * it starts the app first (LauncherActivity.isPushIntent). NEW_TASK lets a notification or a
     * non-activity context start it.
     */
    public static Intent getHomeIntent(Context context) {
        Intent intent = new Intent(context, LauncherActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * The launcher intent with what the launcher reports and marks read for this message: its
     * message id, whether the id must be reported read, its type and its task id.
     */
    public static Intent getHomeIntent(Context context, SystemMessage msg) {
        Intent intent = getHomeIntent(context);
        if (msg == null) {
            return intent;
        }
        String messageId = msg.getMessageId() != 0 ? String.valueOf(msg.getMessageId()) : null;
        ExtsMessage.BizDataMessage bizData = msg.exts == null ? null : msg.exts.bizData;
        if (bizData != null) {
            if (!TextUtils.isEmpty(bizData.messageId)) {
                messageId = bizData.messageId;
            }
            putIfPresent(intent, "messageIdNeedReportRead", bizData.messageIdNeedReportRead);
            putIfPresent(intent, "object_type", bizData.type);
            if (bizData.appInnerSlightToast != null) {
                putIfPresent(intent, "task_id", bizData.appInnerSlightToast.taskId);
            }
        }
        putIfPresent(intent, "messageId", messageId);
        return intent;
    }

    private static void putIfPresent(Intent intent, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            intent.putExtra(key, value);
        }
    }

    /** How many of the app's activities are alive, as the APM follows them (0: app in background or closed). */
    public static int getApmActivityCount() {
        return ApmImpl.instance().getActivityCount();
    }

    /** Small icon of the big-picture notification. */
    public static int getLargeNotificationIcon() {
        return R.drawable.logo_push_ai;
    }

    /** The push logo cut to a circle; null when the logo can't be decoded. */
    public static Bitmap getRoundLogo(Context context) {
        Bitmap logo = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_push_ai);
        if (logo == null) {
            return null;
        }
        int size = Math.min(logo.getWidth(), logo.getHeight());
        Bitmap round = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(round);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(logo, new Rect(0, 0, size, size), new Rect(0, 0, size, size), paint);
        return round;
    }

    /** The time shown in a custom notification: now, as hours and minutes. */
    public static String getNotifyTime() {
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
    }

    /** Title colour of the system's notification style, so custom layouts match the shade. */
    public static int getNotificationTitleColor(Context context) {
        return textColorOf(context, android.R.style.TextAppearance_Material_Notification_Title, DEFAULT_TITLE_COLOR);
    }

    /** Text colour of the system's notification style. */
    public static int getNotificationContentColor(Context context) {
        return textColorOf(context, android.R.style.TextAppearance_Material_Notification, DEFAULT_CONTENT_COLOR);
    }

    private static int textColorOf(Context context, int style, int fallback) {
        TypedArray a = context.obtainStyledAttributes(style, new int[]{android.R.attr.textColor});
        try {
            int color = a.getColor(0, fallback);
            return color == Color.TRANSPARENT ? fallback : color;
        } finally {
            a.recycle();
        }
    }
}
