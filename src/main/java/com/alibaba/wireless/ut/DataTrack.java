/*
 * Turns app page and view events into UT analytics hits and notifies any registered
 * DataTrackEventListener of them. When a page is entered, navigation extras on an Activity intent
 * are parsed for spm, scm and extra page properties. When a page is left, spm, session data and a
 * running sequence id are attached before the page is reported as gone. Click, exposure and scroll
 * events pass through the same chain: add spm data, then performance data, then session data, then
 * send to UT. Listener-list access inside this class is synchronized on the singleton; the
 * sequence counter is a shared static.
 */
package com.alibaba.wireless.ut;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.analytics.utils.StringUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.rehoboam.RHBCompensateEvents;
import com.alibaba.wireless.roc.track.P4PHttpUtil;
import com.alibaba.wireless.ut.attacher.DataAttachCenter;
import com.alibaba.wireless.ut.core.DataTrackEventListener;
import com.alibaba.wireless.ut.core.IDataTrack;
import com.alibaba.wireless.ut.session.SessionTrackManager;
import com.alibaba.wireless.ut.spm.SpmDataCenter;
import com.alibaba.wireless.ut.util.PageUtil;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.UTPageStatus;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Single instance behind getInstance(); the constructor is private, so every caller shares one
 * listener list and one sequence counter.
 */
public class DataTrack implements IDataTrack {

    public static final String SPMB_VERSION = "spmb_version";
    public static final String SCM_SOURCE = "data_track_scm_source";

    private static DataTrack instance = new DataTrack();
    /**
     * Static counter for page leaves: each pageLeave with a current page stamps the current value
     * and then increments it.
     */
    private static AtomicInteger seqGen = new AtomicInteger(0);
    /**
     * Reads and writes inside this class happen under synchronized(this);
     * getDataTrackEventListeners hands out the list itself without that lock.
     */
    private ArrayList<DataTrackEventListener> mDataTrackEventListeners = new ArrayList<DataTrackEventListener>();


    public static DataTrack getInstance() {
        return instance;
    }

    private DataTrack() {

    }

    /**
     * Null and already-registered listeners are ignored, so registering one listener twice still
     * notifies it once per event.
     */
    public synchronized void setDataTrackEventListener(DataTrackEventListener dataTrackEventListener){
        if(dataTrackEventListener!=null){
            if(mDataTrackEventListeners.contains(dataTrackEventListener) == false){
                mDataTrackEventListeners.add(dataTrackEventListener);
            }
        }
    }

    public synchronized void removeDataTrackEventListener(DataTrackEventListener dataTrackEventListener){
        if(dataTrackEventListener!=null){
            mDataTrackEventListeners.remove(dataTrackEventListener);
        }
    }

    /**
     * Returns the live list rather than a copy, so callers iterating or changing it are outside
     * the lock used by this class.
     */
    public ArrayList<DataTrackEventListener> getDataTrackEventListeners(){
        return mDataTrackEventListeners;
    }

    /**
     * Returns the id the next page leave will get, not the last one given: after the first leave
     * stamps "0", this returns 1.
     */
    public int getCurrentSequenceId() {
        return seqGen.get();
    }

    @Override
    public void pageEnter(Object aPageObject, String aCustomPageName) {
        pageEnterAuto(aPageObject, aCustomPageName, false);
    }

