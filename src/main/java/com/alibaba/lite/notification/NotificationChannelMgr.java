/*
 * Eager singleton that registers notification channels with the system NotificationManager. It
 * drops null channels, empty ids, ids already registered in this process and channels whose
 * builder returns null. init registers the subscription channel.
 */
package com.alibaba.lite.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.lite.notification.channel.INotificationChannel;
import com.alibaba.lite.notification.channel.SubscribeNotificationChannel;
import com.alibaba.wireless.util.AppUtil;

import java.util.HashSet;
import java.util.Set;

public class NotificationChannelMgr {
    private static final NotificationChannelMgr MGR = new NotificationChannelMgr();
    /**
     * Held only in memory, so each new process submits its channels again.
     */
    private Set<String> channelIds = new HashSet<>();
    private NotificationManager notificationManager;

    private NotificationChannelMgr() {
        // Runs during class initialization, so AppUtil.getApplication() must already return the
        // application.
        notificationManager = (NotificationManager) AppUtil.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }


    public static NotificationChannelMgr getInstance() {
        return MGR;
    }

    public void init() {
        NotificationChannelMgr.getInstance().addChannel(new SubscribeNotificationChannel());
    }

    /**
     * 新增通知渠道
     */
    private void addChannel(INotificationChannel channel) {
        if (channel == null) {
            return;
        }

        String channelId = channel.channelId();
        if (TextUtils.isEmpty(channelId)) {
            return;
        }

        if (!channelIds.add(channelId)) {
            //添加失败说明渠道已存在，不需要重新创建
            return;
        }

        //注意：通知名称具有特殊性，如果已经注册则不会真正改变渠道相关声音、震动设定
        NotificationChannel notificationChannel = channel.createNotificationChannel();
        if (notificationChannel == null) {
            return;
        }

        // NotificationChannel and this call require API 26 or higher.
        notificationManager.createNotificationChannel(notificationChannel);
    }
}
