/*
 * Client-side model of one displayable message, with read status, timestamps and a free-form extra
 * map, passed between Android components through Parcelable. Flag accessors read string values
 * from extra. Two formatting methods turn timeModified into a date label or a time label relative
 * to the device's current date. writeToParcel and the Parcel constructor must handle fields in
 * exactly the same order. agooMessageId and exts are not in that sequence, so a copy read back
 * from a Parcel has them null.
 */
package com.alibaba.lite.msg.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 客户端要显示的消息
 */
public class SystemMessage implements Parcelable {
    /**
     * Values held in status; every new instance starts as STATUS_UNREAD.
     */
    public static final String STATUS_UNREAD = "unread";
    public static final String STATUS_READ = "read";
    /**
     * 消息所属channel
     */
    private String channelId;
    private String channelName;
    /**
     * 消息唯一索引
     */
    private long messageId;
    /**
     * 标题
     */
    private String title;
    /**
     * 内容
     */
    private String content;
    /**
     * 详情Url
     */
    private String detailUrl;
    /**
     * 到期时间
     */
    private long expired;
    /**
     * 状态, unread/read
     */
    private String status = STATUS_UNREAD;
    /**
     * 显示日期
     */
    private long clientShowTime;
    private String notifyIconUrl;
    /**
     * 版本维度
     */
    private String appVersionRegion;
    /**
     * 修改时间
     */
    private long timeModified;
    private String templateId;
    /**
     * 其他扩展字段
     */
    private Map<String, String> extra;

    /**
     * 处理后的agooid
     */
    private String agooMessageId;
    /**
     * 是否是通知消息
     */
    private int isNotify = NOTIFY;

    /**
     * Values for isNotify; the field defaults to NOTIFY (0). These are compile-time constants, so
     * the field initializer above reads 0 even though they are declared after it.
     */
    public static final int NOTIFY = 0;
    public static final int NO_NOTIFY = 1;


