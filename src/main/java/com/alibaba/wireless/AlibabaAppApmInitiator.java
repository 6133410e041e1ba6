package com.alibaba.wireless;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.wireless.core.util.Global;
import com.alibaba.wireless.init.interactive.LaunchInteractiveManager;
import com.alibaba.wireless.performance.PerformanceSender;
import com.alibaba.wireless.ut.DataTrack;
import com.alibaba.wireless.whitepage.WhitePageLifecycleCallbacks;
import com.taobao.application.common.Apm;
import com.taobao.application.common.impl.ApmImpl;
import com.taobao.metrickit.collector.blockstack.BlockStackCollector;
import com.taobao.monitor.adapter.OtherAppApmInitiator;
import com.taobao.monitor.adapter.TBAPMAdapterProperty;
import com.taobao.monitor.adapter.common.TBAPMConstants;
import com.taobao.monitor.impl.common.DynamicConstants;
import com.taobao.monitor.impl.data.GlobalStats;
import com.taobao.monitor.impl.data.thread.LooperMonitor;
import com.taobao.monitor.impl.processor.launcher.PageCalculateThreshold;
import com.taobao.monitor.impl.processor.launcher.PageList;
import com.taobao.monitor.network.NetworkSenderProxy;
import com.taobao.monitor.performance.common.ParseUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Configures the APM adapter for this app. On init it stamps the launch draw start, registers
 * activity callbacks for white-page detection, and listens to launch state changes so the time to
 * first interactive of a cold launch is reported once as a custom UT event. In debug builds it
 * also logs per-page timing deltas and tightens the block and hang thresholds. The overridden
 * hooks register page class names into the monitor's page lists, add a performance sender to the
 * network sender proxy, and read startup flags and user properties from the init argument map.
 * pageList, isLaunchInteractive and launchDrawStartTimeStamp are shared between the listeners and
 * onInteractive.
 */
public class AlibabaAppApmInitiator extends OtherAppApmInitiator {
    /**
     * Debug-only map from page name to the cost value reported at page status 0. It serves as the
     * baseline for later status deltas of the same page.
     */
    private final HashMap<String, Long> pageList = new HashMap<>();
    /**
     * Set after the first reported cold interactive, so later interactive or completed callbacks
     * do not report again.
     */
    private boolean isLaunchInteractive = false;
    /**
     * Zero means no measurement is pending; init sets it and onInteractive clears it after
     * reporting.
     */
    private long launchDrawStartTimeStamp = 0L;

    @Override
    public void init(final Application application, HashMap<String, Object> arg) {
        super.init(application, arg);
        // Stamped after super.init, so the measured launch cost counts from here rather than from
        // process start.
        launchDrawStartTimeStamp = System.currentTimeMillis();
        application.registerActivityLifecycleCallbacks(new WhitePageLifecycleCallbacks());
        ApmImpl.instance().addAppLaunchListener(new Apm.OnAppLaunchListener() {
            @Override
            public void onLaunchChanged(int appLaunchType, int appStatus) {
                // Launch type codes other than 0 and 1 leave launchType null, which onInteractive
                // treats as not cold and ignores.
                String launchType = null;
                String status = null;
                if (appLaunchType == 0) {
                    launchType = "cold";
                } else if (appLaunchType == 1) {
                    launchType = "hot";
                }
                if (appStatus == 0) {
                    status = "launch_draw_start";
                } else if (appStatus == 1) {
                    status = "launch_visible";
                } else if (appStatus == 2) {
                    // Status 2 and status 4 both call onInteractive; its guard ensures that only
                    // the first of them to arrive reports.
                    LaunchInteractiveManager.getInstance().onInteractive();
                    AlibabaAppApmInitiator.this.onInteractive(launchType);
                    status = "launch_interactive";
                } else if (appStatus == 3) {
                    status = "launch_ski_interactive";
                } else if (appStatus == 4) {
                    LaunchInteractiveManager.getInstance().onInteractive();
                    AlibabaAppApmInitiator.this.onInteractive(launchType);
                    // Completion is signalled only for status 4, and only after the interactive
                    // notification.
                    LaunchInteractiveManager.getInstance().onLaunchCompleted();
                    status = "launch_completed";
                }
                if (Global.isDebug()) {
                    Log.i("HomeApmMonitor", "launchType: " + launchType + "  status: " + status);
                }
            }
        });
        if (Global.isDebug()) {
            ApmImpl.instance().addPageListener(new Apm.OnPageListener() {
                @Override
                public void onPageChanged(String pageName, int pageStatus, long cost) {
                    if (pageStatus == 0) {
                        // Status 0 stores the baseline, and statuses 1, 2 and 3 log cost minus
                        // that baseline. For example, a baseline of 1000 and a visible cost of
                        // 1350 logs 350.
                        pageList.put(pageName, cost);
                    } else if (pageStatus == 3) {
                        if (pageList.containsKey(pageName) && pageList.get(pageName) != null) {
                            long costTime = cost - pageList.get(pageName);
                            // The entry is dropped at interactive, so a draw-start or visible
                            // status that arrives afterwards for the same page logs nothing until
                            // status 0 is seen again.
                            pageList.remove(pageName);
                            if (Global.isDebug()) {
                                Log.i("page_perform", "page:" + pageName + "-> INTERACTIVE cast:" + costTime);
                            }
                        }
                    } else if (pageStatus == 1) {
                        if (Global.isDebug() && pageList.containsKey(pageName) && pageList.get(pageName) != null) {
                            long costTime = cost - pageList.get(pageName);
                            Log.i("page_perform", "page:" + pageName + "-> DRAW_START cast:" + costTime);
                        }
                    } else if (pageStatus == 2) {
                        if (Global.isDebug() && pageList.containsKey(pageName) && pageList.get(pageName) != null) {
                            long costTime = cost - pageList.get(pageName);
                            Log.i("page_perform", "page:" + pageName + "-> VISIBLE cast:" + costTime);
                        }
                    } else if (pageStatus == 4) {
                        if (Global.isDebug() && pageList.containsKey(pageName) && pageList.get(pageName) != null) {
                            long costTime = cost - pageList.get(pageName);
                        }
                    }
                }
            });
            // Debug builds observe block stacks over 200 ms and flag looper hangs at a threshold
            // of 100.
            BlockStackCollector.setObserverDuration(200L);
            LooperMonitor.setsHangThreshold(100);
        }
    }

