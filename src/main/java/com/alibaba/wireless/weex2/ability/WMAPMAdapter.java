/*
 * Per-instance APM monitor for Weex 2 that forwards lifecycle stages, events, properties,
 * statistics and business data to an adapter obtained from APMAdapterFactoryProxy. onStart must
 * succeed first: until it creates that adapter, every forwarding call is a no-op. Page-level data
 * takes a separate path and is collected into WeexAPMReporter objects per page id in a bounded LRU
 * cache. The device level is read once per process into static fields and attached as a property
 * to each started instance.
 */
package com.alibaba.wireless.weex2.ability;

import android.text.TextUtils;
import android.util.LruCache;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.weex2.util.WXUriUtil;
import com.taobao.android.weex_ability.apm.WeexAPMReporter;
import com.taobao.android.weex_framework.performance.IWMApmMonitorAdapter;
import com.taobao.android.weex_framework.performance.IWeexApmCalculateListener;
import com.taobao.application.common.ApmManager;
import com.taobao.application.common.IAppPreferences;
import com.taobao.monitor.performance.APMAdapterFactoryProxy;
import com.taobao.monitor.performance.IWXApmAdapter;

import java.util.Map;

public class WMAPMAdapter implements IWMApmMonitorAdapter {

    /**
     * Null until onStart gets a non-null adapter from the factory; each forwarding method checks
     * it and does nothing while it is null.
     */
    private IWXApmAdapter mAliHaAdapter;

    public String instanceId;

    /**
     * Holds one reporter per page id; with room for 50 entries, adding a 51st page evicts the
     * least recently used one together with its collected data.
     */
    private LruCache<Integer, WeexAPMReporter> mApmPerformanceInfoReporter = new LruCache<>(50);

    /**
     * -2 means not yet read and -1 means unknown; any other value is the level stored in app
     * preferences. Shared by all instances.
     */
    private static int sDeviceLevel = -2;
    /**
     * Turns false once reading preferences throws, so later instances skip the lookup entirely.
     */
    private static boolean sAliHaClassFound = true;
    /**
     * Set only after a successful start, so a repeated onStart is ignored, while a start that got
     * no adapter can be retried.
     */
    private boolean mHasStarted;

    public WMAPMAdapter() {

    }

    @Override
    public void onStart(String instanceId) {
        if (TextUtils.isEmpty(instanceId) || mHasStarted) {
            return;
        }
        this.instanceId = instanceId;
        mAliHaAdapter = APMAdapterFactoryProxy.instance().createApmAdapter();
        if (mAliHaAdapter == null) {
            return;
        }
        mAliHaAdapter.onStart(instanceId);
        // The device-level property goes through addProperty, which needs the adapter, so it is
        // recorded only after the adapter has started.
        recordDeviceLevel();
        mHasStarted = true;
    }

    @Override
    public void onEnd() {
        if (mAliHaAdapter == null) {
            return;
        }
        mAliHaAdapter.onEnd();
    }

    @Override
    public void onEvent(String event, Object value) {
        if (mAliHaAdapter == null) {
            return;
        }
        mAliHaAdapter.onEvent(event, value);
    }

    @Override
    public void onStage(String stage, long stamp) {
        if (mAliHaAdapter != null) {
            mAliHaAdapter.onStage(stage, stamp);
        }
    }

    @Override
    public void addProperty(String property, Object value) {
        if (mAliHaAdapter == null) {
            return;
        }
        mAliHaAdapter.addProperty(property, value);
    }

    @Override
    public void addStats(String name, double value) {
        if (mAliHaAdapter == null) {
            return;
        }
        mAliHaAdapter.addStatistic(name, value);
    }

    @Override
    public void onAppear() {
        if (mAliHaAdapter == null) {
            return;
        }
        // Appear and disappear map to the no-argument onStart and onStop of the underlying
        // adapter.
        mAliHaAdapter.onStart();
    }

