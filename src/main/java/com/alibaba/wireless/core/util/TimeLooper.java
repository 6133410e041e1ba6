/*
 * Runs named Runnables periodically from one tick driven by a one-shot AlarmManager broadcast that
 * this receiver handles itself. Each tick, from onReceive or directly from startNow, calls
 * runTask, which subtracts the tick length from every task's remaining time and hands each task
 * that has reached zero to AliThreadPool; onReceive then re-arms the alarm, so the cycle lasts
 * only while broadcasts keep arriving. There is one lazily created instance, and its
 * ConcurrentHashMap lets tasks be added or removed during a tick. stop and cancel only set a flag
 * that the next broadcast acts on.
 */
package com.alibaba.wireless.core.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.alibaba.lite.adapter.ReceiverAdapter;
import com.alibaba.wireless.util.AppBaseUtil;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TimeLooper extends BroadcastReceiver {

    private static final String TAG = "TimeLooper";

    /**
     * Tick length in ms; task timing is rounded up to whole ticks because remaining times drop
     * only by this amount per tick.
     */
    private int interval = DEFAULT_INTERVAL; //默认1分钟
    private static final int DEFAULT_INTERVAL = 1 * 60 * 1000;
    private static final String TIME_LOOP_ACTION_NAME = "time.loop.action.name";
    private AlarmManager alarmManager;

    private Map<String, TimerTask> tasks;
    private Context context;
    private boolean isCancel = false;
    private long lastAlarmStartTime;
    private static TimeLooper instance;
    private PendingIntent operationIntent;
    private boolean receiverRegistered = false;

    private class TimerTask {
        private String taskName; //任务名
        private Runnable task; //任务
        private int taskInterval; //任务间隔时间
        private long remainTime; //任务当前剩余时间

        /**
         * With nowRun, the start value -1 makes the first tick due; otherwise taskInterval +
         * interval leaves exactly taskInterval after the first tick. Example with interval 60000
         * and taskInterval 300000: 360000 becomes 300000 after one tick and reaches 0 on the
         * sixth.
         */
        private TimerTask(String taskName, Runnable task, int taskInterval, boolean nowRun) {
            super();
            this.taskName = taskName;
            this.task = task;
            this.taskInterval = taskInterval;
            if (nowRun) {
                this.remainTime = -1;
            } else {
                this.remainTime = taskInterval + interval;
            }
        }

    }

    private TimeLooper(Context appContext) {
        super();
        this.context = appContext;
        this.tasks = new ConcurrentHashMap<String, TimerTask>();
        registerLoopActionReceiver(appContext, TIME_LOOP_ACTION_NAME);
    }

    public static final TimeLooper instance() {
        if (instance == null) {
            instance = new TimeLooper(AppBaseUtil.getApplication());
        }
        return instance;
    }

    private void registerLoopActionReceiver(Context appContext, String actionName) {
        this.alarmManager = ((AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE));

        Intent intent = new Intent(actionName);

        intent.setPackage(AppBaseUtil.getApplication().getPackageName());

        // requestCode 0 with FLAG_UPDATE_CURRENT gives the same PendingIntent every time, so each
        // alarmManager.set replaces the pending alarm instead of adding one; setting the package
        // keeps delivery inside this app.
        this.operationIntent = PendingIntent.getBroadcast(appContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        IntentFilter filter = new IntentFilter(actionName);
        if (!receiverRegistered) {
            ReceiverAdapter.registerReceiver(context, this, filter);
            receiverRegistered = true;
        }
    }

    public void registerTask(String taskName, Runnable task, int taskInterval) {
        registerTask(taskName, task, taskInterval, true);
    }

    /**
     * 注册一个定时TASK
     *
     * @param taskName       TASK名
     * @param task           TASK
     * @param taskInterval   定时时间，以MS为单位
     * @param isImmediately  true：是否马上执行一次，false：不马上执行
     */
    public void registerTask(String taskName, Runnable task, int taskInterval, boolean isImmediately) {
        // Registering under an existing name replaces that task and restarts its countdown.
        this.tasks.put(taskName, new TimerTask(taskName, task, taskInterval, isImmediately));
    }

    public boolean isDestory() {
        return isCancel;
    }

    public void cancel() {
        // The alarm already armed still fires once; onReceive then unregisters without running
        // tasks or re-arming.
        isCancel = true;
    }


    /**
     * An existing instance is reused, and appContext is then ignored.
     */
    public static void restart(Context appContext) {
        if (instance == null) {
            instance = new TimeLooper(appContext);
        }
        instance.resume();
    }

    public void resume() {
        if (Global.isDebug()) {
            Log.d(TAG, "resume!");
        }

        isCancel = false;

        // The receiver is registered again if onReceive unregistered it once cancelled.
        registerLoopActionReceiver(context, TIME_LOOP_ACTION_NAME);
        startNow();
    }

    public void removeTask(String taskName) {
        tasks.remove(taskName);
    }

    public void startNow() {
        // Runs a tick on the caller's thread (tasks still go to the pool) and arms the next alarm
        // here instead of through the background start.
        runTask();
        if (Global.isDebug()) {
            Log.d(TAG, "startNow!");
        }
        lastAlarmStartTime = System.currentTimeMillis();
        alarmManager.set(AlarmManager.RTC, lastAlarmStartTime + interval,
                operationIntent);
    }

    public void start() {
        start(interval);
    }

    public void stop() {
        if (Global.isDebug()) {
            Log.d(TAG, "stop!");
        }
        isCancel = true;
    }

    private void start(final long interval) {
        AliThreadPool.runInBackground(new Runnable() {
            @Override
            public void run() {
                long intervalTime = interval;
                // A negative delay, as setInterval computes once the requested time has already
                // passed, falls back to the tick length.
                if (intervalTime < 0) {
                    intervalTime = TimeLooper.this.interval;
                }

                lastAlarmStartTime = System.currentTimeMillis();
                alarmManager.set(AlarmManager.RTC, lastAlarmStartTime + intervalTime,
                        operationIntent);
            }
        });
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Global.isDebug()) {
            Log.d(TAG, "onRecieve! an interval trigger");
        }
        // A cancelled looper stops here: the receiver is unregistered and nothing is re-armed, so
        // ticks end until resume registers again.
        if (context == null)
            return;

        if (isCancel) {
            context.unregisterReceiver(this);
            receiverRegistered = false;
            return;
        }

        String action = intent.getAction();
        if (TIME_LOOP_ACTION_NAME.equals(action)) {
            runTask();
            start(interval);
        }
    }

    private void runTask() {
        if (tasks == null)
            return;

        Collection<TimerTask> taskList = tasks.values();

        for (final TimerTask timerTask : taskList) {
            boolean due;
            // The decrement and the reset in the pool runnable lock the same task, so they do not
            // interleave.
            synchronized (timerTask) {
                // Example: taskInterval 10000 with a 60000 tick gives 10000 - 60000 < 0 each time,
                // so the task runs on every tick, never more often.
                timerTask.remainTime -= interval;
                due = timerTask.remainTime <= 0;
            }
            if (due) {
                AliThreadPool.runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        if (Global.isDebug()) {
                            Log.d(TAG, "runTask run!taskName=" + timerTask.taskName + ",taskInterval=" + timerTask.taskInterval);
                        }
                        synchronized (timerTask) {
                            // The countdown restarts before the task runs, so a slow task does not
                            // shift its next due tick.
                            timerTask.remainTime = timerTask.taskInterval;
                        }
                        timerTask.task.run();
                    }
                });
            }
        }
    }

    /**
     * The interval field is left unchanged; only the next alarm moves to intervalMS after the last
     * arming. Example: armed 20000 ms ago with intervalMS 30000 gives a 10000 ms delay, while
     * armed 40000 ms ago gives -10000, which start replaces with interval.
     */
    public void setInterval(int intervalMS) {
        if (lastAlarmStartTime != -1) {
            long ivtTime = intervalMS - (System.currentTimeMillis() - lastAlarmStartTime);

            if (alarmManager != null && operationIntent != null) {
                alarmManager.cancel(operationIntent);
            }

            start(ivtTime);
        }
    }


    public int getInterval(){
        return this.interval;
    }

}