    /**
     * Reports only when three conditions all hold: no earlier report, a pending start stamp, and a
     * cold launch. The cost is wall-clock milliseconds since init.
     */
    private void onInteractive(String launchType) {
        if (!isLaunchInteractive && launchDrawStartTimeStamp != 0 && "cold".equals(launchType)) {
            isLaunchInteractive = true;
            long costTime = System.currentTimeMillis() - launchDrawStartTimeStamp;
            // Joins the first-install and first-launch flags with a colon. Both true gives
            // "firstInstall:firstLaunch", only first launch gives "firstLaunch", and neither gives
            // an empty string, which is then left out of the map.
            String msg = (GlobalStats.isFirstInstall ? "firstInstall" : "") + ((GlobalStats.isFirstInstall && GlobalStats.isFirstLaunch) ? ":" : "") + (GlobalStats.isFirstLaunch ? "firstLaunch" : "");
            Map<String, String> valueMap = new HashMap<>(2);
            valueMap.put("value", String.valueOf(costTime));
            if (!TextUtils.isEmpty(msg)) {
                valueMap.put("msg", msg);
            }
            DataTrack.getInstance().customEvent("UT", "launch_finish", valueMap, true);
            // Clearing the stamp, together with isLaunchInteractive, blocks any further report.
            launchDrawStartTimeStamp = 0L;
        }

    }

