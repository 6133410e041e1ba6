/*
 * Describes the subscription notification channel: default importance, content shown publicly on
 * the lock screen, a launcher badge and a custom vibration pattern.
 */
package com.alibaba.lite.notification.channel;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;

public class SubscribeNotificationChannel implements INotificationChannel {
    @Override
    public String channelId() {
        return AliChannelConstants.CHANNEL_AGOO_SUBSCRIBE;
    }

    @Override
    public String channelName() {
        return "订阅消息";
    }

    /**
     * Builds a fresh object on each call, and all setters run before it is handed to the system.
     */
    @Override
    public NotificationChannel createNotificationChannel() {
        NotificationChannel notificationChannel = new NotificationChannel(channelId(),
                channelName(), NotificationManager.IMPORTANCE_DEFAULT);
        notificationChannel.canBypassDnd();
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        notificationChannel.setShowBadge(true);

        updateNotifyData(notificationChannel);

        return notificationChannel;
    }

    /**
     * The pattern alternates off and on times in milliseconds: wait 0, vibrate 100, pause 200,
     * vibrate 300.
     */
    private void updateNotifyData(NotificationChannel notificationChannel) {
        if (notificationChannel == null) {
            return;
        }
        //自定义振动效果
        notificationChannel.setVibrationPattern(new long[]{0, 100, 200, 300});
    }
}
