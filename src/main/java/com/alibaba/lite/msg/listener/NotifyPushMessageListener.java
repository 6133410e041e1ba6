/*
 * Turns arriving push messages into Android notifications and in-app messages. onMessageArrive
 * hands each message to AliThreadPool, and messages flagged NOTIFY go to notifyAgooMessageForAgoo.
 * That method builds a click intent and a notification. Depending on the message's pushShowType,
 * it posts the notification through handleSystemMessage or passes the message to InAppMsgCenter,
 * then sends a local broadcast. Further helpers build custom-layout notifications with downloaded
 * pictures and check the device model.
 */
package com.alibaba.lite.msg.listener;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.lite.R;
import com.alibaba.lite.msg.center.InAppMsgCenter;
import com.alibaba.lite.msg.dispatcher.IMessageListener;
import com.alibaba.lite.msg.model.MessageContext;
import com.alibaba.lite.msg.model.SystemMessage;
import com.alibaba.lite.msg.util.NotifyUtils;
import com.alibaba.lite.util.DataTrackUtil;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.core.util.AliThreadPool;
import com.alibaba.wireless.image.ImageService;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.util.DisplayUtil;
import com.alibaba.wireless.util.PhoneInfo;
import com.alibaba.wireless.util.device.DeviceIDManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class NotifyPushMessageListener implements IMessageListener {

    /**
     * Cache for needDegrade(): sChecked marks that the model check has run, and sDegrade holds its
     * result for the rest of the process.
     */
    private static boolean sChecked;
    private static boolean sDegrade;

    @Override
    public void onMessageArrive(MessageContext messageContext) {
        final SystemMessage message = messageContext.getMessage();
        if ("yunying".equals(message.getChannelId())) {
            new StringBuilder("deviceId=")
                    .append(DeviceIDManager.getInstance().getLocalDeviceID(AppUtil.getApplication())).append(", ");
        }
        new StringBuilder("channel_id=").append(message.getChannelId()).append(", ");
        new StringBuilder("message_id=").append(message.getMessageId()).append(", ");
        new StringBuilder("timeModified=").append(message.getTimeModified()).append(", ");
        message.getChannelId();
        // The notification work is handed to AliThreadPool.runNow; message is final so the
        // runnable can read it.
        AliThreadPool.runNow(new Runnable() {
            @Override
            public void run() {
                // Only isNotify() == NOTIFY leads to a notification.
                if (message.isNotify() == SystemMessage.NOTIFY) {
                    notifyAgooMessageForAgoo(AppUtil.getApplication(), message);
                    new HashMap().put("消息通知成功", message.toString());
                } else {
                    HashMap ut = new HashMap();
                    ut.put("message id", "" + message.getMessageId());
                    ut.put("message channelId", "" + message.getChannelId());
                    ut.put("error notify", "消息定义为空");
                }
            }
        });
    }

    /**
     * Builds and shows the notification for one message; a null message does nothing. The title
     * falls back to the app name when empty, and img_list from the extras is split on commas.
     */
    public void notifyAgooMessageForAgoo(Context context, SystemMessage msg) {
        if (msg == null) {
            return;
        }
        String title = "示例应用";
        if (!TextUtils.isEmpty(msg.getTitle())) {
            title = msg.getTitle();
        }
        String url = msg.getDetailUrl();
        String content = msg.getContent();
        Intent intent = NotifyUtils.getHomeIntent(context, msg);
        List<String> imgList = null;
        if (!TextUtils.isEmpty(url)) {//设置目标url
            intent.putExtra("target_url", url);
        }
        if (msg.getExtra() != null) {
            String imgStr = msg.getExtra().get("img_list");
            imgList = convertStringToList(imgStr);
        }
        // These extras let the opened screen identify the message and show its text; they travel
        // on the PendingIntent built next.
        intent.putExtra("AliAgooMsgID", msg.getAgooMessageId());
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        // The notification is always built on the subscribe channel, even when the message ends up
        // shown in-app instead.
        Notification notify = createNotifaction(context, "subscribe", title, content, imgList, intent);
        updateNotifyData(notify);

        // Routing by pushShowType: APP_INNER_SLIGHT_TOAST shows in-app when getApmActivityCount()
        // is above 0 and otherwise falls back to the system tray. APP_SYS_NOTIFICATION always
        // posts to the tray, and any other or missing type posts nothing.
        if (msg != null && msg.exts != null && msg.exts.bizData != null && TextUtils.equals(msg.exts.bizData.pushShowType, "APP_INNER_SLIGHT_TOAST")) {
            if (NotifyUtils.getApmActivityCount() > 0) {
                InAppMsgCenter.onNewMessageArrive(msg);
            } else {
                handleSystemMessage(msg, notify, url, title, content);
            }
        } else if (msg != null && msg.exts != null && msg.exts.bizData != null && TextUtils.equals(msg.exts.bizData.pushShowType, "APP_SYS_NOTIFICATION")) {
            handleSystemMessage(msg, notify, url, title, content);
        }
        // The broadcast goes out for every non-null message whatever the routing, so local
        // receivers learn of it even when nothing was shown.
        LocalBroadcastManager.getInstance(AppUtil.getApplication()).sendBroadcast(new Intent("com.alibaba.lite.msg.received"));
    }

    /**
     * Posts the notification and records an exposure event with the message id, url, title and
     * content, plus the business type and toast task id when present.
     */
    private void handleSystemMessage(SystemMessage msg, Notification notify, String url, String title, String content) {
        NotificationManager notificationManager = (NotificationManager) AppUtil.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Every notification uses the same id, so NotificationManager replaces the previous one
        // instead of adding a new entry.
        notificationManager.notify(123, notify);

        playSoundIfNeeded(msg.getMessageId());

        HashMap map = new HashMap();
        map.put("messageId", msg.getMessageId() + "");
        map.put("url", url);
        map.put("title", title);
        map.put("content", content);

        // exts itself is not rechecked because both callers reach this only after confirming exts
        // and bizData are non-null.
        if (msg.exts.bizData != null) {
            map.put("object_type", msg.exts.bizData.type);
            if (msg.exts.bizData.appInnerSlightToast != null) {
                map.put("task_id", msg.exts.bizData.appInnerSlightToast.taskId);
            }
        }
        DataTrackUtil.expo("/1688ai.osmessage.msg.msg", map);
    }

    private void playSoundIfNeeded(long messageId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AppUtil.isSeller();
        }
    }

    /**
     * Sets the vibration pattern; a null notification is ignored.
     */
    private void updateNotifyData(Notification notification) {
        if (notification == null) {
            return;
        }
        // The pattern alternates off and on durations in milliseconds: wait 0, vibrate 100, pause
        // 200, vibrate 300.
        long[] vibra = {0,100,200,300};
        notification.vibrate = vibra;
    }

    /**
     * Returns null for a null or empty string. A string without commas becomes a one-item list;
     * otherwise it is split, so a,b,c gives [a, b, c]. a,b, gives [a, b] because split drops
     * trailing empty strings, while ,a keeps a leading empty item.
     */
    private List<String> convertStringToList(String imgStr) {
        if (TextUtils.isEmpty(imgStr)) {
            return null;
        }
        List<String> imgList = new ArrayList<>(3);
        if (!imgStr.contains(",")) {
            imgList.add(imgStr);
        } else {
            String[] imgArray = imgStr.split(",");
            imgList.addAll(Arrays.asList(imgArray));
        }
        return imgList;
    }

    /**
     * Request code 0 with FLAG_UPDATE_CURRENT means an equal intent from an earlier message gets
     * its extras replaced by this one's, since intent equality ignores extras. FLAG_IMMUTABLE
     * supplies the mutability flag that newer Android versions require.
     */
    private Notification createNotifaction(Context context, String channelId, CharSequence title, CharSequence content, List<String> imgList, Intent intent) {
        PendingIntent pI = PendingIntent.getActivity(context,
                0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        return createDefaultNotification(context, channelId, title, content, imgList, pI);
    }

    /**
     * Plain notification: the app logo serves as both small and large icon, and the content
     * doubles as ticker text. Tapping opens pI and dismisses the entry.
     */
    private Notification createDefaultNotification(Context context, String channelId, CharSequence title, CharSequence content, List<String> imgList, PendingIntent pI) {
        Bitmap largeIconBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_push_ai);

        NotificationCompat.Builder noticeBuilder = new NotificationCompat.Builder(context, channelId);
        noticeBuilder.setTicker(content)
                .setContentTitle(title)
                .setContentText(content)
                .setSmallIcon(R.drawable.logo_push_ai)
                .setLargeIcon(largeIconBitmap)
                .setContentIntent(pI)
                .setAutoCancel(true);
        // Huawei launchers also get a message category on the notification.
        if (PhoneInfo.isHuaweiLauncher()) {
            noticeBuilder.setCategory("CATEGORY_MESSAGE");
        }
        return noticeBuilder.build();
    }

    /**
     * Custom-layout notification: the logo resource stands in when the list is null or empty, the
     * first URL is blank, or its download returns null.
     */
    private Notification createSmallNotification(Context context, String channelId, CharSequence title, CharSequence content, List<String> imgList, PendingIntent pI) {
        Bitmap bitmap = null;
        // 只展示第一张图片
        if (imgList != null && imgList.size() >= 1) {
            if (!TextUtils.isEmpty(imgList.get(0))) {
                bitmap = ServiceManager.get(ImageService.class).syncDownloadBitmap(imgList.get(0));
            }
        }
        if (bitmap == null) {
            try {
                bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_push_ai);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The layout is filled with the round logo, the picture, title, content and current time,
        // colored with the title and content colors from NotifyUtils.
        RemoteViews views = new RemoteViews(context.getPackageName(),
                R.layout.custom_pic_notification_small_new);

        views.setImageViewBitmap(R.id.logo, NotifyUtils.getRoundLogo(context));
        views.setImageViewBitmap(R.id.pic, bitmap);
        views.setTextViewText(R.id.title, title);
        views.setTextViewText(R.id.content, content);
        views.setTextViewText(R.id.time, NotifyUtils.getNotifyTime());
        views.setTextColor(R.id.title, NotifyUtils.getNotificationTitleColor(context));
        views.setTextColor(R.id.time, NotifyUtils.getNotificationTitleColor(context));
        views.setTextColor(R.id.content, NotifyUtils.getNotificationContentColor(context));

        NotificationCompat.Builder noticeBuilder = new NotificationCompat.Builder(context, channelId);
        // The custom view serves as the expanded content; the collapsed view keeps the standard
        // title and text.
        noticeBuilder.setTicker(content)
                .setContentTitle(title)
                .setContentText(content)
                .setSmallIcon(R.drawable.logo_push_ai)
                .setLargeIcon(bitmap)
                .setContentIntent(pI)
                .setAutoCancel(true)
                .setCustomBigContentView(views);
        if (PhoneInfo.isHuaweiLauncher()) {
            noticeBuilder.setCategory("CATEGORY_MESSAGE");
        }
        return noticeBuilder.build();
    }

    /**
     * Picture-grid notification: expects a non-null imgList and always uses the subscribe channel.
     */
    private Notification createBigNotification(Context context, CharSequence title, CharSequence content, List<String> imgList, PendingIntent pI) {

        RemoteViews views = new RemoteViews(context.getPackageName(),
                R.layout.custom_pic_notification);

        views.setImageViewResource(R.id.logo, NotifyUtils.getLargeNotificationIcon());

        views.setTextColor(R.id.title, NotifyUtils.getNotificationTitleColor(context));
        views.setTextColor(R.id.content, NotifyUtils.getNotificationContentColor(context));

        views.setTextViewText(R.id.title, title);
        views.setTextViewText(R.id.content, content);
        views.setTextViewText(R.id.time, NotifyUtils.getNotifyTime());

        ImageService imageService = ServiceManager.get(ImageService.class);
        // Each image is downloaded at 98dp square and placed in the view named pic_ plus its
        // 1-based position, so the third URL fills pic_3. A failed download leaves its slot as the
        // layout defines it.
        for (int i = 0; i < imgList.size(); i++) {
            Bitmap b = imageService.syncDownloadBitmap(imgList.get(i), DisplayUtil.dipToPixel(98f), DisplayUtil.dipToPixel(98f));
            if (b != null) {
                int imgId = getId(context, "pic_" + (i + 1));
                views.setViewVisibility(imgId, View.VISIBLE);
                views.setImageViewBitmap(imgId, b);
            }
        }

        NotificationCompat.Builder noticeBuilder = new NotificationCompat.Builder(context, "subscribe");
        noticeBuilder.setContentIntent(pI)
                .setSmallIcon(NotifyUtils.getLargeNotificationIcon())
                .setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(true);
        if (PhoneInfo.isHuaweiLauncher()) {
            noticeBuilder.setCategory("CATEGORY_MESSAGE");
        }
        Notification notify = noticeBuilder.build();
        // The layout is attached after build() through the bigContentView field as the expanded
        // view.
        notify.bigContentView = views;
        return notify;
    }

    /**
     * Looks up a view id by name in this package; Resources.getIdentifier returns 0 when no such
     * id exists.
     */
    private int getId(Context context, String key) {
        return context.getResources().getIdentifier(key, "id", context.getPackageName());
    }

    /**
     * Decides once per process whether the device model contains oppo in any letter case, so OPPO
     * R17 gives true; later calls return the cached answer.
     */
    private boolean needDegrade() {
        if (!sChecked) {
            String model = Build.MODEL;
            if (!TextUtils.isEmpty(model) && model.toLowerCase().contains("oppo")) {
                sDegrade = true;
            } else {
                sDegrade = false;
            }
            sChecked = true;
        }
        return sDegrade;
    }

}
