/*
 * Validates the times, checks both calendar permissions, and finds a visible calendar. It then
 * inserts the event and a reminder row that refers to the new event's id. Each failure stops at
 * its step with its own code; only a failed reminder insert is tolerated.
 */
package com.alibaba.wireless.event.handler.calendar;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import com.alibaba.tboot.plugin.IPlugin;
import com.alibaba.tboot.plugin.PluginScope;
import com.alibaba.tboot.plugin.anno.Action;
import com.alibaba.tboot.plugin.anno.CallbackParam;
import com.alibaba.tboot.plugin.anno.ContextParam;
import com.alibaba.tboot.plugin.anno.Param;
import com.alibaba.tboot.plugin.domain.IPluginCallback;
import com.alibaba.tboot.plugin.domain.PluginResult;
import com.alibaba.tboot.plugin.util.PluginCallBackUtil;

import java.util.TimeZone;

/**
 * The "calendar" plugin. "setNotification" writes one event into the phone's calendar: start and
 * end times in epoch milliseconds (as text), a title and content, and a reminder
 * notifyTimeOffset minutes before the start (empty: at the start). It fails with NO_PERMISSION
 * without the calendar permissions and NO_CALENDAR when the phone has no calendar.
 */
public class AlarmPlugin implements IPlugin {
    public static final String NAME = "calendar";

    @Action(action = "setNotification")
    public void setNotification(@ContextParam Context context,
                                @Param("startTime") String startTime,
                                @Param("endTime") String endTime,
                                @Param("title") String title,
                                @Param("content") String content,
                                @Param("notifyTimeOffset") String notifyTimeOffset,
                                @CallbackParam IPluginCallback callback) {
        // Missing, non-numeric or non-positive start times fail. For example, "abc" parses to -1,
        // which gives PARAM_ERR.
        long start = parseLong(startTime, -1);
        if (start <= 0) {
            PluginCallBackUtil.callFailed(callback, "PARAM_ERR");
            return;
        }
        // A missing or bad end time defaults to the start. An end before the start is raised to
        // it: start 1000 and end 500 give 1000 to 1000.
        long end = parseLong(endTime, start);
        if (end < start) {
            end = start;
        }
        // Both read and write must be granted before the resolver is touched.
        if (context.checkCallingOrSelfPermission(Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED
                || context.checkCallingOrSelfPermission(Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            PluginCallBackUtil.callFailed(callback, "NO_PERMISSION");
            return;
        }
        ContentResolver resolver = context.getContentResolver();
        // The event goes into the first visible calendar the provider returns.
        long calendarId = findCalendarId(resolver);
        if (calendarId < 0) {
            PluginCallBackUtil.callFailed(callback, "NO_CALENDAR");
            return;
        }
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        event.put(CalendarContract.Events.TITLE, title == null ? "" : title);
        event.put(CalendarContract.Events.DESCRIPTION, content == null ? "" : content);
        event.put(CalendarContract.Events.DTSTART, start);
        event.put(CalendarContract.Events.DTEND, end);
        event.put(CalendarContract.Events.HAS_ALARM, 1);
        // Times are stored as given in milliseconds, tagged with the device's default time zone.
        event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        Uri eventUri;
        try {
            eventUri = resolver.insert(CalendarContract.Events.CONTENT_URI, event);
        } catch (RuntimeException e) {
            eventUri = null;
        }
        // A null result or an exception from the insert is reported as WRITE_FAILED.
        if (eventUri == null) {
            PluginCallBackUtil.callFailed(callback, "WRITE_FAILED");
            return;
        }
        // The new row id is the last path segment of the returned URI, or -1 if that segment is
        // not a number.
        long eventId = parseLong(eventUri.getLastPathSegment(), -1);
        ContentValues reminder = new ContentValues();
        reminder.put(CalendarContract.Reminders.EVENT_ID, eventId);
        // The offset is in minutes. "15" gives 15; an empty or bad value gives 0; "-5" is clamped
        // to 0.
        reminder.put(CalendarContract.Reminders.MINUTES, Math.max(0, parseLong(notifyTimeOffset, 0)));
        reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
        try {
            resolver.insert(CalendarContract.Reminders.CONTENT_URI, reminder);
        } catch (RuntimeException ignored) {
            // the event itself is written; it simply has no extra reminder
        }
        PluginResult result = new PluginResult();
        // The event id is returned as text.
        result.addData("eventId", String.valueOf(eventId));
        PluginCallBackUtil.callSuccess(callback, result);
    }

    /**
     * Returns the _ID of the first calendar marked visible, in the provider's default order. It
     * returns -1 when there is none or the query throws. The cursor is closed in finally on every
     * path.
     */
    private static long findCalendarId(ContentResolver resolver) {
        Cursor cursor = null;
        try {
            cursor = resolver.query(CalendarContract.Calendars.CONTENT_URI,
                    new String[]{CalendarContract.Calendars._ID},
                    CalendarContract.Calendars.VISIBLE + " = ?", new String[]{"1"}, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        } catch (RuntimeException e) {
            // no calendar provider
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return -1;
    }

    /**
     * Trims the text before parsing, so " 42 " gives 42. Null, empty or non-numeric text gives
     * defValue.
     */
    private static long parseLong(String text, long defValue) {
        if (TextUtils.isEmpty(text)) {
            return defValue;
        }
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    @Override
    public String getPluginName() {
        return NAME;
    }

    @Override
    public PluginScope getPluginScope() {
        return PluginScope.PLUGIN_SCOPE_GLOBAL;
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDestroy() {
    }
}
