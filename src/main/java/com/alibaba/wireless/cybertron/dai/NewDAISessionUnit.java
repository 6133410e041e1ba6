/*
 * Listens for tracked click events that match configured spm patterns, turns each into
 * smart-refresh parameters, and asks the list to load more content. onStart reads the mapping into
 * a DAIRequest and matcher arrays, then registers the unit as a tracking plugin. onEventDispatch
 * and onStartInterceptor build a NewDAIItem, write it into the request's API map through
 * insertParams, set requestType and start the request. Results come back through onLoadEvent or
 * onError and are handed to SessionContent together with a start position chosen for requestType.
 * SessionContent is set only in onStart, so onStart must run before events or load results arrive.
 */
package com.alibaba.wireless.cybertron.dai;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.core.util.Global;
import com.alibaba.wireless.cybertron.component.list.CTPagingListComponent;
import com.alibaba.wireless.cybertron.component.list.ListModelSupport;
import com.alibaba.wireless.mvvm.model.DataLoadEvent;
import com.alibaba.wireless.mvvm.model.IDataLoadCallback;
import com.taobao.orange.OrangeConfig;
import com.ut.mini.module.plugin.UTPlugin;
import com.ut.mini.module.plugin.UTPluginMgr;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class NewDAISessionUnit extends UTPlugin implements IDataLoadCallback {
    private static final String TAG = "NewDAISessionUnit";
    private boolean enable = false;
    private String componentId;
    private NewDAIItem newDAIItem;
    private String[] selfArgsNameMatcher = null;
    private String[] coveredArgsNameMatcher = null;
    private String[] spmCMatcherListStr = null;
    private String[] spmBMatcherListStr = null;
    private String paramPath = "";
    private String requestType;
    /**
     * Used only by requestFullCardsInfo, and cleared in onDestroy, after which that path does
     * nothing.
     */
    private CTPagingListComponent mPagingListComponent;
    // 获取数据
    private final DAIRequest daiRequest = new DAIRequest();
    private SessionContent sessionContent;

    private static final String ALL_REFRESH_TAG = "odAllRefresh";
    private boolean enableRefreshAll = false;

    private String sceneName;

    public void setPagingListComponent(CTPagingListComponent pagingListComponent) {
        mPagingListComponent = pagingListComponent;
    }

    public void register(String sceneName, String componentId) {
        // Registration is skipped when either name is empty. The unit still enables in that case
        // but receives no dispatched events.
        if (!TextUtils.isEmpty(sceneName) && !TextUtils.isEmpty(componentId)) {
            UTPluginMgr.getInstance().registerPlugin(this);
        }
    }

    /**
     * Callbacks into the list that owns this unit. Page index and visible items feed the
     * parameters, findStartCoverPosition and onSmartLoadMoreData consume results, and the recorded
     * scene drives onStartInterceptor.
     */
    public interface SessionContent {
        int getCurrentPageIndex();

        int findStartCoverPosition(String requestType);

        JSONObject findLastVisibleItem();

        JSONObject findFirstVisibleItem();

        void onSmartLoadMoreData(DataLoadEvent event, ListModelSupport listModel, int startPosition);

        String getSceneRecorded();

        void clearSceneRecorded();
    }

    public NewDAISessionUnit() {

    }

    public void onStart(String sceneName, String componentId, JSONObject newDaiMapping, SessionContent sessionContent) {
        // enable is set before parsing, and any failure in the try turns it off again.
        // Registration stays in place either way.
        enable = true;
        this.sceneName = sceneName;
        this.componentId = componentId;
        register(sceneName, componentId);
        this.sessionContent = sessionContent;
        Log.d(TAG, getPluginName() + " " + "onStart");

        //防止后面修改的时候，修改了源对象
        try {
            JSONObject daiMatter = JSONObject.parseObject(newDaiMapping.getJSONObject("databinding").toJSONString());
            // The copy above sits inside the try, so a mapping without databinding disables the
            // unit instead of throwing out of onStart.
            daiRequest.initDomainModel(daiMatter, jsonObjectToMap(newDaiMapping.getJSONObject("option")));
            // A missing key fails on split and disables the unit. An empty string gives [""],
            // which isMatchArray finds in every non-empty spm value.
            selfArgsNameMatcher = newDaiMapping.getString("selfArgsNameMatcher").split(",");
            coveredArgsNameMatcher = newDaiMapping.getString("coveredArgsNameMatcher").split(",");
            spmCMatcherListStr = newDaiMapping.getString("spmCMatcherListStr").split(",");

            // The spmB list is optional; without it isMatchSpmb never matches.
            JSONArray jsonArray = newDaiMapping.getJSONArray("spmBMatcherList");
            if (jsonArray != null) {
                spmBMatcherListStr = jsonArray.toArray(new String[jsonArray.size()]);
            }

            paramPath = newDaiMapping.getString("paramPath");
        } catch (Exception e) {
            e.printStackTrace();
            enable = false;
        }

        // Runs even when parsing failed. enableRefreshAll matters only for spmB matches.
        getGuessRefreshAllConfiguration();

        Log.d(TAG, getPluginName() + " " + "enable:" + enable + " daiRequest:" + daiRequest
                + " selfArgsNameMatcher:" + Arrays.toString(selfArgsNameMatcher)
                + " coveredArgsNameMatcher:" + Arrays.toString(coveredArgsNameMatcher)
                + " spmCMatcherListStr:" + Arrays.toString(spmCMatcherListStr)
                + " spmBMatcherListStr:" + Arrays.toString(spmBMatcherListStr));
    }

    private void getGuessRefreshAllConfiguration() {
        // Debug builds always allow the refresh-all path. Other builds need the remote switch to
        // equal "true", and it defaults to "false".
        if (Global.isDebug()) {
            enableRefreshAll = true;
            return;
        }
        String config = OrangeConfig.getInstance().getConfig("home_page_guess_configure", "home_guess_refresh_all", "false");
        if (TextUtils.equals("true", config)) {
            enableRefreshAll = true;
        } else {
            enableRefreshAll = false;
        }
        Log.d(TAG, "getGuessRefreshAllConfiguration," + "enable:" + config);
    }

    public void insertParams(JSONObject initSmartTerminal) {
        if (!enable) {
            return;
        }
        // Nothing is written before the domain model exists; initDomainModel in onStart creates
        // it.
        if (TextUtils.isEmpty(paramPath) || daiRequest.getDomainModel() == null) {
            return;
        }
        try {
            Object theObject = null;
            Map<String, Object> baseObject = null;
            Map<String, Object> pageOptions = daiRequest.getDomainModel().getApi();
            // Walks the dotted path through the API map, so "a.b" edits api.get("a").get("b").
            // baseObject ends as the map that holds the last level. Descent stops at any level
            // that is not a JSONObject.
            String[] levels = paramPath.split("\\.");
            for (int i = 0; i < levels.length; i++) {
                if (i == 0) {
                    theObject = pageOptions.get(levels[i]);
                    baseObject = pageOptions;
                } else if (theObject instanceof JSONObject) {
                    baseObject = (JSONObject) theObject;
                    theObject = baseObject.get(levels[i]);
                }
            }

            JSONObject targetObject;
            if (theObject instanceof JSONObject) {
                targetObject = (JSONObject) theObject;
            } else if (theObject instanceof String) {
                targetObject = JSON.parseObject((String) theObject);
            } else {
                return;
            }
            // Old keys are removed so each request carries only the values of the latest trigger.
            targetObject.remove("smartTerminal");
            targetObject.remove("lastListIndex");
            targetObject.remove("pageIndex");
            targetObject.put("pageIndex", sessionContent.getCurrentPageIndex());
            // The caller's object is changed: isAutoFresh is added before serialisation, so the
            // flag ends up inside the smartTerminal string.
            initSmartTerminal.put("isAutoFresh", true);
            targetObject.put("smartTerminal", initSmartTerminal.toJSONString());
            // covered_spmd is present only when spmd was resolved for the covered item; otherwise
            // the value is null.
            targetObject.put("lastListIndex", initSmartTerminal.get("covered_spmd"));

            Log.d(TAG, getPluginName() + " " + "loadMore:" + targetObject);
            // A JSONObject target was edited in place. A string target was parsed into a copy, so
            // it is serialised back under the last path key.
            if (theObject instanceof JSONObject) {
                baseObject.put(levels[levels.length - 1], targetObject);
            } else {
                baseObject.put(levels[levels.length - 1], targetObject.toJSONString());
            }

            Log.d(TAG, getPluginName() + " " + "pageOptions:" + pageOptions);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void onLoadMoreSucceed() {
        if (!enable) {
            return;
        }
        // Drops the last built item after a successful load; every matching event builds a fresh
        // one.
        newDAIItem = null;
        Log.d(TAG, getPluginName() + " " + "onLoadMoreSucceed true");
    }

    @Override
    public void onLoadEvent(DataLoadEvent event) {
        // findStartCoverPosition receives the requestType that was set just before the request
        // started.
        sessionContent.onSmartLoadMoreData(event, daiRequest.getDomainModel(), sessionContent.findStartCoverPosition(requestType));
    }

    @Override
    public void onError(String code, String s, Object type) {
        // Errors reach the same path as a load, reported as NO_DATA with no model.
        sessionContent.onSmartLoadMoreData(DataLoadEvent.NO_DATA, null, sessionContent.findStartCoverPosition(requestType));
    }

    @Override
    public int[] getAttentionEventIds() {
        return new int[]{2101};
    }

    @Override
    public String getPluginName() {
        return sceneName + "_" + componentId + "_" + this.hashCode();
    }

    @Override
    public Map<String, String> onEventDispatch(String aPageName, int aEventID,
                                               String aArg1, String aArg2, String aArg3, Map<String,
            String> aPluginLogMap) {
        if (enable) {
            // spmB matches take precedence over spm-cnt matches. Parameters are always written,
            // but a request starts only on the refresh-all path. That path needs the switch on and
            // refreshTag equal to odAllRefresh, and the paging component's own callback receives
            // the result instead of this unit.
            if (isMatchSpmb(aPluginLogMap)) {
                newDAIItem = new NewDAIItem(sessionContent.findLastVisibleItem(), selfArgsNameMatcher, coveredArgsNameMatcher, aArg1, aArg2, aArg3, aPluginLogMap);
                insertParams(newDAIItem.toJSONObject());
                // requestType is set before any request starts, so onLoadEvent and onError see the
                // value for this trigger.
                requestType = "requestWithoutScene";
                if (enableRefreshAll && refreshAllCards(aPluginLogMap)) {
                    requestFullCardsInfo();
                }
            } else if (isMatchSpm(aPluginLogMap)) {
                newDAIItem = new NewDAIItem(sessionContent.findLastVisibleItem(), selfArgsNameMatcher, coveredArgsNameMatcher, aArg1, aArg2, aArg3, aPluginLogMap);
                insertParams(newDAIItem.toJSONObject());
                requestType = "requestWithoutScene";
                // This unit is the callback here, so the result arrives in onLoadEvent or onError.
                daiRequest.request(this);
            }
        }

        return super.onEventDispatch(aPageName, aEventID, aArg1, aArg2, aArg3, aPluginLogMap);
    }


    private boolean refreshAllCards(Map<String, String> aPluginLogMap) {
        return aPluginLogMap != null && TextUtils.equals(ALL_REFRESH_TAG,
                aPluginLogMap.get("refreshTag"));
    }

    /**
     * Sends nothing without the paging component or a domain model, or when the component returns
     * no custom callback for the model.
     */
    public void requestFullCardsInfo() {
        if (mPagingListComponent == null) {
            return;
        }
        ListModelSupport domainModel = daiRequest.getDomainModel();
        if (domainModel != null) {
            IDataLoadCallback callback = mPagingListComponent.getCustomLoadCallback(domainModel);
            if (callback != null) {
                daiRequest.request(callback);
            }
        }
    }

    /**
     * Runs only when enabled and the recorded scene is "search". Clearing the scene afterwards makes it fire
     * once per recording. It uses the first visible item and sends no clicked fields.
     */
    public void onStartInterceptor() {
        if (!enable || sessionContent == null) {
            return;
        }
        if (!"search".equals(sessionContent.getSceneRecorded())) {
            return;
        }
        //拦截search跳转回首
        newDAIItem = new NewDAIItem(sessionContent.findFirstVisibleItem(), new String[0], coveredArgsNameMatcher, "", "", "", new HashMap<>());
        JSONObject jsonObject = newDAIItem.toJSONObject();
        jsonObject.put("autoFreshScene", "search");
        insertParams(jsonObject);
        requestType = "requestWithScene";
        daiRequest.request(this);
        // Cleared after the request starts, so a later call does nothing until a new search scene
        // is recorded.
        sessionContent.clearSceneRecorded();
    }

    private boolean isMatchSpmb(Map<String, String> aPluginLogMap) {
        // Reads sourceSpmCnt, while isMatchSpm reads spm-cnt.
        if (aPluginLogMap.containsKey("sourceSpmCnt")
                && !TextUtils.isEmpty(aPluginLogMap.get("sourceSpmCnt"))) {
            return isMatchArray(aPluginLogMap.get("sourceSpmCnt"), spmBMatcherListStr);
        }
        return false;
    }


    private boolean isMatchSpm(Map<String, String> aPluginLogMap) {
        if (aPluginLogMap.containsKey("spm-cnt") && !TextUtils.isEmpty(aPluginLogMap.get("spm-cnt"))) {
            return isMatchArray(aPluginLogMap.get("spm-cnt"), spmCMatcherListStr);
        }
        return false;
    }

    /**
     * Every configured entry must be a substring. Matchers ["a.b","c1"] give true for "a.b.c1" and
     * false for "a.b.d". Once false, matchAll stays false.
     */
    private boolean isMatchArray(String aSpmCnt, String[] spmCMatcherListStr) {
        if (TextUtils.isEmpty(aSpmCnt) || spmCMatcherListStr == null || spmCMatcherListStr.length == 0) {
            return false;
        }

        boolean matchAll = true;

        for (String o : spmCMatcherListStr) {
            if (aSpmCnt.contains(o) && matchAll) {
                matchAll = true;
            } else {
                matchAll = false;
            }
        }
        return matchAll;
    }

    public Map<String, String> jsonObjectToMap(JSONObject jsonObject) {
        Map<String, String> result = new HashMap<>();
        if (jsonObject == null) {
            return result;
        }

        for (String key : jsonObject.keySet()) {
            result.put(key, String.valueOf(jsonObject.get(key)));
        }
        return result;
    }

    public void onDestroy() {
        // Unregisters and drops the paging component. enable is left unchanged, so direct calls
        // such as insertParams still run.
        UTPluginMgr.getInstance().unregisterPlugin(this);
        mPagingListComponent = null;
        Log.d(TAG, getPluginName() + " " + "onDestroy");
    }
}