    @Override
    public void onDisappear() {
        if (mAliHaAdapter == null) {
            return;
        }
        mAliHaAdapter.onStop();
    }

    @Override
    public String parseReportUrl(String url) {

        // Falls back to the fixed name emptyParseUrl whenever the URL yields no name, so the
        // returned report name is never empty.
        String ret = WXUriUtil.getRealNameFromNameOrUrl(url, false);
        if (TextUtils.isEmpty(ret)) {
            ret = "emptyParseUrl";
        }
        return ret;
    }



    @Override
    public void addBiz(String event, Map<String, Object> biz) {
        if (mAliHaAdapter != null) {

            mAliHaAdapter.addBiz(event, biz);
        }
    }

    @Override
    public String toProcedureString() {
        return "";
    }

    @Override
    public void onSubProcedureStage(String procedure, String stage) {
        
    }

    @Override
    public void onSubProcedureEvent(String procedure, String event) {
        
    }

    @Override
    public void setSubProcedureProperties(String procedure, String name, Object value) {
        
    }

    @Override
    public void setSubProcedureStats(String procedure, String name, double value) {
        
    }

    @Override
    public void pageApmOnStage(int pageId, String stage, long stamp) {
        // The cache is rebuilt here if it is null, the same way in each page method, and a
        // reporter is created on first use of a page id.
        if (mApmPerformanceInfoReporter == null) {
            mApmPerformanceInfoReporter = new LruCache<>(50);
        }
        WeexAPMReporter reporter = mApmPerformanceInfoReporter.get(pageId);
        if (reporter == null) {
            reporter = new WeexAPMReporter();
            mApmPerformanceInfoReporter.put(pageId, reporter);
        }
        reporter.getPerformanceInfo().put(stage, stamp);
    }

    @Override
    public void pageApmAddProperty(int pageId, String key, String value) {
        if (mApmPerformanceInfoReporter == null) {
            mApmPerformanceInfoReporter = new LruCache<>(50);
        }
        WeexAPMReporter reporter = mApmPerformanceInfoReporter.get(pageId);
        if (reporter == null) {
            reporter = new WeexAPMReporter();
            mApmPerformanceInfoReporter.put(pageId, reporter);
        }
        reporter.getPropertyInfo().put(key, value);
    }

    @Override
    public void pageApmAddBiz(int pageId, String bizName, JSONObject data) {
        if (mApmPerformanceInfoReporter == null) {
            mApmPerformanceInfoReporter = new LruCache<>(50);
        }
        WeexAPMReporter reporter = mApmPerformanceInfoReporter.get(pageId);
        if (reporter == null) {
            reporter = new WeexAPMReporter();
            mApmPerformanceInfoReporter.put(pageId, reporter);
        }
        // Data for a business name already present is merged into the existing JSONObject, with
        // later keys overwriting; a new name stores the given object itself.
        JSONObject bizInfo = (JSONObject) reporter.getBizInfo().get(bizName);
        if (null != bizInfo){
            bizInfo.putAll(data);
        }else {
            reporter.getBizInfo().put(bizName,data);
        }
    }

    @Override
    public void registerApmCallback(int pageId, View view, IWeexApmCalculateListener listener) {

    }

    private void recordDeviceLevel() {
        // Preferences are consulted only while the level is still -2; a null preferences object
        // leaves it at -2, so the next start tries again.
        if (sDeviceLevel == -2) {
            if (sAliHaClassFound) {
                try {
                    IAppPreferences settings = ApmManager.getAppPreferences();
                    if (settings != null) {
                        sDeviceLevel = settings.getInt("deviceLevel", -1);
                    }
                } catch (Throwable e) {
                    sAliHaClassFound = false;
                    sDeviceLevel = -1;
                }
            } else {
                sDeviceLevel = -1;
            }
        }

        // The reported value is shifted by one, so unknown (-1) becomes 0 and a stored level of 2
        // becomes 3.
        this.addProperty("wxDeviceLevel", sDeviceLevel + 1);
    }
}
