/*
 * Records tracked click events from matching pages and writes them into the next list page
 * request. onStart reads the mapping and registers the unit as a tracking plugin, and
 * onEventDispatch appends a DAIItem for each matching event. onLoad and onLoadMore snapshot the
 * record count and serialise those records into the request parameters at paramPath;
 * onLoadMoreSucceed then removes the snapshotted records. The record list is shared between the
 * tracking callback and the load path, so every access holds its lock. loadedCount ties the
 * request that was built to the cleanup after it succeeds.
 */
package com.alibaba.wireless.cybertron.dai;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.cybertron.component.list.ListModelSupport;
import com.ut.mini.module.plugin.UTPlugin;
import com.ut.mini.module.plugin.UTPluginMgr;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DAISessionUnit extends UTPlugin {
    private static final String TAG = "SessionUnit";
    /**
     * Stays false when no mapping was given or reading it failed, and every entry point checks it
     * first.
     */
    private boolean enable = false;
    private String sceneName;

    public interface ISceneRecord {
        public void saveScene(String scene);
    }

    private ISceneRecord iSceneRecord;

    //每个放在session中的元素个数
    private int clickedItemSize = 10;

    private String targetPageNameMatcher = "";

    //neuron_trident_session    20zn202303q2t
    private String[] targetPageSpmMatcher = null;

    // 抓取用户点击的所有参数，目前使用arg1，arg2,arg3,offerId/itemId
    private String[] argsNameMatcher = null;
    private String componentId;


    // gatherInfo.defaultLoadIndex 里的字符串
    private String paramPath = "";

    private String clicked = "1";
    private String noClicked = "0";

    /**
     * Click records in insertion order, oldest first. The list also serves as the lock for itself
     * and for loadedCount.
     */
    private final List<DAIItem> clickedOfferMap = new ArrayList<>();

    // Number of records present when the last request parameters were built.
    private int loadedCount = 0;

    public DAISessionUnit() {

    }

    public void onStart(String sceneName, String componentId, JSONObject daiMapping, ISceneRecord iSceneRecord) {

        // With a null mapping the unit is neither registered nor enabled.
        if (daiMapping != null) {
            enable = true;
            this.iSceneRecord = iSceneRecord;
            this.sceneName = sceneName;
            this.componentId = componentId;
            // Registration happens before the mapping is read, so a mapping that fails below
            // leaves the plugin registered but disabled until onDestroy unregisters it.
            UTPluginMgr.getInstance().registerPlugin(this);
            Log.d(TAG, getPluginName() + " " + "onStart");

            try {
                // getInteger returns a boxed value, so a missing key fails on unboxing and lands
                // in the catch. A missing matcher string fails on split the same way, and both
                // disable the unit.
                clickedItemSize = daiMapping.getInteger("clickedItemSize");
                targetPageNameMatcher = daiMapping.getString("targetPageNameMatcher");
                // split always yields at least one element, so an empty matcher string gives [""],
                // which every non-empty spm value contains.
                targetPageSpmMatcher = daiMapping.getString("targetPageSpmMatcher").split(",");
                argsNameMatcher = daiMapping.getString("argsNameMatcher").split(",");
                paramPath = daiMapping.getString("paramPath");
                enable = targetPageNameMatcher != null && paramPath != null;
            } catch (Exception e) {
                e.printStackTrace();
                enable = false;
            }
        }

        Log.d(TAG, getPluginName() + " " + "enable:" + enable
                + " clickedItemSize:" + clickedItemSize + " targetPageNameMatcher:"
                + targetPageNameMatcher + " targetPageSpmMatcher:"
                + targetPageSpmMatcher + " argsNameMatcher:"
                + argsNameMatcher + " clicked:" + clicked + " noClicked:" + noClicked);
    }

    public void onDestroy() {
        UTPluginMgr.getInstance().unregisterPlugin(this);
        synchronized (clickedOfferMap) {
            clickedOfferMap.clear();
        }
        Log.d(TAG, getPluginName() + " " + "onDestroy");
    }

    public void onLoad(ListModelSupport mtopModel) {
        onLoadMore(mtopModel);
    }

    public void onLoadMore(ListModelSupport mtopModel) {
        if (!enable) {
            return;
        }
        synchronized (clickedOfferMap) {
            // The snapshot is taken before the early returns, so onLoadMoreSucceed removes the
            // records present now even when nothing was written into the request.
            loadedCount = clickedOfferMap.size();
        }
        if (paramPath.length() == 0 || mtopModel == null) {
            return;
        }
        try {
            Object theObject = null;
            Map<String, Object> baseObject = null;
            Map<String, Object> pageOptions = mtopModel.getApi();
            // Walks the dotted path through the API map. For example, "a.b" reads api.get("a") and
            // then its "b" entry. baseObject ends as the map that holds the last level, so the
            // result can be written back there. Descent stops at a level that is not a JSONObject.
            String[] levels = paramPath.split("\\.");
            for (int i = 0; i < levels.length; i++) {
                if (i == 0) {
                    theObject = pageOptions.get(levels[i]);
                    baseObject = pageOptions;
                } else {
                    if (theObject instanceof JSONObject) {
                        baseObject = (JSONObject) theObject;
                        theObject = baseObject.get(levels[i]);
                    }
                }
            }

            JSONObject targetObject = null;
            // A JSONObject target is edited in place, while a JSON string is parsed into a copy.
            // Any other type, or a missing key, leaves the request unchanged.
            if (theObject instanceof JSONObject) {
                targetObject = (JSONObject) theObject;
            } else if (theObject instanceof String) {
                targetObject = JSON.parseObject((String) theObject);
            } else {
                return;
            }

            long now = System.currentTimeMillis() / 1000;
            StringBuilder ct = new StringBuilder();
            // Only the first clickedItemSize records are sent. Two records give "x:y:30,z:w:5".
            // The list itself keeps growing until onLoadMoreSucceed drops the records
            // present when the parameters were built, or onDestroy clears it.
            synchronized (clickedOfferMap) {
                for (int i = 0; i < clickedOfferMap.size() && i < Math.min(loadedCount, clickedItemSize); i++) {
                    ct.append(i > 0 ? "," : "").append(clickedOfferMap.get(i).toString(now));
                }
            }
            Log.d(TAG, getPluginName() + " " + "loadMore:" + ct);

            // Old values are removed first so a request with no new clicks does not resend the
            // previous list. clicked becomes "1" when there is a list and "0" otherwise.
            targetObject.remove("clickItemList");
            targetObject.remove("clicked");
            if (ct.length() > 0) {
                targetObject.put("clickItemList", ct.toString());
                targetObject.put("clicked", clicked);
            } else {
                targetObject.put("clicked", noClicked);
            }
            // A string target is serialised back because the parsed copy is detached from the API
            // map. A JSONObject target is the same instance, so the put keeps it in place.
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

        synchronized (clickedOfferMap) {
            // Drops every record counted at the last onLoadMore, including those beyond
            // clickedItemSize that were never sent, and keeps clicks that arrived since. Example:
            // 15 records are snapshotted with clickedItemSize 10 and 2 more arrive. Ten are sent,
            // and afterwards 2 remain. Math.min covers a list that has shrunk, such as one cleared
            // by onDestroy.
            clickedOfferMap.subList(0, Math.min(loadedCount, clickedOfferMap.size())).clear();
            loadedCount = 0;
        }
        Log.d(TAG, getPluginName() + " " + "onLoadMoreSucceed");

    }

    @Override
    public int[] getAttentionEventIds() {
        return new int[]{2001};
    }

    // 回调动作 ,放在这里， 每当获取更多的时候放入
    // pagename: trident.session
    // arg1 eg: neuron_trident_session
    // spmCnt : spm-b.spm-c.spm-d
    @Override
    public Map<String, String> onEventDispatch(String aPageName, int aEventID,
                                               String aArg1, String aArg2, String aArg3,
                                               Map<String, String> aPluginLogMap) {
        if (enable) {
            // targetPageNameMatcher is one string tested for containing the page name, so any
            // substring of it matches. Otherwise the spm-cnt entry is tested against the spm list.
            if (targetPageNameMatcher.contains(aPageName) || isMatchSpm(aPluginLogMap, targetPageSpmMatcher)) {
                // The timestamp is in seconds, matching the clock that onLoadMore passes to
                // toString(long) for diffTime.
                DAIItem item =
                        new DAIItem(System.currentTimeMillis() / 1000, argsNameMatcher,
                                aArg1, aArg2, aArg3, aPluginLogMap);
                synchronized (clickedOfferMap) {
                    clickedOfferMap.add(item);
                    Log.d(TAG, getPluginName() + "onEventDispatch:" + clickedOfferMap);
                }
            }
        }

        // The event is always passed on to the base plugin, whether it matched or not.
        return super.onEventDispatch(aPageName, aEventID, aArg1, aArg2, aArg3, aPluginLogMap);
    }

    @Override
    public String getPluginName() {
        // hashCode keeps the names distinct when two units share a scene and a component.
        return sceneName + "_" + componentId + "_" + this.hashCode();
    }

    // 输入map， 只要可以匹配上就返回true
    private boolean isMatchSpm(Map<String, String> aPluginLogMap, String[] targetPageSpmMatcher) {
        if (aPluginLogMap.containsKey("spm-cnt")
                && !TextUtils.isEmpty(aPluginLogMap.get("spm-cnt"))) {
            return isMatchArray(aPluginLogMap.get("spm-cnt"), targetPageSpmMatcher);
        }
        return false;
    }

    // 输入数组， 只要可以匹配上就返回true
    private boolean isMatchArray(String aSpmCnt, String[] targetPageSpmMatcher) {

        if (TextUtils.isEmpty(aSpmCnt) || targetPageSpmMatcher == null) {
            return false;
        }
        // Returns true as soon as any configured entry is a substring of the spm value.
        for (String o : targetPageSpmMatcher) {
            if (aSpmCnt.contains(o)) {
                return true;
            }
        }
        return false;
    }
}
