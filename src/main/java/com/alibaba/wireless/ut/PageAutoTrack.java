/*
 * Registered as application lifecycle callbacks, it drives automatic page tracking. A resumed
 * activity is reported as a page enter under a derived name, and its content is wrapped in a
 * TrackerFrameLayout. A paused activity reports a page leave, and a destroyed one loses the
 * wrapper and is passed to SessionTrackManager. A started-minus-stopped counter marks foreground
 * and background changes for the session manager. Attach and detach use the same skip conditions,
 * so a wrapper is only removed where one could have been added.
 */
package com.alibaba.wireless.ut;

import android.app.Activity;
import android.app.Application;
import android.app.TabActivity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.lite.R;
import com.alibaba.wireless.ut.extra.api.IPageNameCustom;
import com.alibaba.wireless.ut.session.SessionTrackManager;
import com.alibaba.wireless.ut.util.TrackerLog;
import com.alibaba.wireless.viewtracker.api.TrackerManager;
import com.alibaba.wireless.viewtracker.ui.TrackerFrameLayout;

public class PageAutoTrack implements Application.ActivityLifecycleCallbacks {

    /**
     * Count of activities that are started and not yet stopped; the app is treated as foreground
     * while it is above zero.
     */
    private int activityCount = 0;

    public boolean isForeground = false;

    public PageAutoTrack(){
    }
    
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Only the change from 0 to 1 reports foreground, so moving between activities, where the
        // next one starts before the previous one stops, raises no new foreground event.
        if (activityCount == 0) {
            isForeground = true;
            SessionTrackManager.getInstance().onAppForground();
        }
        activityCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        DataTrack.getInstance().pageEnterAuto(activity, getPageName(activity), true);
        attachTrackerFrameLayout(activity);
    }

    private String getPageName(Activity activity){
        String pageName = activity.getClass().getSimpleName();
        // The suffix check ignores case, e.g. "MainActivity" becomes "Main", and a class named
        // exactly "Activity" becomes "".
        if (pageName.toLowerCase().endsWith("activity")) {
            pageName = pageName.substring(0, pageName.length() - "activity".length());
        }
        if (activity instanceof IPageNameCustom) {
            IPageNameCustom custom = (IPageNameCustom) activity;
            String customName = custom.getPageName();
            if (customName != null && !customName.isEmpty()){
                // A non-empty custom name replaces the class-derived name, with every "Page_"
                // removed, e.g. "Page_Home" becomes "Home".
                pageName = customName.replace("Page_", "");
            }
        }
        return pageName;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Activities implementing IAutoTrack can skip the automatic page leave; all others always
        // report it.
        if (activity instanceof IAutoTrack){
            if (!((IAutoTrack) activity).isSkipAutoTrack()){
                DataTrack.getInstance().pageLeave(activity);
            }
        } else {
            DataTrack.getInstance().pageLeave(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Zero here means no started activity remains, so the app is reported as background.
        activityCount--;
        if (activityCount == 0) {
            isForeground = false;
            SessionTrackManager.getInstance().onAppBackground();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        detachTrackerFrameLayout(activity);
        SessionTrackManager.getInstance().onActivityDestroy(activity);
    }

    private void attachTrackerFrameLayout(Activity activity){
        if (activity == null || activity instanceof TabActivity || !TrackerManager.getInstance().needAutoTrack(activity.getClass().getSimpleName())) {
            return;
        }
        try {
            ViewGroup decorView = activity.findViewById(android.R.id.content);
            if (decorView == null){
                return;
            }
            // When the content view has no children yet, nothing is wrapped on this resume; the
            // next resume tries again.
            if (decorView.getChildCount() > 0){
                //已经是了，就不添加了，避免重复添加
                if (decorView.getChildAt(0) instanceof TrackerFrameLayout) {
                    TrackerLog.d("no attachTrackerFrameLayout " + activity.toString());
                } else {
                    TrackerFrameLayout trackerFrameLayout = new TrackerFrameLayout(activity);
                    View rootView;
                    // Removing index 0 and appending each time keeps the original child order and
                    // each child's layout params inside the wrapper.
                    while (decorView.getChildCount() > 0){
                        rootView = decorView.getChildAt(0);
                        decorView.removeViewAt(0);
                        trackerFrameLayout.addView(rootView, rootView.getLayoutParams());
                    }
                    decorView.addView(trackerFrameLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    trackerFrameLayout.setId(R.id.id_tracker_frame_layout);
                }
            }
        } catch (Exception e){
            TrackerLog.e(e.toString());
        }
    }

    private void detachTrackerFrameLayout(Activity activity){
        if (activity == null || activity instanceof TabActivity || !TrackerManager.getInstance().needAutoTrack(activity.getClass().getSimpleName())) {
            return;
        }
        try{
            ViewGroup decorView = activity.findViewById(android.R.id.content);
            if (decorView == null){
                return;
            }
            // Removing the wrapper also removes the original content views, since they were moved
            // inside it on attach.
            if (decorView.getChildAt(0) instanceof TrackerFrameLayout){
                ((TrackerFrameLayout)decorView.getChildAt(0)).onDestory();
                decorView.removeViewAt(0);
            }
        }catch (Exception e){
            TrackerLog.e(e.toString());
        }
    }

    public interface IAutoTrack{
        boolean isSkipAutoTrack();
    }
}
