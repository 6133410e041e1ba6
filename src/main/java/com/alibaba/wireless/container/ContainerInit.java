/*
 * Wires up the container layer at startup. It initialises the container adapters, optionally
 * registers four schedule preload tasks and fires the app-launch schedule trigger. It then
 * registers three WindVane bridge plugins and two DinamicX event handlers. Last, it registers
 * three message sync data sources that share one behaviour list, either through AliThreadPool or
 * on the calling thread depending on a launch flag.
 */
package com.alibaba.wireless.container;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVPluginManager;

import com.alibaba.wireless.container.adapter.ContainerXAdapterInitializer;
import com.alibaba.wireless.container.msgsync.MsgSyncManager;
import com.alibaba.wireless.container.msgsync.MtopDataSource;
import com.alibaba.wireless.container.msgsync.event.DXCbu_clear_reddotEventHandler;
import com.alibaba.wireless.container.msgsync.event.DXClear_messageEventHandler;
import com.alibaba.wireless.container.schedule.H5DataPreloadScheduleTask;
import com.alibaba.wireless.container.schedule.H5HTMLPrefetchScheduleTask;
import com.alibaba.wireless.container.schedule.H5ResourcePreloadScheduleTask;
import com.alibaba.wireless.container.schedule.MtopNavScheduleTask;
import com.alibaba.wireless.container.windvane.jsbridge.AlarmHandler;
import com.alibaba.wireless.container.windvane.jsbridge.CalenderHandler;
import com.alibaba.wireless.container.windvane.preload.jsbridge.H5PrefetchHandler;
import com.alibaba.wireless.core.util.AliThreadPool;
import com.alibaba.wireless.launch.LaunchOptConfig;
import com.alibaba.wireless.rehoboam.runtime.BehaviorItem;
import com.alibaba.wireless.roc.dinamicx.RocDinamicxManager;
import com.alibaba.wireless.schedule.ScheduleManager;
import com.alibaba.wireless.schedule.trigger.ScheduleTriggerManager;
import com.alibaba.wireless.util.AppUtil;

import java.util.ArrayList;
import java.util.List;

public class ContainerInit {

    public void init() {
        // The default entry point turns on both flags, so the preload tasks are registered.
        init(true, true);
    }

    public void init(boolean enableMiniApp) {
        // Preload tasks are not registered on this path.
        init(enableMiniApp, false);
    }

    public void init(boolean enableMiniApp, boolean initPreload) {
        // Runs first, before any task, plugin or handler registration below.
        ContainerXAdapterInitializer.init(AppUtil.getApplication());

        // 调度服务
        if (initPreload) {
            // Preload tasks are added only when initPreload is true; the resource preload task is
            // the only one registered with false as the second argument.
            ScheduleManager.getInstance().registerTask(MtopNavScheduleTask.build(), true);
            ScheduleManager.getInstance().registerTask(H5DataPreloadScheduleTask.build(), true);
            ScheduleManager.getInstance().registerTask(H5ResourcePreloadScheduleTask.build(), false);
            ScheduleManager.getInstance().registerTask(H5HTMLPrefetchScheduleTask.build(), true);
        }
        // Fired on every init path, whether or not the preload tasks were registered.
        ScheduleTriggerManager.appLaunchTrigger();

        // WindVane 插件
        WVPluginManager.registerPlugin("AliPrefetch", new H5PrefetchHandler());
        // AliPrefetch is registered with an instance, while the two calendar plugins are
        // registered by class.
        WVPluginManager.registerPlugin("AliCalendar", AlarmHandler.class);
        // The cast through raw Class is unchecked, so CalenderHandler.class passes as a Class of
        // WVApiPlugin without a compile-time type check.
        WVPluginManager.registerPlugin("AliCalendarReminder", (Class<? extends WVApiPlugin>) (Class) CalenderHandler.class);

        // Handlers are registered under fixed long keys on the DinamicX engine obtained from
        // RocDinamicxManager.
        RocDinamicxManager.getInstance().getDinamicXEngine().registerEventHandler(-3135327617957998760L, new DXClear_messageEventHandler());
        RocDinamicxManager.getInstance().getDinamicXEngine().registerEventHandler(-8390414729747289199L, new DXCbu_clear_reddotEventHandler());

        // Both items use the same scene and action name and differ only in trigger, enter versus
        // back; this one list is shared by all three data sources.
        List<BehaviorItem> items = new ArrayList<>();
        BehaviorItem enter = new BehaviorItem();
        enter.setTriggerName("enter");
        enter.setSceneName("Page_Workbench_Buyer_v3");
        enter.setActionName("Page_Workbench_Buyer_v3");
        items.add(enter);

        BehaviorItem back = new BehaviorItem();
        back.setTriggerName("back");
        back.setSceneName("Page_Workbench_Buyer_v3");
        back.setActionName("Page_Workbench_Buyer_v3");
        items.add(back);

        // Registers the workbench feeds, discount and tools data sources, each with the same
        // behaviour list.
        Runnable mSyncTask = () -> {
            MsgSyncManager.getInstance().registerDataSource(new MtopDataSource("workbench-feeds", items));
            MsgSyncManager.getInstance().registerDataSource(new MtopDataSource("workbench-discount", items));
            MsgSyncManager.getInstance().registerDataSource(new MtopDataSource("workbench-tools", items));

        };

        // With landing optimisation on, the task is handed to AliThreadPool.runNow; otherwise it
        // runs inline and has finished when init returns.
        if(LaunchOptConfig.isLandingOpt()) {
            AliThreadPool.runNow(mSyncTask);
        } else {
            mSyncTask.run();
        }
    }
}
