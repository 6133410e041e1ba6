/*
 * Tracks activities through the application lifecycle callbacks. It keeps a creation-ordered list
 * of weakly held activities whose last entry is treated as the top, a per-class count of started
 * instances that decides isBackground, and capped queues for two activity classes. When a capped
 * class has too many live instances, the oldest goes on a pending list and is finished later from
 * queueIdle, when the constructing thread's message queue is idle. Resume events are forwarded to
 * AfterPayPageStackManager, and creation publishes the page name and URL to XState.
 */
package com.alibaba.wireless.container.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;

import com.alibaba.wireless.core.util.Global;
import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.ut.DataTrack;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Set;

import mtopsdk.xstate.XState;

public class ActivityLifecycleManager implements Application.ActivityLifecycleCallbacks, MessageQueue.IdleHandler {
    public static final String TAG = "ActivityLifecycleManager";
    /**
     * Per instance, keyed by simple class name; classes not listed here are not capped.
     */
    private final HashMap<String, ActivityQueue> mActivityQueueMap;
    /**
     * Static and in creation order; entries leave only in onActivityDestroyed, matched by
     * identity.
     */
    private static final List<ActivityModule> mActivityReference = new ArrayList<>();
    /**
     * Holds one entry per simple class name, not per instance. A class's entry is removed on stop
     * or destroy only once no instance of that class remains started.
     */
    private static final Set<String> mActivityRecord = new HashSet<>();
    /**
     * Started minus stopped instances per simple class name; a name is present only while that
     * count is at least one.
     */
    private static final HashMap<String, Integer> mStartedCount = new HashMap<>();
    /**
     * Filled by ActivityQueue.create and drained by queueIdle; static, so every manager instance
     * shares it.
     */
    private static final List<WeakReference<Activity>> mFinishActivityList = new ArrayList<>();

    public ActivityLifecycleManager() {
        mActivityQueueMap = new HashMap<>();
        mActivityQueueMap.put("Weex2Activity", new ActivityQueue(5));
        mActivityQueueMap.put("DetailActivity", new ActivityQueue(5));

        // Registers queueIdle with the calling thread's message queue, so the constructor must run
        // on a thread that has a Looper.
        Looper.myQueue().addIdleHandler(this);
    }

    @Deprecated
    public static List<WeakReference<Activity>> getActivityReference() {
        List<WeakReference<Activity>> activityReferenceList = new ArrayList<>();
        for (ActivityModule reference : mActivityReference) {
            activityReferenceList.add(reference.getActivityWeakReference());
        }

        return activityReferenceList;
    }