    public SystemMessage() {
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public long getMessageId() {
        return messageId;
    }

    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public long getExpired() {
        return expired;
    }

    public void setExpired(long expired) {
        this.expired = expired;
    }

    public String getNotifyIconUrl() {
        return notifyIconUrl;
    }

    public void setNotifyIconUrl(String notifyIconUrl) {
        this.notifyIconUrl = notifyIconUrl;
    }

    public String getAppVersionRegion() {
        return appVersionRegion;
    }

    public void setAppVersionRegion(String appVersionRegion) {
        this.appVersionRegion = appVersionRegion;
    }

    public long getTimeModified() {
        return timeModified;
    }

    public void setTimeModified(long timeModified) {
        this.timeModified = timeModified;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public Map<String, String> getExtra() {
        return extra;
    }

    public void setExtra(Map<String, String> extra) {
        this.extra = extra;
    }

    public long getClientShowTime() {
        return clientShowTime;
    }

    public void setClientShowTime(long clientShowTime) {
        this.clientShowTime = clientShowTime;
    }

    /**
     * Returns the int flag, not a boolean; compare the result against NOTIFY or NO_NOTIFY.
     */
    public int isNotify() {
        return isNotify;
    }

    public void setNotify(int isNotify) {
        this.isNotify = isNotify;
    }

    public String getAgooMessageId() {
        return agooMessageId;
    }

    public void setAgooMessageId(String agooMessageId) {
        this.agooMessageId = agooMessageId;
    }

    /**
     * True only when extra exists and maps isImportant to the exact string 1. A null map, a
     * missing key or any other value gives false.
     */
    public boolean isImportant() {
        return !(getExtra() == null) && "1".equals(getExtra().get("isImportant"));
    }

    /**
     * Same rule as isImportant, applied to the isMsgBox key.
     */
    public boolean isMsgBox() {
        return !(getExtra() == null) && "1".equals(getExtra().get("isMsgBox"));
    }

    /**
     * Returns the empty string only when extra is null. With a map present but no jobName key, the
     * result is null.
     */
    public String getJobName() {
        if (getExtra() != null) {
            return getExtra().get("jobName");
        }
        return "";
    }

    /**
     * Labels timeModified, read as epoch milliseconds, as today, as yesterday, as month and day
     * within the current year, or as full year, month and day otherwise. Calendar fields 1, 2 and
     * 6 are YEAR, MONTH (zero-based) and DAY_OF_YEAR.
     */
    public String getMessageDateTag() {
        Calendar calendar = Calendar.getInstance();
        Calendar lastCalendar = Calendar.getInstance();
        // Yesterday is found by rolling the current calendar back one day. On the first of January
        // it therefore lands on the previous year's last day.
        lastCalendar.add(Calendar.DAY_OF_MONTH, -1);

        int nowYear = calendar.get(1);
        int nowMonth = calendar.get(2);
        int nowDay = calendar.get(6);
        int lastYear = lastCalendar.get(1);
        int lastMonth = lastCalendar.get(2);
        int lastDay = lastCalendar.get(6);

        Calendar calendar_val = Calendar.getInstance();
        calendar_val.setTimeInMillis(this.timeModified);
        int cYear = calendar_val.get(1);
        int cMonth = calendar_val.get(2);
        int cDay = calendar_val.get(6);
        // Dates are compared as one packed key, year*10000 + month*100 + dayOfYear. For year Y,
        // month index 2 and day 70, the key is Y*10000 + 270. Within a year the day of year fixes
        // the month, and the added part stays below 10000, so distinct dates give distinct keys.
        if (nowYear * 10000 + nowMonth * 100 + nowDay == cYear * 10000 + cMonth * 100 + cDay) {
            return "今天";
        } else if (lastYear * 10000 + lastMonth * 100 + lastDay == cYear * 10000 + cMonth * 100 + cDay) {
            return "昨天";
        } else if (nowYear == cYear) {
            // The patterns use the default locale, but the literal 月, 日 and 年 characters are fixed
            // text.
            return new SimpleDateFormat("M月d日", Locale.getDefault()).format(calendar_val.getTime());
        } else { // 今年以外的消息
            return new SimpleDateFormat("yyyy年M月d日", Locale.getDefault()).format(calendar_val.getTime());
        }
    }

    /**
     * Formats timeModified multiplied by 1000, which reads it as epoch seconds. The result is
     * HH:mm when that moment falls on today's packed year/month/day key, and MM月dd日 HH:mm
     * otherwise.
     */
    public String getMessageTimeTag() {
        Calendar nowCalendar = Calendar.getInstance();
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -1);

        int nowYear = nowCalendar.get(1);
        int nowMonth = nowCalendar.get(2);
        int nowDay = nowCalendar.get(6);

        Calendar calendar_val = Calendar.getInstance();
        calendar_val.setTimeInMillis(this.timeModified * 1000);
        int cYear = calendar_val.get(1);
        int cMonth = calendar_val.get(2);
        int cDay = calendar_val.get(6);
        if (nowYear * 10000 + nowMonth * 100 + nowDay == cYear * 10000 + cMonth * 100 + cDay) { // 如果是当天处理
            return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(calendar_val.getTime());
        } else {
            return new SimpleDateFormat("MM月dd日 HH:mm", Locale.getDefault()).format(calendar_val.getTime());
        }
    }

    /**
     * Rebuilds a message by reading fields in the exact order writeToParcel wrote them. Reordering
     * either side corrupts every field after the change. status is overwritten by whatever was
     * written, including null.
     */
    protected SystemMessage(Parcel in) {
        channelId = in.readString();
        channelName = in.readString();
        messageId = in.readLong();
        title = in.readString();
        content = in.readString();
        detailUrl = in.readString();
        expired = in.readLong();
        status = in.readString();
        notifyIconUrl = in.readString();
        clientShowTime = in.readLong();
        appVersionRegion = in.readString();
        timeModified = in.readLong();
        templateId = in.readString();
        // The count is written as 0 when extra was null. A rebuilt message therefore always has a
        // non-null HashMap, possibly empty, rather than null.
        int len = in.readInt();
        extra = new HashMap<>(len);
        for (int i = 0; i < len; ++i) {
            String key = in.readString();
            String value = in.readString();
            extra.put(key, value);
        }
        // isNotify comes last in the stream, after the extra entries.
        isNotify = in.readInt();
    }

    /**
     * Parcelable factory that the Android framework looks up by the name CREATOR to rebuild
     * instances.
     */
    public static final Creator<SystemMessage> CREATOR = new Creator<SystemMessage>() {
        @Override
        public SystemMessage createFromParcel(Parcel in) {
            return new SystemMessage(in);
        }

        @Override
        public SystemMessage[] newArray(int size) {
            return new SystemMessage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(channelId);
        dest.writeString(channelName);
        dest.writeLong(messageId);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(detailUrl);
        dest.writeLong(expired);
        dest.writeString(status);
        dest.writeString(notifyIconUrl);
        dest.writeLong(clientShowTime);
        dest.writeString(appVersionRegion);
        dest.writeLong(timeModified);
        dest.writeString(templateId);
        // The entry count goes first so the reading constructor knows how many key/value pairs
        // follow.
        dest.writeInt(extra == null ? 0 : extra.size());
        if (extra != null) {
            for (Map.Entry<String, String> entry : extra.entrySet()) {
                dest.writeString(entry.getKey());
                dest.writeString(entry.getValue());
            }
        }
        dest.writeInt(isNotify);
    }

    public ExtsMessage exts;
}
