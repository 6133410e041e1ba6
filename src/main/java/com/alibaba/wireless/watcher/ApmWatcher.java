/*
 * Tracks app launch as a series of statuses for one launcher page (0 INIT_TIME, 1 DRAW_START, 2
 * VISIBLE, 3 INTERACTIVE) and broadcasts each change to registered IPageListeners. onApmInit
 * starts APM and emits status 0. The page hooks pass each event on to the given dispatcher first,
 * then emit 1, 2 or 3 when the page is the launcher page. That page is the first created activity
 * that passes the black and white lists, or else the current page at the first full visible event.
 * After status 3, isLaunched is true and no further changes are broadcast; RunWatcher and
 * ThreadWatcher stop recording on this flag.
 */
package com.alibaba.wireless.watcher;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Trace;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.application.common.Apm;
import com.taobao.application.common.IPageListener;
import com.taobao.application.common.impl.ApmImpl;
import com.taobao.application.common.impl.IListenerGroup;
import com.taobao.monitor.APMLauncher;
import com.taobao.monitor.impl.data.GlobalStats;
import com.taobao.monitor.impl.processor.custom.Page;
import com.taobao.monitor.impl.processor.launcher.PageList;
import com.taobao.monitor.impl.trace.CustomPageLifecycleDispatcher;
import com.taobao.monitor.impl.trace.RenderDispatcher;
import com.taobao.monitor.impl.util.PageUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/***
 * 监听页面启动完成时机的class
 */
public class ApmWatcher {

    /**
     * Logcat tag for status changes; TRACE_TAG prefixes the systrace markers.
     */
    private static final String TAG = "Escape.apm";
    private static final String TRACE_TAG = "ApmWatcher";

    /***
     * 当前状态
     */
    private static int status = -1;

    /***
     * 监听器
     */
    private static final InnerListenerGroup pageListenerGroup = new InnerListenerGroup();

    /***
     * 启动是否已经完成（已到达INTERACTIVE状态）
     */
    public static boolean isLaunched = false;

    /**
     * Time carried by the status-3 event; it stays 0 until launch completes.
     */
    public static long launchEndTime = 0L;

    /***
     * render开始时间
     */
    private final Map<String, Long> renderStartTimeMap = new HashMap<>();

    /***
     * 第一次full visible事件是否派发了
     */
    private boolean isFirstFullVisible = true;

    /***
     * 第一次full usable事件是否派发了
     */
    private boolean isFirstFullUsable = true;

    /***
     * 记录当前页面的名字
     */
    private String currentPageName;

    /***
     * 启动页面的名字
     */
    private String launcherActivityName;

    /**
     * Runs once, through Holder. Registers the first internal listener, which mirrors each
     * broadcast status into the static status field. Also subscribes to activity creation so the
     * launcher page can be fixed before any render event arrives.
     */
    private ApmWatcher() {
        pageListenerGroup.addListener(new IPageListener() {
            @Override
            public void onPageChanged(final String pageName, final int status, final long time) {
                Log.i(TAG, "onPageChanged: pageName= " + pageName
                        + ", status= " + statusToStr(status) + ", time= " + time);
                // Begin and end at once, which leaves a zero-length marker named like
                // ApmWatcher_<page>_VISIBLE in a system trace.
                Trace.beginSection(TRACE_TAG + "_" + pageName + "_" + statusToStr(status));
                Trace.endSection();

                // This is what getStatus and getStatusStr later read.
                ApmWatcher.status = status;
            }
        });

        // 监听全局page的生命周期事件
        ApmImpl.instance().addActivityLifecycle(new Apm.OnActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                currentPageName = PageUtils.getPageName(activity);
                // Only the first activity that passes the lists becomes the launcher; later
                // creations only update currentPageName.
                if (TextUtils.isEmpty(launcherActivityName)) { // 尚未确定启动页面
                    // 当前页面不在黑名单中，且白名单为空或在白名单中
                    if (!PageList.inBlackList(currentPageName) && (PageList.isWhiteListEmpty() || PageList.inWhiteList(currentPageName))) {
                        launcherActivityName = currentPageName;
                    }
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        }, true);

    }

    /***
     * 获取单例
     * @return 单例
     */
    public static ApmWatcher instance() {
        // Holder creates the instance on first use, and class initialization makes that creation
        // happen once.
        return Holder.INSTANCE;
    }

    /***
     * 状态发生变化
     * @param pageName
     * @param status
     * @param time
     */
    private void onPageChanged(final String pageName, final int status, final long time) {

        // Once launched, every change is dropped, so the status stays at 3.
        if (isLaunched) {
            return;
        }

        // The flag is set before dispatch so listeners already see isLaunched true inside the
        // status-3 callback and can unsubscribe and save.
        if (status == 3) {
            isLaunched = true;
            launchEndTime = time;
        }
        pageListenerGroup.onPageChanged(pageName, status, time);
    }

    /***
     * 当前Activity是否是目标Activity
     * @param activity Activity对象
     * @return true or false
     */
    private boolean isTargetActivity(final Activity activity) {
        // 当前 Activity 是否是启动页面
        return PageUtils.getPageName(activity).equals(launcherActivityName);
    }

    /***
     * 添加apm监听
     * @param listener 监听器
     */
    public static void addPageListener(IPageListener listener) {
        pageListenerGroup.addListener(listener);
    }

    public static void removePageListener(IPageListener listener) {
        pageListenerGroup.removeListener(listener);
    }

