/*
 * Handles three calendar actions from pages: add an event with a reminder, remove one, and check
 * whether one exists, each found by its title. execute parses params once and passes the
 * application context on. Each action asks for calendar permission through a cancellable
 * permission task and runs the CalendarUtils call only once permission is granted. Results go back
 * through JSAPIUtil, and a refused permission is always reported as a failure.
 */
package com.alibaba.wireless.container.windvane.jsbridge;

import android.content.Context;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.container.windvane.jsbridge.util.CalendarUtils;
import com.alibaba.wireless.permission.PermissionHelper;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.util.Handler_;
import com.alibaba.wireless.util.timestamp.TimeStampManager;
import com.alibaba.wireless.windvane.jsapi.BaseAliWvApiPlugin;
import com.alibaba.wireless.windvane.jsapi.JSAPIUtil;

import java.util.HashMap;

public class CalenderHandler extends BaseAliWvApiPlugin {
    @Override
    public boolean execute(String action, String params, final WVCallBackContext wvCallBackContext) {
        if(!super.execute(action,params,wvCallBackContext)){
            return false;
        }
        // Params must be a JSON object for every action; unknown actions still return true but
        // send no reply.
        JSONObject jsonObject = JSON.parseObject(params);

        if("setCalenderEvent".equals(action)){
            // The three times are unboxed to long, so each must be present. endTime is compared
            // with server time as it is, so it must use that clock's unit.
            long time = jsonObject.getLong("notifyTimeOffset");
            long startTime = jsonObject.getLong("startTime");
            long endTime = jsonObject.getLong("endTime");
            String title = jsonObject.getString("title");
            String notes = jsonObject.getString("notes");
            // Each helper gets the application context from AppUtil, not the plugin's own context.
            setCalenderEvent(AppUtil.getApplication(),time,startTime,endTime,title,notes, wvCallBackContext);
        }else if("removeCalenderEvent".equals(action)){
            String title = jsonObject.getString("title");
            removeCalenderEvent(AppUtil.getApplication(),title,wvCallBackContext);
        }else if("checkCalenderEvent".equals(action)){
            String title = jsonObject.getString("title");
            checkCalenderEvent(AppUtil.getApplication(),title,wvCallBackContext);
        }

        return true;
    }


    /**
     * Adds an event once write permission is granted. On success it stores the start time as an
     * alarm keyed by the title plus "_AlarmHandler".
     */
    public void setCalenderEvent(final Context context,final long notifyTimeOffset, final long startTime, final long endTime, final String title, final String content, final WVCallBackContext  callback){
        // An event that has already ended by server time is answered with a failure. The null
        // context check comes after it and sends nothing.
        if(TimeStampManager.getServerTime() > endTime){
            JSAPIUtil.callbackfail(callback, null);
            return;
        }
        if (context == null) {
            return;
        }
        // The permission task always uses the application; the given context only reaches
        // CalendarUtils.
        PermissionHelper.buildPermissionTask(AppUtil.getApplication(),new String[]{"android.permission.WRITE_CALENDAR"}).setDescStr("“阿里巴巴”想申请设置日历权限，为您设置提醒")
                .setCancellable(true)
                .setTaskOnPermissionGranted(new Runnable() {
                    @Override
                    public void run() {

                        // The offset is made positive, so -15 and 15 give the same reminder.
                        CalendarUtils.createCalendarEvent(context, title, content, startTime, endTime,Math.abs(notifyTimeOffset), new CalendarUtils.CalendarEventCallback() {
                            @Override
                            public void onCallEventSuccess() {
                                CalendarUtils.setAlarmTime(context, CalendarUtils.h5larmKey(title + "_AlarmHandler"), startTime);
                                // Unlike in remove and check, these replies are sent straight from
                                // the CalendarUtils callback, without posting to Handler_.
                                JSAPIUtil.callbackSucess(callback, null);
                            }

                            @Override
                            public void onCallEventFailed() {
                                JSAPIUtil.callbackfail(callback, null);
                            }
                        });
                    }
                }).setTaskOnPermissionDenied(new Runnable() {
                    @Override
                    public void run() {
                        // A denial is logged and then reported to the page as a failure with no
                        // data.
                        Log.e("locate", "申请权限失败");
                        JSAPIUtil.callbackfail(callback, null);
                    }
                }).execute();


    }


    /**
     * Removes the event with this title. It needs both read and write permission and posts each
     * reply through Handler_.
     */
    public void removeCalenderEvent(final Context context,final String title, final WVCallBackContext  callback){
        PermissionHelper.buildPermissionTask(AppUtil.getApplication(),new String[]{"android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR"}).setDescStr("“阿里巴巴”想申请设置日历权限，为您设置提醒")
                .setCancellable(true)
                .setTaskOnPermissionGranted(new Runnable() {
                    @Override
                    public void run() {
                        CalendarUtils.removeCalendarEvent(context,title, new CalendarUtils.CalendarEventCallback() {
                            @Override
                            public void onCallEventSuccess() {
                                Handler_.getInstance().post(new Runnable() {
                                    @Override
                                    public void run() {

                                        JSAPIUtil.callbackSucess(callback, null);
                                    }
                                });

                            }

                            @Override
                            public void onCallEventFailed() {
                                Handler_.getInstance().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        JSAPIUtil.callbackfail(callback, null);
                                    }
                                });
                            }
                        });
                    }
                }).setTaskOnPermissionDenied(new Runnable() {
            @Override
            public void run() {
                Log.e("locate", "申请权限失败");
                JSAPIUtil.callbackfail(callback, null);
            }
        }).execute();


    }

    /**
     * Needs only read permission. Both lookup outcomes are successes carrying exist "true" or
     * "false"; only a denied permission gives a failure.
     */
    public void checkCalenderEvent(final Context context,final String title, final WVCallBackContext  callback){
        PermissionHelper.buildPermissionTask(AppUtil.getApplication(),new String[]{"android.permission.READ_CALENDAR"}).setDescStr("“阿里巴巴”想申请设置日历权限，为您设置提醒")
                .setCancellable(true)
                .setTaskOnPermissionGranted(new Runnable() {
                    @Override
                    public void run() {

                        CalendarUtils.checkCalendarEvent(context,title, new CalendarUtils.CalendarEventCallback() {
                            @Override
                            public void onCallEventSuccess() {
                                Handler_.getInstance().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        HashMap<String, Object> result = new HashMap<String, Object>();
                                        result.put("exist","true");
                                        JSAPIUtil.callbackSucess(callback, result);
                                    }
                                });

                            }

                            @Override
                            public void onCallEventFailed() {
                                Handler_.getInstance().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        HashMap<String, Object> result = new HashMap<String, Object>();
                                        result.put("exist","false");
                                        JSAPIUtil.callbackSucess(callback, result);
                                    }
                                });
                            }
                        });
                    }
                }).setTaskOnPermissionDenied(new Runnable() {
            @Override
            public void run() {
                Log.e("locate", "申请权限失败");
                JSAPIUtil.callbackfail(callback, null);
            }
        }).execute();


    }
}