    /**
     * Returns the shared list itself, so a caller that changes it alters the tracking;
     * AfterPayPageStackManager copies it first.
     */
    public static List<ActivityModule> getActivityModuleReference() {
        return mActivityReference;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        String activityName = activity.getClass().getSimpleName();
        if (mActivityQueueMap.containsKey(activityName)) {
            ActivityQueue activityQueue = mActivityQueueMap.get(activityName);
            if (activityQueue != null) {
                // Inserting may move the oldest live instance of this class to the pending finish
                // list.
                activityQueue.create(activity);

                if (Global.isDebug()) {
                    Log.d(TAG, "onActivityCreated activity name: " + activityName + " queue size: " + activityQueue.size());
                }
            }
        }
        mActivityReference.add(new ActivityModule(activity));
        // The name is recorded from creation, so isBackground is already false before
        // onActivityStarted.
        mActivityRecord.add(activityName);
        // xstate
        Intent intent = activity.getIntent();
        if (intent != null) {
            String url = intent.getStringExtra("URL");
            // PageName takes the full class name, while PageUrl takes the "URL" extra, which is
            // null when absent.
            XState.setValue("PageName", activity.getClass().getName());
            XState.setValue("PageUrl", url);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        String activityName = activity.getClass().getSimpleName();
        mActivityRecord.add(activityName);
        // Two started instances of one class give count 2; stopping one leaves 1 and keeps the
        // record, and stopping the second removes both.
        Integer count = mStartedCount.get(activityName);
        mStartedCount.put(activityName, count == null ? 1 : count + 1);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        AfterPayPageStackManager.onActivityResumed(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        //页面离开上报
        DataTrack.getInstance().customEvent(null, "Page_willDisappear", "", "", null);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        String activityName = activity.getClass().getSimpleName();
        Integer count = mStartedCount.get(activityName);
        // A missing count, such as a stop with no matching start, is treated as the last instance.
        if (count == null || count <= 1) {
            mStartedCount.remove(activityName);
            mActivityRecord.remove(activityName);
        } else {
            mStartedCount.put(activityName, count - 1);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        String activityName = activity.getClass().getSimpleName();
        if (mActivityQueueMap.containsKey(activityName)) {
            ActivityQueue activityQueue = mActivityQueueMap.get(activityName);
            if (activityQueue != null) {
                activityQueue.destroy(activity);
                if (Global.isDebug()) {
                    Log.d(TAG, "onActivityDestroyed activity name: " + activityName + " queue size: " + activityQueue.size());
                }
            }
        }

        Iterator<ActivityModule> iterator = mActivityReference.iterator();
        while (iterator.hasNext()) {
            ActivityModule activityModule = iterator.next();
            // Compared by identity; only the first match is removed.
            if (activity == activityModule.getActivityWeakReference().get()) {
                iterator.remove();
                break;
            }
        }

        // Keeps the record while another instance of this class is still started.
        if (!mStartedCount.containsKey(activityName)) {
            mActivityRecord.remove(activityName);
        }
    }

    /**
     * Only requests finish; entries leave the list later, as each activity reaches
     * onActivityDestroyed.
     */
    public static void finishActivity() {
        for (ActivityModule info : mActivityReference) {
            Activity activity = info.getActivityWeakReference().get();
            if (activity != null) {
                activity.finish();
            }
        }
    }

    /**
     * The last entry is the most recently created activity not yet destroyed; returns null if the
     * list is empty or that activity was collected.
     */
    public static Activity peekTopActivity() {
        Activity topActivity = null;
        if (mActivityReference != null && mActivityReference.size() > 0) {
            ActivityModule activityModule = mActivityReference.get(mActivityReference.size() - 1);
            WeakReference<Activity> activityWeakReference = activityModule.getActivityWeakReference();
            if (activityWeakReference != null && activityWeakReference.get() != null) {
                topActivity = activityWeakReference.get();
            }
        }
        return topActivity;
    }

    //消息队列空闲时执行
    @Override
    public boolean queueIdle() {
        Iterator<WeakReference<Activity>> iterator = mFinishActivityList.iterator();
        while (iterator.hasNext()) {
            WeakReference<Activity> activityWeakReference = iterator.next();
            if (activityWeakReference != null && activityWeakReference.get() != null) {
                Activity activity = activityWeakReference.get();
                activity.finish();
                iterator.remove();
                Log.d(TAG, "IdleQueue Execute Finish Task: " + activity.getClass().getName() + "[" + activity.hashCode() + "]");
            }
        }

        return true;
    }

    /**
     * True once every recorded class has been stopped or destroyed with no instance still started.
     */
    public static boolean isBackground() {
        return mActivityRecord.isEmpty();
    }

    /**
     * Keeps at most mLimit weak references to instances of one class, oldest first.
     */
    private static class ActivityQueue {
        private final Queue<WeakReference<Activity>> mActivityQueue;
        private final int mLimit;

        public ActivityQueue(int limit) {
            mActivityQueue = new LinkedList<>();
            mLimit = limit;
        }

        public void create(Activity activity) {
            if (activity == null) {
                return;
            }
            // With limit 5, creating a sixth instance polls the oldest; if it is still alive it
            // goes to the pending finish list, and the new one is appended, keeping the size at 5.
            while (mActivityQueue.size() >= mLimit) {
                WeakReference<Activity> reference = mActivityQueue.poll();
                if (reference != null) {
                    if (reference.get() != null) {
                        mFinishActivityList.add(reference);
                    }
                }
            }
            mActivityQueue.add(new WeakReference<>(activity));
        }

        public void destroy(Activity activity) {
            if (activity == null) {
                return;
            }
            // Removes only the first reference whose activity is this one, compared by identity.
            Iterator<WeakReference<Activity>> iterator = mActivityQueue.iterator();
            while (iterator.hasNext()) {
                WeakReference<Activity> reference = iterator.next();
                if (reference != null) {
                    if (activity == reference.get()) {
                        iterator.remove();
                        break;
                    }
                }
            }
        }

        public int size() {
            return mActivityQueue.size();
        }
    }
}