    /**
     * Shared by pageEnter (istrack false) and other package callers; istrack picks pageAppear over
     * pageAppearDonotSkip and turns on the first-entry check against PAGE_RETURN_TAG.
     */
    void pageEnterAuto(Object aPageObject, String aCustomPageName, boolean istrack) {
        if (aPageObject instanceof Activity) {
            Intent intent = ((Activity) aPageObject).getIntent();
            if (intent != null) {
                SpmManager.getInstance().checkSpmPre();
                if (istrack) {
                    // The first call for an intent parses its URLs and then marks the intent;
                    // later calls with the same intent skip parsing and mark the page as returned,
                    // with the scm stored earlier by updateScm.
                    if (intent.getBooleanExtra(PAGE_RETURN_TAG, false) == false) {
                        // 取url中spm的pre
                        updateSpm(aPageObject, intent);
                        intent.putExtra(PAGE_RETURN_TAG, true);
                    } else {
                        updatePageProperty(aPageObject, PAGE_RETURN_TAG, String.valueOf(true));
                        // The scm read here is the SCM_SOURCE extra that updateScm put on this
                        // intent during the first entry; it is null if that URL had no scm.
                        updatePageProperty(aPageObject, "scm", intent.getStringExtra(SCM_SOURCE));
                    }
                } else {
                    updateSpm(aPageObject, intent);
                }

                // The spmb_version extra may be absent, in which case null is passed along with
                // the custom page name.
                String spmb_value = intent.getStringExtra(SPMB_VERSION);
                SpmManager.getInstance().updatePageVersion(aCustomPageName, spmb_value);
            }
            // Listeners are told about the page only when the page object is an Activity; other
            // page objects reach UT but no listener.
            synchronized (this){
                int size = mDataTrackEventListeners.size();
                for (int i = 0; i < size; i++) {
                    DataTrackEventListener dataTrackEventListener = mDataTrackEventListeners.get(i);
                    if (dataTrackEventListener != null) {
                        dataTrackEventListener.pageEnter(aPageObject, aCustomPageName);
                    }
                }
            }

        }
        // The UT page name always gets the "Page_" prefix, so a custom name "Home" is tracked as
        // "Page_Home".
        if (istrack) {
            UTAnalytics.getInstance().getDefaultTracker().pageAppear(aPageObject, "Page_" + aCustomPageName);
        } else {
            UTAnalytics.getInstance().getDefaultTracker().pageAppearDonotSkip(aPageObject, "Page_" + aCustomPageName);
        }
        // Records the prefixed name in PageUtil.lastPageName, as updatePageName also does.
        PageUtil.lastPageName = "Page_" + aCustomPageName;

        SessionTrackManager.getInstance().onPageEnter(aPageObject);
    }

    /**
     * Unlike pageEnterAuto, this passes the page name to UT as given, with no "Page_" prefix, and
     * reads nothing from any intent.
     */
    public void pageEnterDonotSkip(Object aPageObject, String aCustomPageName) {
        synchronized (this) {
            int size = mDataTrackEventListeners.size();
            for (int i = 0; i < size; i++) {
                DataTrackEventListener dataTrackEventListener = mDataTrackEventListeners.get(i);
                if (dataTrackEventListener != null) {
                    dataTrackEventListener.pageEnter(aPageObject, aCustomPageName);
                }
            }
        }
        UTAnalytics.getInstance().getDefaultTracker().pageAppearDonotSkip(aPageObject, aCustomPageName);
        SessionTrackManager.getInstance().onPageEnter(aPageObject);
    }

    private static final String PAGE_RETURN_TAG = "page_return";

