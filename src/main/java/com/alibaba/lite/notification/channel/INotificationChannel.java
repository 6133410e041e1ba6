/*
 * Describes one notification channel by its id and name, and builds its system channel object.
 */
package com.alibaba.lite.notification.channel;

import android.app.NotificationChannel;

public interface INotificationChannel {
    String channelId();

    String channelName();

    NotificationChannel createNotificationChannel();
}