    /**
     * Registers pages by fully qualified class name strings, so renaming or moving any of these
     * classes silently drops its entry. A class may sit in several lists: LauncherActivity is both
     * a black page and on the calculate black list, and V5HomeActivity is both a white page and a
     * canvas page.
     */
    @Override
    protected void initPage(Application application) {
        PageList.addBlackPage("com.alibaba.wireless.launch.LauncherActivity");
        PageList.addBlackPage("com.alibaba.wireless.permission.PermissionAskActivity");
        PageList.addBlackPage("com.alibaba.wireless.launch.LandingActivity");
        PageList.addBlackPage("com.alibaba.wireless.video.lifecycle.LifecycleManagerFragment");
        PageList.addBlackPage("com.alibaba.wireless.popwindow.BridgeFragment");
        PageList.addWhitePage("com.alibaba.wireless.launch.home.V5HomeActivityProxy");
        PageList.addWhitePage("com.alibaba.wireless.launch.home.V5HomeActivity");
        PageList.addWhitePage("com.alibaba.wireless.container.windvane.AliWindvaneActivity");

        PageList.addCalculateBlackList("com.alibaba.wireless.launch.LauncherActivity");
        PageList.addCalculateBlackList("com.alibaba.wireless.launch.LandingActivity");
        PageList.addCalculateBlackList("com.alibaba.wireless.home.v10.V10HomeFragment");
        PageList.addCalculateBlackList("com.alibaba.wireless.video.lifecycle.LifecycleManagerFragment");
        PageList.addCalculateBlackList("com.alibaba.wireless.search.aksearch.resultpage.frag.SearchResultFragment");
        PageList.addCalculateBlackList("com.alibaba.wireless.search.aksearch.resultpage.frag.SearchResultListFragment");

        PageList.addCanvasPage("com.alibaba.wireless.search.aksearch.resultpage.SearchResultActivity");
        PageList.addCanvasPage("com.alibaba.wireless.newsearch.result.view.QuickSearchResultActivity");
        PageList.addCanvasPage("com.alibaba.wireless.divine_imagesearch.quicksimilar.QSimilarActivity");
        PageList.addBlackPage("com.alibaba.wireless.search.aksearch.resultpage.frag.SearchH5Fragment");
        PageList.addBlackPage("com.alibaba.wireless.search.weex.SearchWeexFragment");
        PageList.addBlackPage("com.alibaba.wireless.newsearch.result.view.fragment.QSearchH5Fragment");
        PageList.addBlackPage("com.alibaba.wireless.newsearch.result.view.fragment.QSearchWeexFragment");
        PageList.addCalculateBlackList("com.alibaba.wireless.detail_nested.fragment.OfferDetailFragmentV2");
        PageList.addCalculateBlackList("com.alibaba.wireless.menuod.core.MenuODFragment");

        PageList.addShadowPage("com.alibaba.wireless.detail_dx.activity.OfferDetailActivityDX", true);
        // Sets the visible-percent threshold to 0.5 for these search input pages.
        PageCalculateThreshold.setPageVisiblePercent("com.alibaba.wireless.search.aksearch.inputpage.SearchInputActivity", 0.5f);
        PageCalculateThreshold.setPageVisiblePercent("com.alibaba.wireless.search.aksearch.inputpage.view.SearchShowFragment", 0.5f);
        PageCalculateThreshold.setPageVisiblePercent("com.alibaba.wireless.search.aksearch.inputpage.view.SearchSuggestFragment", 0.5f);

        // Seller package pages are registered alongside the others in the same lists.
        PageList.addBlackPage("com.alibaba.wireless.seller.launch.MainActivity");
        PageList.addBlackPage("com.alibaba.wireless.seller.launch.LandingActivity");

        PageList.addWhitePage("com.alibaba.wireless.seller.home.HomeActivity");

        PageList.addCanvasPage("com.alibaba.wireless.launch.home.V5HomeActivityProxy");
        PageList.addCanvasPage("com.alibaba.wireless.launch.home.V5HomeActivity");
        PageList.addCanvasPage("com.alibaba.wireless.home.v10.V10HomeFragment");
        PageList.addShadowPage("com.alibaba.wireless.home.v10.tabFragment.V10SourceFragment", true);
        PageList.addShadowPage("com.alibaba.wireless.home.findfactory.FindFactoryFragment", true);
        PageList.addShadowPage("com.alibaba.wireless.home.v10.tabFragment.V10MroTabFragment", true);
        PageList.addShadowPage("com.alibaba.wireless.seller.home.HomeActivity", true);
        PageList.addShadowPage("com.alibaba.wireless.seller.home.homepage.HomeWarpFragment", true);

        PageCalculateThreshold.setPageVisiblePercent("com.alibaba.wireless.seller.home.HomeActivity", 0.5f);
        PageCalculateThreshold.setPageVisiblePercent("com.alibaba.wireless.seller.home.homepage.HomeWarpFragment", 0.5f);
    }

    @Override
    protected void initExpendLauncher(Application application) {
        super.initExpendLauncher(application);
        // The performance sender is added only after the superclass launcher setup has run.
        NetworkSenderProxy.instance().addSender(new PerformanceSender());
    }

    @Override
    protected void initParams(Application application, HashMap<String, Object> arg) {
        // Both flags default to true when the key is missing from the argument map.
        TBAPMConstants.needDatahub = ParseUtil.parseBoolean(arg.get("needDatahub"), true);
        DynamicConstants.needPeriodicMemoryNotify = ParseUtil.parseBoolean(arg.get("needPeriodicMemoryNotify"), true);
        com.taobao.monitor.impl.common.Global.instance().setContext(application);

        Object object = arg.get("userId");
        // sid and userId are forwarded only when userId is present, and sid is passed as found,
        // even if it is null.
        if (object != null) {
            TBAPMAdapterProperty.onProperty("sid", arg.get("sid"));
            TBAPMAdapterProperty.onProperty("userId", object);
        }
    }
}
