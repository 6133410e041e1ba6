/*
 * Writes, finds and deletes events in the device calendar through the Android calendar content
 * provider, and records alarm times in private shared preferences. Event creation first resolves a
 * calendar row whose NAME is CALENDAR_LOCAL_ACCOUNT, creating it as a LOCAL sync-adapter calendar
 * when the lookup yields -1, then inserts the event and one alert reminder. Lookup and removal
 * scan every event row and compare titles exactly. Calendar work runs on AliThreadPool and reports
 * through CalendarEventCallback, and only creation posts its callback through Handler_. The alarm
 * helpers pair a title-derived key from h5larmKey or liveAlarmKey with setAlarmTime and
 * alarmHaveSet.
 */
package com.alibaba.wireless.container.windvane.jsbridge.util;

import android.Manifest;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.alibaba.wireless.comp.QContentResolver;
import com.alibaba.wireless.core.util.AliThreadPool;
import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.util.Handler_;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class CalendarUtils {
    public static final String TAG = "CalendarUtils";
    /**
     * Name of the shared preferences file that setAlarmTime writes and alarmHaveSet reads.
     */
    public static final String LIVE_ALARM_SP = "com.alibaba.wireless.container.windvane.jsbridge.util.CalendarUtils";

    /**
     * Raw event URI used by the title scans; removal also appends an event id to it to address a
     * single row.
     */
    private static String CALENDER_EVENT_URL = "content://com.android.calendar/events";
    private static String CALENDER_REMINDER_URL = "content://com.android.calendar/reminders";

    public static final String CALENDAR_LOCAL_ACCOUNT = "阿里巴巴";

    /**
     * Inserts an event running from start to end (epoch milliseconds) into the local calendar,
     * with an alert advanceTime milliseconds before start, on a pool thread rather than the
     * caller's. Once the try is entered, the finally block posts one callback through Handler_,
     * and it is success only when status ends at 1.
     */
    public static void createCalendarEvent(final Context activity, final String title, final String desc,
                                                 final long start, final long end, final long advanceTime,
                                                 final CalendarEventCallback callback) {
        AliThreadPool.runNow(new Runnable() {
            public void run() {
                // Status codes: -2 is the default, so any exception ends in failure; -1 means no
                // calendar id, -4 no WRITE_CALENDAR permission, -3 a null insert result, and 1
                // success. Early returns still pass through finally, which turns any negative code
                // into onCallEventFailed.
                int status = -2;
                try {
                    // Without READ_CALENDAR the lookup returns -1, which also leads to an attempt
                    // to create the calendar.
                    long calendarId = checkLocalCalendarAccount(activity);
                    if (calendarId == -1) {
                        status = -1;
                        return;
                    }
                    Log.d(TAG, "calendarLocalAccountId = " + calendarId);
                    // The write permission is checked only after the calendar lookup or creation
                    // has run.
                    int permissionCheck = ActivityCompat.checkSelfPermission(activity,
                            Manifest.permission.WRITE_CALENDAR);
                    if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                    }else{
                        status = -4;
                        return;
                    }
                    // The Calendar is used only to format start and end for debug logging; the
                    // event itself stores the raw millisecond values.
                    java.util.Calendar calendar = java.util.Calendar.getInstance();
                    calendar.setTimeInMillis(start);
                    Log.d(TAG, "start : " + new SimpleDateFormat("yyyy-MM-dd KK:mm:ss").format(calendar.getTime()));
                    calendar.setTimeInMillis(end);
                    Log.d(TAG, "end : " + new SimpleDateFormat("yyyy-MM-dd KK:mm:ss").format(calendar.getTime()));
                    ContentValues event = new ContentValues();
                    event.put(CalendarContract.Events.DTSTART, start);
                    event.put(CalendarContract.Events.DTEND, end);
                    event.put(CalendarContract.Events.TITLE, title);
                    if(!TextUtils.isEmpty(desc)){
                        event.put(CalendarContract.Events.DESCRIPTION, desc);
                    }
                    event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
                    // The device's default zone id is stored with the millisecond start and end
                    // times.
                    event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
                    // Marks the event as having reminders, matching the reminder row inserted
                    // below.
                    event.put(CalendarContract.Events.HAS_ALARM, 1);
                    Uri uri = activity.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);
                    if(uri == null){
                        status = -3;
                        return;
                    }
                    // The provider returns the new row URI, whose last segment is the event id; a
                    // segment that is not a number throws and ends with status -2.
                    long addEventId = Long.parseLong(uri.getLastPathSegment());

                    Log.e("===", addEventId + " = eventID");

                    ContentValues remindValues = new ContentValues();
                    remindValues.put(CalendarContract.Reminders.EVENT_ID, addEventId);
                    // The lead time is stored in whole minutes, truncated: advanceTime 300000
                    // gives 5, 90000 gives 1, and anything under 60000 gives 0. Status becomes 1
                    // once this insert returns without throwing.
                    remindValues.put(CalendarContract.Reminders.MINUTES, advanceTime / (60 * 1000));
                    remindValues.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
                    activity.getContentResolver().insert(CalendarContract.Reminders.CONTENT_URI, remindValues);
                    status = 1;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    final int finalCode = status;
                    Handler_.getInstance().post(new Runnable() {
                        public void run() {
                            if (finalCode < 0) {
                                callback.onCallEventFailed();
                            } else {
                                callback.onCallEventSuccess();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Scans every event row for one whose title equals title exactly and calls onCallEventSuccess
     * on the first match, otherwise onCallEventFailed. Unlike creation, both callbacks run
     * directly on the pool thread.
     */
    public static void checkCalendarEvent(final Context activity, final String title,
                                    final CalendarEventCallback callback) {
        AliThreadPool.runNow(new Runnable() {
            public void run() {
                // There is no projection or selection, so events from all calendars are read and
                // filtered here.
                Cursor eventCursor = QContentResolver.query(activity.getContentResolver(), Uri.parse(CALENDER_EVENT_URL), null, null, null, null);
                if (eventCursor == null) {//查询返回空值
                    return;
                }
                try {
                    if (eventCursor.getCount() > 0) {
                        //得到第一个日程事件
                        eventCursor.moveToFirst();
                        while (!eventCursor.isAfterLast()) {
                            String eventTitle = eventCursor.getString(eventCursor.getColumnIndex("title"));
                            if (!TextUtils.isEmpty(eventTitle)) {
                                if (eventTitle.equals(title)) {
                                    callback.onCallEventSuccess();
                                    // Returning here still closes the cursor in finally and skips
                                    // the failure callback after the loop.
                                    return;
                                }
                            }
                            eventCursor.moveToNext();
                        }
                    }
                } finally {
                    if (eventCursor != null) {
                        eventCursor.close();
                    }
                }
                callback.onCallEventFailed();
            }
        });
    }

    /**
     * Deletes a matching event by its _id and reports success, running callbacks on the pool
     * thread. It stops after the first matching row whose delete result is not -1, so other events
     * with the same title remain; with no match the loop ends and onCallEventFailed is called.
     */
    public static void removeCalendarEvent(final Context activity, final String title,
                                     final CalendarEventCallback callback) {
        AliThreadPool.runNow(new Runnable() {
            public void run() {
                Cursor eventCursor = QContentResolver.query(activity.getContentResolver(), Uri.parse(CALENDER_EVENT_URL), null, null, null, null);
                if (eventCursor == null) {//查询返回空值
                    return;
                }
                try {
                    if (eventCursor.getCount() > 0) {
                        //得到第一个日程事件
                        eventCursor.moveToFirst();
                        while (!eventCursor.isAfterLast()) {
                            String eventTitle = eventCursor.getString(eventCursor.getColumnIndex("title"));
                            if (!TextUtils.isEmpty(eventTitle)) {
                                if (eventTitle.equals(title)) {
                                    int id = eventCursor.getInt(eventCursor.getColumnIndex("_id"));
                                    Uri deleteUri = ContentUris.withAppendedId(Uri.parse(CALENDER_EVENT_URL), id);
                                    if (activity.getContentResolver().delete(deleteUri, null, null) != -1) {
                                        callback.onCallEventSuccess();
                                        return;
                                    }
                                }
                            }
                            eventCursor.moveToNext();
                        }
                    }
                } finally {
                    if (eventCursor != null) {
                        eventCursor.close();
                    }
                }
                callback.onCallEventFailed();
            }
        });
    }

    /**
     * True only when a time is stored under the suffixed key and equals time exactly; a missing
     * key or a different time gives false. The suffix _alarm_set makes spKey "t_live" read the
     * entry "t_live_alarm_set".
     */
    public static boolean alarmHaveSet(Context activity, String spKey, long time){
        String finalKey = spKey + "_alarm_set";
        SharedPreferences live_alarm_prefs = activity.getSharedPreferences(LIVE_ALARM_SP, activity.MODE_PRIVATE);
        if(live_alarm_prefs.contains(finalKey)){
            long oldAlarmTime = live_alarm_prefs.getLong(finalKey, 0);
            if(oldAlarmTime == time){
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the spKey for alarmHaveSet and setAlarmTime from a title: "sale" becomes
     * "sale_alarmKey".
     */
    public static String h5larmKey(String title){
        return title + "_alarmKey";
    }

    /**
     * The other spKey form: "sale" becomes "sale_live", which is kept apart from the h5larmKey
     * entry for the same title.
     */
    public static String liveAlarmKey(String title){
        return title + "_live";
    }

    /**
     * Stores time under the same suffixed key that alarmHaveSet checks, replacing any earlier
     * time; apply writes to disk asynchronously.
     */
    public static void setAlarmTime(Context activity, String spKey, long time){
        String finalKey = spKey + "_alarm_set";
        SharedPreferences live_alarm_prefs = activity.getSharedPreferences(LIVE_ALARM_SP, activity.MODE_PRIVATE);
        live_alarm_prefs.edit().putLong(finalKey, time).apply();
    }

    /**
     * Outcome callbacks used by the calendar operations; each operation's comment says which
     * thread they run on.
     */
    public interface CalendarEventCallback{
        void onCallEventSuccess();
        void onCallEventFailed();
    }

    /**
     * Returns the id of the calendar named CALENDAR_LOCAL_ACCOUNT, creating that calendar when the
     * lookup yields -1; the result is -1 only if creation also fails.
     */
    private static long checkLocalCalendarAccount(Context activity) {
        long localId = getLocalCalendarAccountId(activity);
        if (localId == -1) {
            localId = createLocalCalendarAccount(activity);
        }
        return localId;
    }

    /**
     * Inserts a visible, synced LOCAL calendar owned by CALENDAR_LOCAL_ACCOUNT and returns its new
     * row id. A null insert result or a non-numeric last segment both throw inside the try, so the
     * method returns -1.
     */
    private static long createLocalCalendarAccount(Context activity) {
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Calendars.ACCOUNT_NAME, CALENDAR_LOCAL_ACCOUNT);
        values.put(CalendarContract.Calendars.ACCOUNT_TYPE, "LOCAL");
        values.put(CalendarContract.Calendars.NAME, CALENDAR_LOCAL_ACCOUNT);
        values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, CALENDAR_LOCAL_ACCOUNT);
        values.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, 700);
        values.put(CalendarContract.Calendars.OWNER_ACCOUNT, CALENDAR_LOCAL_ACCOUNT);
        values.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        values.put(CalendarContract.Calendars.VISIBLE, 1);
        values.put(CalendarContract.Calendars.DIRTY, 1);
        values.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().getID());

        // 以同步适配器身份插入本地日历账户
        Uri calendar_uri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, CALENDAR_LOCAL_ACCOUNT)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, "LOCAL")
                .build();
        // Yields null or a URI whose last path segment is the new calendar id.
        Uri result = activity.getContentResolver().insert(calendar_uri, values);
        long id = -1;
        try {
            id = Long.parseLong(result.getLastPathSegment());
        }catch (Exception e){
            e.printStackTrace();
        }
        return id;
    }

    /**
     * Returns the _id of the first calendar whose NAME equals CALENDAR_LOCAL_ACCOUNT. It returns
     * -1 without READ_CALENDAR permission, with no match, with a null cursor, or when any read
     * throws.
     */
    private static long getLocalCalendarAccountId(Context activity) {
        long result = -1;
        int permissionCheck = ActivityCompat.checkSelfPermission(activity,
                Manifest.permission.READ_CALENDAR);
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
        }else{
            return result;
        }
        Cursor cursor;
        cursor = QContentResolver.query(activity.getContentResolver(), CalendarContract.Calendars.CONTENT_URI, null, null, null, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    long id = cursor.getLong(cursor.getColumnIndex(CalendarContract.Calendars._ID));
                    String name = cursor.getString(cursor.getColumnIndex(CalendarContract.Calendars.NAME));
                    if (CALENDAR_LOCAL_ACCOUNT.equals(name)) {
                        result = id;
                        break;
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e){
            e.printStackTrace();
        }finally {
            // Close failures are caught so that the lookup result is still returned.
            try {
                if(cursor != null)
                cursor.close();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return result;
    }
}
