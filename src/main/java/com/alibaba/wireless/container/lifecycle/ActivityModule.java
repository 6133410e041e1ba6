/*
 * Snapshot of one activity: a weak reference that does not keep it alive, plus its full class name
 * and hash code captured at construction.
 */
package com.alibaba.wireless.container.lifecycle;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class ActivityModule {
    private WeakReference<Activity> activityWeakReference;
    private String activityName;
    private int activityHashCode;

    public ActivityModule(Activity activity) {
        this.activityWeakReference = new WeakReference<>(activity);
        // Name and hash stay readable after the activity is collected; AfterPayPageStackManager
        // matches a resumed activity against both.
        this.activityName = activity.getClass().getName();
        this.activityHashCode = activity.hashCode();
    }

    public WeakReference<Activity> getActivityWeakReference() {
        return activityWeakReference;
    }

    public String getActivityName() {
        return activityName;
    }

    public int getActivityHashCode() {
        return activityHashCode;
    }

    @Override
    public String toString() {
        return "ActivityModule{" +
                "activityWeakReference=" + activityWeakReference +
                ", activityName='" + activityName + '\'' +
                ", activityHashCode=" + activityHashCode +
                '}';
    }
}