    /***
     * 获取当前状态
     * @return 状态值
     */
    public static int getStatus() {
        // Returns -1 until the first broadcast, usually the status 0 from onApmInit.
        return status;
    }

    public static String getStatusStr() {
        return statusToStr(status);
    }

    /**
     * Any value outside 0 to 3, including the initial -1, maps to SYSTEM_INIT.
     */
    public static String statusToStr(int value) {
        switch (value) {
            case 3:
                return "INTERACTIVE";
            case 2:
                return "VISIBLE";
            case 1:
                return "DRAW_START";
            case 0:
                return "INIT_TIME";
            default:
                return "SYSTEM_INIT";
        }
    }

    /***
     * 初始化apm
     * @param application Application
     * @param params 初始化参数
     */
    public static void onApmInit(Application application, Map<String, Object> params) {
        // APM is initialized before status 0 is emitted, so the event carries
        // GlobalStats.launchStartTime. It has an empty page name because no page exists yet.
        APMLauncher.init(application, params);
        instance().onPageChanged("", 0, GlobalStats.launchStartTime);
    }

    /***
     * page start事件
     * @param page Page对象
     * @param timestamp start时间
     */
    public static void onPageAppear(CustomPageLifecycleDispatcher lifecycle, final Page page, final long timestamp) {

        // The event is always forwarded, even for blacklisted pages or after launch; only the
        // launch tracking below is filtered.
        lifecycle.onPageAppear(page, timestamp);
        // This uses the calculate blacklist, while the visible and interactive hooks use the plain
        // blacklist.
        if (PageList.inCalculateBlackList(page.getFullPageName())) {
            return;
        }
        Activity activity = page.getActivity();
        String pageName = page.getFullPageName();
        if (TextUtils.isEmpty(pageName)) {
            return;
        }
        if (activity == null) {
            return;
        }

        // 保存页面的start时间
        if (!instance().renderStartTimeMap.containsKey(pageName)) {
            // Only the first appearance of a page name is stored, so status 1 is emitted at most
            // once per page. A launcher page that reappears does not restart the sequence.
            instance().renderStartTimeMap.put(page.getFullPageName(), timestamp);

            // 如果当前页面是launcher页面
            if (instance().isTargetActivity(activity)) {
                // launcher页面渲染开始
                instance().onPageChanged(page.getFullPageName(), 1, timestamp);
            }

        }

    }

    /***
     * full visible事件
     * @param page Page对象
     * @param timestamp 事件时间
     */
    public static void onPageVisible(RenderDispatcher renders, final Page page, final long timestamp) {
        // Forwarded before any check, including for pages whose activity is gone.
        renders.onPageVisible(page, timestamp);
        Activity activity = page.getActivity();
        if (null == activity) { // page回收了
            return;
        }
        // The flag starts true and turns false only after the launcher page's first full visible
        // event, so later visible events are ignored.
        if (instance().isFirstFullVisible) {
            // Fallback for when no created activity passed the lists: adopt the current page as
            // launcher if it is not blacklisted.
            if (!PageList.inBlackList(instance().currentPageName) && TextUtils.isEmpty(instance().launcherActivityName)) {
                instance().launcherActivityName = instance().currentPageName;
            }
            if (PageList.inBlackList(page.getFullPageName())) {
                return;
            }
            // launcher页面full visible
            if (instance().isTargetActivity(activity)) {
                // Emits VISIBLE only for the launcher page. Visible events from other pages leave
                // the flag set and keep waiting.
                instance().onPageChanged(page.getFullPageName(), 2, timestamp);
                instance().isFirstFullVisible = false;
            }
        }
    }

    /***
     * full usable事件
     * @param page page对象
     * @param timestamp 事件时间
     */
    public static void onPageInteractive(RenderDispatcher renders, final Page page, final long timestamp) {
        // Forwarded first, so the dispatcher sees every interactive event whatever happens below.
        renders.onPageInteractive(page, timestamp);
        if (!instance().isFirstFullUsable) {
            return;
        }
        Activity activity = page.getActivity();

        if (PageList.inBlackList(page.getFullPageName())) {
            return;
        }

        // isTargetActivity is false while launcherActivityName is still null, so nothing is
        // emitted before a launcher page is chosen.
        if (null != activity && instance().isTargetActivity(activity)) {
            // Cleared before emitting, so only one INTERACTIVE is sent even if more events follow.
            instance().isFirstFullUsable = false;

            instance().onPageChanged(page.getFullPageName(), 3, timestamp);

        }
    }

    /**
     * Fans each status change out to all listeners. The copy-on-write list iterates a snapshot, so
     * a listener that removes itself inside onPageChanged, as RunWatcher and ThreadWatcher do,
     * does not break the loop.
     */
    private static class InnerListenerGroup implements IPageListener, IListenerGroup<IPageListener> {

        List<IPageListener> listeners = new CopyOnWriteArrayList<>();

        @Override
        public void onPageChanged(final String pageName, final int status, final long time) {
            for (IPageListener listener : listeners) {
                listener.onPageChanged(pageName, status, time);
            }
        }

        @Override
        public void addListener(IPageListener listener) {
            listeners.add(listener);
        }

        @Override
        public void removeListener(IPageListener listener) {
            listeners.remove(listener);
        }
    }

    /**
     * Lazy holder for the singleton; see instance.
     */
    private static class Holder {
        static final ApmWatcher INSTANCE = new ApmWatcher();
    }
}