    /**
     * Reads two intent extras, "nav_url" and "URL"; both can set the previous spm, and "URL" is
     * handled second, so its spm wins when both carry one.
     */
    private void updateSpm(Object aPageObject, Intent intent) {
        String navUrlStr = intent.getStringExtra("nav_url");
        if (!TextUtils.isEmpty(navUrlStr)) {
            Uri uri = Uri.parse(navUrlStr);
            // The spm and extraData query reads happen only for hierarchical URIs such as http
            // URLs; the url property and updateScm below run either way.
            if (uri.isHierarchical()) {
                if (uri.getQueryParameter("spm") != null) {
                    SpmManager.getInstance().setSpm_pre(uri.getQueryParameter("spm"), "url");
                }
                if (uri.getQueryParameter("extraData") != null) {
                    String data = uri.getQueryParameter("extraData");
                    JSONObject obj = null;
                    try {
                        // A malformed extraData string only prints a stack trace; obj stays null
                        // and no extra properties are added.
                        obj = JSON.parseObject(data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Each top-level JSON entry becomes a page property as its toString() text, so
                    // {"a":1,"b":null} adds a="1" and skips b.
                    if (obj != null) {
                        Set<Map.Entry<String, Object>> items = obj.getInnerMap().entrySet();
                        for (Map.Entry<String, Object> entry : items) {
                            if (entry.getValue() != null) {
                                updatePageProperty(aPageObject, entry.getKey(), entry.getValue().toString());
                            }
                        }
                    }
                }
            }
            // The raw nav_url is stored as the "url" property even when it is not hierarchical.
            updatePageProperty(aPageObject, "url", navUrlStr);

            updateScm(aPageObject, uri);
        }
        String URL = intent.getStringExtra("URL");
        if (!TextUtils.isEmpty(URL)) {
            Uri uri = Uri.parse(URL);
            if (uri != null && uri.isHierarchical()) {
                if (uri.getQueryParameter("spm") != null) {
                    SpmManager.getInstance().setSpm_pre(uri.getQueryParameter("spm"), "url");
                }
            }
        }
    }

    /**
     * An empty or missing scm query value leaves both the page property and the intent unchanged.
     */
    private void updateScm(Object aPageObject, Uri uri) {
        if (uri == null) {
            return;
        }
        String scm = uri.getQueryParameter("scm");
        if (!StringUtils.isEmpty(scm)) {
            updatePageProperty(aPageObject, "scm", scm);
            if (aPageObject instanceof Activity) {
                Activity activity = (Activity) aPageObject;
                if (activity.getIntent() != null) {
                    // Saving scm on the intent lets a later re-entry through pageEnterAuto restore
                    // it without parsing the URL again.
                    activity.getIntent().putExtra(SCM_SOURCE, scm);
                }
            }
        }
    }

    @Override
    public void pageSkip(Object aPageObject) {
        UTAnalytics.getInstance().getDefaultTracker().skipPage(aPageObject);
    }

    @Override
    public void pageLeave(Object aPageObject) {

        // Page properties are written only while PageUtil reports a current page; listeners and
        // pageDisAppear below run either way.
        if (PageUtil.hasCurrentPage()) {

            Map<String, String> spmMap = new HashMap<>();
            spmMap.put("type", "page");
            spmMap.put("pageName", PageUtil.getPageName());
            // Requests page-level spm data with an empty view code and type "page" for the current
            // page name.
            Map<String, String> mapSPM = DataAttachCenter.getInstance().dataFetch("", "spm", spmMap);

            // flutter、pha、店铺页面不写入spm页面属性
            if (!PageUtil.flutterPageName.equals(aPageObject.getClass().getSimpleName())
                    && !PageUtil.phaPageName.equals(aPageObject.getClass().getSimpleName())
                    && !PageUtil.shopPageName.equals(aPageObject.getClass().getSimpleName())) {
                updatePageProperty(aPageObject, mapSPM);
            }
            // The counter value is stored as text, so the first leave writes "0" and moves the
            // counter to 1.
            updatePageProperty(aPageObject, "sequenceId", seqGen.getAndIncrement() + "");

            SessionTrackManager.getInstance().onPageLeave(aPageObject, PageUtil.getPageName(), mapSPM);
            // Session data for event code 2001 is added after SessionTrackManager has been told of
            // the leave with the same spm map.
            updatePageProperty(aPageObject, SessionTrackManager.getInstance().attachSessionData("2001", null));
        }

        synchronized (this) {
            int size = mDataTrackEventListeners.size();
            for (int i = 0; i < size; i++) {
                DataTrackEventListener dataTrackEventListener = mDataTrackEventListeners.get(i);
                if (dataTrackEventListener != null) {
                    dataTrackEventListener.pageLeave(aPageObject, PageUtil.getPageName());
                }
            }
        }

        // All property updates above run before this call, while the page object is still tracked
        // as appearing.
        UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(aPageObject);
    }

    /**
     * 更新页面名称
     */
    @Override
    public void updatePageName(Object aPageObject, String aCustomPageName) {
        // Both the UT page name and PageUtil.lastPageName get the "Page_" prefix, matching
        // pageEnterAuto.
        UTAnalytics.getInstance().getDefaultTracker().updatePageName(aPageObject, "Page_" + aCustomPageName);
        PageUtil.lastPageName = "Page_" + aCustomPageName;
    }

    /**
     * 更新页面url
     */
    @Override
    public void updatePageUrl(Object aPageObject, String aUrlString) {
        UTAnalytics.getInstance().getDefaultTracker().updatePageUrl(aPageObject, Uri.parse(aUrlString));

    }

    @Override
    public void updateH5PageStatus(Object aPageObject, String aUrlString) {
        if (!TextUtils.isEmpty(aUrlString)) {
            updatePageProperty(aPageObject, "h5_url", aUrlString);
            UTAnalytics.getInstance().getDefaultTracker().updatePageStatus(aPageObject, UTPageStatus.UT_H5_IN_WebView);
        }
    }

    @Override
    public void updatePageProperty(Object aPageObject, String aKey, String aValue) {
        Map<String, String> p = new HashMap<String, String>();
        p.put(aKey, aValue);
        UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(aPageObject, p);
    }

    @Override
    public void updatePageProperty(Object aPageObject, Map<String, String> aProperty) {
        UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(aPageObject, aProperty);
    }

    @Override
    public void updateNextPageProperty(Object aPageObject, String aKey, String aValue) {
        Map<String, String> p = new HashMap<String, String>();
        p.put(aKey, aValue);
        UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(p);
    }

    @Override
    public void updateNextPageProperty(Object aPageObject, Map<String, String> aProperty) {
        UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(aProperty);
    }

    @Override
    public void viewClick(String viewCode) {
        viewClick(null, viewCode);
    }

    @Override
    public void viewClick(String viewCode, int position) {
        viewClick(null, viewCode, position);
    }

    @Override
    public void viewClick(String pageName, String viewCode) {
        viewClick(pageName, viewCode, null);
    }

    @Override
    public void viewClick(String pageName, String viewCode, int position) {
        viewClick(pageName, viewCode, null, position);
    }

    @Override
    public void viewClick(String pageName, String viewCode, Map<String, String> properties) {
        viewClick(pageName, viewCode, properties, -1);
    }

    /**
     * Every viewClick overload ends here; the shorter ones pass a null page name, null properties
     * and position -1, so viewClick("btn") is sent on the current page as view "btn" at position
     * -1.
     */
    @Override
    public void viewClick(String pageName, String viewCode, Map<String, String> properties, int position) {
        if (TextUtils.isEmpty(pageName)) {
            pageName = PageUtil.getPageName();
        }
        if (TextUtils.isEmpty(viewCode)) {
            // An empty view code is sent as "unknowView" so the hit and the data lookups always
            // have a code.
            viewCode = "unknowView";
        }
        UTHitBuilders.UTControlHitBuilder builder = new UTHitBuilders.UTControlHitBuilder(pageName,
                getCommitName(viewCode, properties));

        // Properties pass through spm data, then performance data, then session data for code
        // 2101; each step may add keys to the caller's own map.
        Map<String, String> curProperties = attachViewSpmData(pageName, viewCode, position, properties);
        curProperties = attachViewPerformanceData(pageName, viewCode, position, curProperties);

        curProperties = SessionTrackManager.getInstance().attachSessionData("2101", curProperties);
        builder.setProperties(curProperties);
        // When arg1_none_prefix is "1" or "true", the flag is taken out of the map and the
        // builder's _field_arg1 is set to the raw view code instead.
        if (curProperties.containsKey("arg1_none_prefix") &&
                ("1".equals(curProperties.get("arg1_none_prefix")) ||
                        ("true").equals(curProperties.get("arg1_none_prefix")))) {


            curProperties.remove("arg1_none_prefix");
            builder.setProperty("_field_arg1", viewCode);
        }

        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
        // After the hit is sent, a map holding both spm-cnt and spm-cnt-source records that spm as
        // the previous view spm in SpmDataCenter.
        if (curProperties != null) {
            if (curProperties.containsKey("spm-cnt") && curProperties.containsKey("spm-cnt-source")) {
                SpmDataCenter.getInstance().setViewSpmPre(curProperties.get("spm-cnt"), curProperties.get("spm-cnt-source"));
            }
        }

        synchronized (this) {
            int size = mDataTrackEventListeners.size();
            for (int i = 0; i < size; i++) {
                DataTrackEventListener dataTrackEventListener = mDataTrackEventListeners.get(i);
                if (dataTrackEventListener != null) {
                    dataTrackEventListener.viewClick(pageName, viewCode, curProperties);
                }
            }
        }

    }

    @Override
    public void viewExpose(String viewCode) {
        viewExpose(null, viewCode);
    }

    @Override
    public void viewExpose(String viewCode, int position) {
        viewExpose(null, viewCode, position);
    }

    @Override
    public void viewExpose(String pageName, String viewCode) {
        viewExpose(pageName, viewCode, 0L);
    }

    @Override
    public void viewExpose(String pageName, String viewCode, int position) {
        viewExpose(pageName, viewCode, 0L, position);
    }

    @Override
    public void viewExpose(String pageName, String viewCode, long exposeTime) {
        viewExpose(pageName, viewCode, exposeTime, null);
    }

    @Override
    public void viewExpose(String pageName, String viewCode, long exposeTime, int position) {
        viewExpose(pageName, viewCode, exposeTime, null, position);
    }

    @Override
    public void viewExpose(String pageName, String viewCode, long exposeTime, Map<String, String> params) {
        viewExpose(pageName, viewCode, exposeTime, params, -1);
    }

    /**
     * Every viewExpose overload ends here with exposeTime 0 and position -1 unless given; unlike
     * viewClick, an empty view code is not replaced.
     */
    @Override
    public void viewExpose(String pageName, String viewCode, long exposeTime, Map<String, String> params, int position) {

        if (TextUtils.isEmpty(pageName)) {
            pageName = PageUtil.getPageName();
        }

        Map<String, String> curProperties = attachViewSpmData(pageName, viewCode, position, params);
        curProperties = attachViewPerformanceData(pageName, viewCode, position, curProperties);

        curProperties = SessionTrackManager.getInstance().attachSessionData("2201", curProperties);

        //二方信息转发
        if (curProperties != null) {
            // Only when p4pImpressionEurl is non-empty and is_bk is "0" are both p4p keys removed
            // and handed to P4PHttpUtil, so they are not sent with the exposure event.
            if (curProperties.containsKey("p4pImpressionEurl") && !TextUtils.isEmpty(curProperties.get("p4pImpressionEurl"))
                    && curProperties.containsKey("is_bk") && String.valueOf(curProperties.get("is_bk")).equals("0")) {
                String p4pofferId = curProperties.remove("p4pOfferId");
                String p4pimpressionurl = curProperties.remove("p4pImpressionEurl");
                P4PHttpUtil.connectP4PUrl(p4pofferId, p4pimpressionurl);
                //剔除p4pofferId p4pimpressionurl
            }
        }
        // Exposures go out as custom event 2201 with the commit name as arg1, an empty arg2 and
        // the exposure time as arg3, for example "1500" for 1500.
        customEvent(pageName, 2201, getCommitName(viewCode, curProperties), "", String.valueOf(exposeTime), curProperties);
    }

    @Override
    public void customEvent(String customKey) {
        customEvent(null, customKey);
    }

    @Override
    public void customEvent(String pageName, String customKey) {
        customEvent(pageName, customKey, null);
    }

    @Override
    public void customEvent(String pageName, String customKey, Map<String, String> param) {
        customEvent(pageName, customKey, null, null, param);
    }

    @Override
    public void customEvent(String pageName, String arg1, String arg2, String arg3, Map<String, String> param) {
        // Events without an explicit id use 19999, with customKey as arg1 and null arg2 and arg3.
        customEvent(pageName, 19999, arg1, arg2, arg3, param);
    }

    @Override
    public void customEvent(String pageName, int eventID, String arg1, String arg2, String arg3, Map<String, String> param) {
        if (TextUtils.isEmpty(pageName)) {
            pageName = PageUtil.getPageName();
        }

        // Session data is added per event id and arg1 before the hit is built, so it ends up in
        // the sent properties.
        param = SessionTrackManager.getInstance().attachSessionDataCustom(eventID, param, arg1);

        UTOriginalCustomHitBuilder builder = new UTOriginalCustomHitBuilder(pageName,
                eventID, arg1, arg2, arg3, param);
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }

    @Override
    public void customEvent(String pageName, String eventType, Map<String, String> params, boolean needRHB) {
        customEvent(pageName, eventType, null, null, params);
        if (needRHB) {
            // RHBCompensateEvents receives the page name as passed in, not the current page name
            // customEvent would put in place of an empty one.
            RHBCompensateEvents.getInstance().putItem(pageName, eventType, params);
        }
    }

    @Override
    public void pageScrollStart(String pageName, Map<String, String> args) {
        if (TextUtils.isEmpty(pageName)) {
            pageName = PageUtil.getPageName();
        }
        // Scroll start is sent as a custom event with arg1 "scroll_start"; pageScrollEnd uses
        // "scroll".
        customEvent(pageName, "scroll_start", args);

        synchronized (this) {
            int size = mDataTrackEventListeners.size();
            for (int i = 0; i < size; i++) {
                DataTrackEventListener dataTrackEventListener = mDataTrackEventListeners.get(i);
                if (dataTrackEventListener != null) {
                    // Listeners get the resolved page name and an empty string as the second
                    // argument.
                    dataTrackEventListener.pageScrollStart(pageName, "", args);
                }
            }
        }


    }

    @Override
    public void pageScrollEnd(String pageName, Map<String, String> args) {
        if (TextUtils.isEmpty(pageName)) {
            pageName = PageUtil.getPageName();
        }
        customEvent(pageName, "scroll", args);
        synchronized (this) {
            int size = mDataTrackEventListeners.size();
            for (int i = 0; i < size; i++) {
                DataTrackEventListener dataTrackEventListener = mDataTrackEventListeners.get(i);
                if (dataTrackEventListener != null) {
                    dataTrackEventListener.pageScrollEnd(pageName, "", args);
                }
            }
        }


    }

    /**
     * A non-empty "alias" property overrides the view code: view "btn" with alias "buy" commits as
     * "buy", while an empty alias keeps "btn"; a null view code with no alias gives "".
     */
    private String getCommitName(String viewCode, Map<String, String> properties) {
        if (viewCode == null) {
            viewCode = "";
        }
        if(properties!=null){
            if(TextUtils.isEmpty(properties.get("alias"))==false){
                return properties.get("alias");
            }
        }
        return viewCode;
    }

    /**
     * The lookup request holds position, page name, type "view" and the caller's properties; with
     * null properties the fetched map itself is returned.
     */
    private Map<String, String> attachViewSpmData(String pageName, String viewCode, int position, Map<String, String> properties) {
        Map<String, String> map = new HashMap<>();
        map.put("position", String.valueOf(position));
        map.put("pageName", pageName);
        map.put("type", "view");
        if (properties == null) {
            properties = DataAttachCenter.getInstance().dataFetch(viewCode, "spm", map);
        } else {
            map.putAll(properties);
            // A caller-supplied spm-cnt skips the lookup, so the caller's spm is kept; otherwise
            // fetched keys are merged into the caller's map in place.
            if (properties.containsKey("spm-cnt") == false) {
                properties.putAll(DataAttachCenter.getInstance().dataFetch(viewCode, "spm", map));
            }
        }
        return properties;
    }

    /**
     * Same pattern as attachViewSpmData but with category "performance" and no "type" key; the
     * position is sent as text, so -1 becomes "-1".
     */
    private Map<String, String> attachViewPerformanceData(String pageName, String viewCode, int position, Map<String, String> properties) {
        Map<String, String> map = new HashMap<>();
        map.put("position", String.valueOf(position));
        map.put("pageName", pageName);
        if (properties == null) {
            properties = DataAttachCenter.getInstance().dataFetch(viewCode, "performance", map);
        } else {
            map.putAll(properties);
            // Performance data is always fetched for a non-null map, and putAll lets fetched
            // values replace caller keys of the same name.
            properties.putAll(DataAttachCenter.getInstance().dataFetch(viewCode, "performance", map));
        }
        return properties;
    }

}
