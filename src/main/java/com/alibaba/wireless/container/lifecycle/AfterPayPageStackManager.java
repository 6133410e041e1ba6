/*
 * Reshapes the activity stack after a payment and schedules a navigation. jumpToNotOD works on a
 * copy of ActivityLifecycleManager's creation-ordered list: it finishes payment screens at the
 * top, then pages matching the configured skip list, then either the run of pages above the detail
 * pages or just the top page. It stores the resulting top entry and the URL, and when
 * ActivityLifecycleManager forwards the resume of that exact instance, onActivityResumed navigates
 * to the URL once. The lists come from Spacex configuration loaded lazily by init and replaced
 * whenever that configuration changes.
 */
package com.alibaba.wireless.container.lifecycle;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.nav.Navn;
import com.alibaba.wireless.spacex.SpacexBizGroupListener;
import com.alibaba.wireless.spacex.SpacexService;
import com.alibaba.wireless.spacex.support.SpacexServiceSupport;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AfterPayPageStackManager {

    private static final String TAG = "AfterPayPageStack";

    private static final String TARGET_ACTIVITY_NAME = "OfferDetailActivityDX";

    private static final String ALIPAY_ACTIVITY_NAME = "MspContainerActivity";

    private static final String ALIPAY_PWD_ACTIVITY_NAME = "PayPwdDialogActivity"; //密码框

    private static final String ALIPAY_FINGERPRINT_ACTIVITY_NAME = "FingerprintCheckActivity"; //指纹

    /**
     * Set only after the configuration is read and the listener registered; if either throws, init
     * is retried on the next call.
     */
    private static boolean isInit = false;

    // 需要关闭的页面
    private static final List<String> skipPages = new ArrayList<>();
    private static final List<String> targetPages = new ArrayList<>();

    /**
     * The pending jump target, paired with needJumpUrl; both are cleared once the jump fires.
     */
    private static ActivityModule needJumpActivityModule = null;

    private static String needJumpUrl = "";


    /**
     * Both lists are read from the "afterPayPageStack" entry, whose "skipPage" and "targetPage"
     * arrays hold objects with a "name" string.
     */
    public static void init(){
        if(isInit){
            return;
        }
        try{
            SpacexService spacexService = SpacexServiceSupport.instance();
            Object config = spacexService.getData("com.alibaba.mobile.common.configcenter.urlRules","afterPayPageStack");
            if(config instanceof JSONObject){
                JSONObject configMsg = (JSONObject)config;
                if(configMsg.containsKey("skipPage") && configMsg.get("skipPage") instanceof JSONArray ){
                    JSONArray array = configMsg.getJSONArray("skipPage");
                    config(array,skipPages);
                }
                if(configMsg.containsKey("targetPage") && configMsg.get("targetPage") instanceof JSONArray){
                    JSONArray array = configMsg.getJSONArray("targetPage");
                    config(array,targetPages);
                }
            }
            spacexService.registBizGroupListener("com.alibaba.mobile.common.configcenter.urlRules", "afterPayPageStack", new SpacexBizGroupListener() {
                @Override
                public void onDataChange(JSON data){
                    if(data instanceof JSONObject){
                        JSONObject configMsg = (JSONObject)data;
                        if(configMsg.containsKey("skipPage") && configMsg.get("skipPage") instanceof JSONArray ){
                            JSONArray array = configMsg.getJSONArray("skipPage");
                            config(array,skipPages);
                        }
                        if(configMsg.containsKey("targetPage") && configMsg.get("targetPage") instanceof JSONArray){
                            JSONArray array = configMsg.getJSONArray("targetPage");
                            config(array,targetPages);
                        }
                    }
                }
            });
            isInit = true;
        }catch (Exception e){

        }

    }

    /**
     * Replaces the list's contents: [{"name":"A"},{"id":1},{"name":2}] gives ["A"], since entries
     * without a string name are skipped.
     */
    private static void config(JSONArray array,final List<String> list){
        list.clear();
        for(Object entry : array){
            if(entry instanceof JSONObject){
                JSONObject item = (JSONObject)entry;
                if(item.containsKey("name") && (item.get("name") instanceof String)){
                    list.add(((JSONObject)entry).getString("name"));
                }
            }
        }
    }

    public static void jumpToNotOD(String url){
        Log.d(TAG,"jumpToNotOD:" + url);

        init();

        // A copy, so removals here do not touch the manager's list; finished activities leave that
        // list through onActivityDestroyed.
        List<ActivityModule> activityModuleStack = new ArrayList<>(ActivityLifecycleManager.getActivityModuleReference());

        if(activityModuleStack.size() <= 1){
            Log.d(TAG,"activityModuleStack size <= 1");
            return;
        }

        Log.d(TAG,"activityModuleStack before:" + activityModuleStack);

        // The fingerprint, password and cashier checks run in this order, each on the current top
        // after earlier removals, so a fingerprint screen above a password box above the cashier
        // finishes all three. Names are matched with contains.
        ActivityModule top = activityModuleStack.get(activityModuleStack.size() - 1);
        if(top.getActivityName().contains(ALIPAY_FINGERPRINT_ACTIVITY_NAME)){ // 顶层页面为支付指纹
            Log.d(TAG,"finish alipay fingerprint:" + top);
            top.getActivityWeakReference().get().finish();
            activityModuleStack.remove(top);
        }

        top = activityModuleStack.get(activityModuleStack.size() - 1);
        if(top.getActivityName().contains(ALIPAY_PWD_ACTIVITY_NAME)){ // 顶层页面为支付密码框
            Log.d(TAG,"finish alipay pwd:" + top);
            top.getActivityWeakReference().get().finish();
            activityModuleStack.remove(top);
        }

        top = activityModuleStack.get(activityModuleStack.size() - 1);
        if(top.getActivityName().contains(ALIPAY_ACTIVITY_NAME)){ // 顶层页面为支付宝
            Log.d(TAG,"finish alipay:" + top);
            top.getActivityWeakReference().get().finish();
            activityModuleStack.remove(top);
        }

        // Then repeatedly drops the top while it matches a skip page.
        pullStack(activityModuleStack);

        if(activityModuleStack.size() <= 1){
            Log.d(TAG,"activityModuleStack size <= 1");
            return;
        }

        ActivityModule currentActivity = activityModuleStack.get(activityModuleStack.size() - 2);
        if(currentActivity.getActivityName().contains(TARGET_ACTIVITY_NAME)){
            // 次顶层页面为 OfferDetailActivityDX
            Log.d(TAG,"case1");
            // 存放需要关闭的页面
            List<ActivityModule> pageInfoList = new ArrayList<>();
            int pivot = -1;
            // Scans down from the top, collecting pages until the last collected one is a detail
            // page and the current one is not; that current page is the pivot and is kept. For
            // [Home, List, OD, OD, Result] it collects Result, OD and OD and stops at List, index
            // 1. Entries whose activity is gone are skipped.
            for (int index = activityModuleStack.size() - 1; index >= 0; index --){
                ActivityModule activity = activityModuleStack.get(index);
                if(activity == null || activity.getActivityWeakReference() == null || activity.getActivityWeakReference().get() == null){
                    continue;
                }
                ActivityModule last = null;
                if(pageInfoList.size() > 0) {
                    last = pageInfoList.get(pageInfoList.size() - 1);
                }
                if(last != null && last.getActivityWeakReference() != null && last.getActivityWeakReference().get() != null
                        && last.getActivityName().contains(TARGET_ACTIVITY_NAME) && !activity.getActivityName().contains(TARGET_ACTIVITY_NAME)){
                    Log.d(TAG,"find activity:" + activity);
                    pivot = index;
                    break;
                }
                Log.d(TAG,"push activity:" + activity);
                pageInfoList.add(activity);
            }

            // 没找到需要定位的 activity
            if(pivot < 0){
                // Detail pages reaching all the way down give no pivot, so nothing is finished and
                // no jump is set.
                return;
            }

            Log.d(TAG,"pageInfoList:" + pageInfoList);
            for (Iterator<ActivityModule> iterator = pageInfoList.iterator(); iterator.hasNext();) {
                ActivityModule activity = iterator.next();
                // Live, undestroyed pages are finished and removed from the copy; the others are
                // only dropped from pageInfoList.
                if(activity.getActivityWeakReference().get() != null && !activity.getActivityWeakReference().get().isDestroyed()){
                    Log.d(TAG,"finish:" + activity);
                    activity.getActivityWeakReference().get().finish();
                    activityModuleStack.remove(activity);
                }else{
                    Log.d(TAG,"finish is null:" + activity);
                    iterator.remove();
                }
            }
        }else {
            Log.d(TAG,"case2");
            // Finishes only the top, e.g. [Home, Cart, Result] leaves Cart as the jump target.
            top = activityModuleStack.get(activityModuleStack.size() - 1);
            if(top != null && top.getActivityWeakReference().get() != null){
                Log.d(TAG,"finish:" + top);
                top.getActivityWeakReference().get().finish();
                activityModuleStack.remove(top);
            }
        }

        // The remaining top of the copy becomes the target that onActivityResumed waits for.
        needJumpActivityModule = activityModuleStack.get(activityModuleStack.size() - 1);
        needJumpUrl = url;
        Log.d(TAG,"needJump:" + needJumpActivityModule + "\tneedJumpUrl:" + needJumpUrl);
        Log.d(TAG,"activityModuleStack after:" + activityModuleStack);
    }


    /**
     * Recurses until the top no longer contains any skip-page name; an empty skip list makes it a
     * no-op. With skip list ["Result"] and ResultA above ResultB at the top, both are finished.
     */
    private static void pullStack(List<ActivityModule> activityModuleStack){
        if(skipPages == null || skipPages.size() == 0){
            return;
        }

        Log.d(TAG,"pullStack:" + activityModuleStack);

        boolean pulled = false;

        ActivityModule top = activityModuleStack.get(activityModuleStack.size() - 1);

        for(String activityName : skipPages){
            if(top.getActivityName().contains(activityName)){
                pulled = true;
                break;
            }
        }
        if(pulled){
            Log.d(TAG,"finish:" + top);
            top.getActivityWeakReference().get().finish();
            activityModuleStack.remove(top);
            pullStack(activityModuleStack);
        }
    }

    public static void onActivityResumed(Activity activity){
        if(activity == null){
            return;
        }

        Log.d(TAG,"onActivityResumed:" + activity.getClass().getName() + "@" + activity.hashCode());

        // Matches by the full class name and hash code captured in ActivityModule, so only that
        // instance triggers the jump, and only while a URL is pending.
        if(needJumpActivityModule != null && activity.getClass().getName().equals(needJumpActivityModule.getActivityName())
                && activity.hashCode() == needJumpActivityModule.getActivityHashCode() && !TextUtils.isEmpty(needJumpUrl)){
            Log.d(TAG,"jump:" + needJumpUrl);
            Navn.from(activity).to(Uri.parse(needJumpUrl));
            // Cleared after navigating so later resumes of the same page do not jump again.
            needJumpActivityModule = null;
            needJumpUrl = "";
        }
    }

}
