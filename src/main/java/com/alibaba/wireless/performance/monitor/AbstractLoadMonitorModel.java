/*
 * Turns page lifecycle callbacks and subclass events into Stage records, and hands each record
 * first to CustomSpanHelper and then to DataTrackHelper. onPageChanged maps stage codes 0 to 3 to
 * named stages and ignores any other code. A static flag shared by every instance gates all
 * collection. Each subclass supplies the name stamped on every stage it collects.
 */
package com.alibaba.wireless.performance.monitor;

import com.taobao.application.common.IPageListener;
import com.taobao.monitor.impl.data.GlobalStats;

public abstract class AbstractLoadMonitorModel implements IPageListener {
    private static volatile boolean isCollectEnable = true;

    /**
     * Each new model starts a fresh lifecycle id in the shared DataTrackHelper, so every stage
     * collected afterwards carries the new id.
     */
    public AbstractLoadMonitorModel() {
        DataTrackHelper.getInstance().refreshLifecycle();
    }

    @Override
    public void onPageChanged(String pageName, int stage, long time) {
        // 0: init, 1: draw start, 2: visible, 3: interactive
        switch (stage) {
            case 0:
                onPageChangedInit(time, pageName);
                break;
            case 1:
                onPageChangedDrawStart(time, pageName);
                break;
            case 2:
                onPageChangedVisible(time, pageName);
                break;
            case 3:
                onPageChangedInteractive(time, pageName);
                break;
            default:
                break;
        }
    }

    private void onPageChangedInit(long timeStamp, String pageName) {
        Stage stage = new Stage(timeStamp, "onInit", pageName, getFirstInfo(), true);
        collect(stage);
    }

    private void onPageChangedDrawStart(long timeStamp, String pageName) {
        Stage stage = new Stage(timeStamp, "onDrawStart", pageName, getFirstInfo(), true);
        collect(stage);
    }

    private void onPageChangedVisible(long timeStamp, String pageName) {
        Stage stage = new Stage(timeStamp, "onVisible", pageName, getFirstInfo(), true);
        collect(stage);
    }

    private void onPageChangedInteractive(long timeStamp, String pageName) {
        Stage stage = new Stage(timeStamp, "onInteractive", pageName, getFirstInfo(), true);
        collect(stage);
    }

    /**
     * The name is set before either helper sees the stage. CustomSpanHelper runs first, so the f_
     * fields it writes into the stage are already present when DataTrackHelper logs and tracks it.
     * An Exception thrown by either helper is swallowed and never reaches the caller.
     */
    public void collect(Stage stage) {
        try {
            if (!isCollectEnable) {
                return;
            }
            stage.setName(getName());
            CustomSpanHelper.getInstance().collect(stage);
            DataTrackHelper.getInstance().collect(stage);
        } catch (Exception ignore) {
        }
    }

    public abstract String getName();

    /**
     * This writes the static flag, so turning collection off through one instance stops it for
     * every instance.
     */
    public void enableCollect(boolean enable) {
        isCollectEnable = enable;
    }

    /**
     * First install plus first launch gives "firstInstall:firstLaunch", first launch alone gives
     * "firstLaunch", and neither gives an empty string. The colon appears only when both flags are
     * set.
     */
    public String getFirstInfo() {
        return (GlobalStats.isFirstInstall ? "firstInstall" : "")
            + (GlobalStats.isFirstInstall && GlobalStats.isFirstLaunch ? ":" : "")
            + (GlobalStats.isFirstLaunch ? "firstLaunch" : "");
    }
}
