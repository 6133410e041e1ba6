/*
 * Tracks the app session and a history of visited pages, and stamps tracking property maps with
 * session, page, flow and timing data. Foreground and background callbacks decide when a new
 * session starts. onPageEnter creates a page id, reports an enter or back event and pushes the
 * page onto a bounded stack; onPageLeave then fills in that entry's page name and spm, and
 * onActivityDestroy removes it. attachSessionData reads this shared state to add the cbu_ and ul_
 * fields and an event type and id chosen by the event code.
 */
package com.alibaba.wireless.ut.session;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.analytics.utils.MD5Utils;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.flow.FlowIdCallback;
import com.alibaba.wireless.flow.FlowService;
import com.alibaba.wireless.ut.DataTrack;
import com.alibaba.wireless.ut.util.PageUtil;
import com.alibaba.wireless.util.AppBaseUtil;
import com.ut.device.UTDevice;
import com.ut.mini.UTPageHitHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SessionTrackManager {
    /**
     * Zero until the first background, so the first onAppForground always starts a session and
     * also sends the launch event.
     */
    private long lastBackgroundTimeStamp;
    private volatile long sessionId;
    private volatile long pageId;
    private volatile long pageEnterTime;
    private volatile String ulFlowId;
    private volatile String ulSessionId;
    private volatile String ulPageId;

    private static SessionTrackManager instance = new SessionTrackManager();

    private SessionTrackManager() {
    }

    public static SessionTrackManager getInstance() {
        return instance;
    }

    public void onAppForground() {
        // A new session starts only after more than 600000 ms (ten minutes) in the background. A
        // shorter absence keeps the current ids and flow id listener.
        if (System.currentTimeMillis() - lastBackgroundTimeStamp > 600000) {
            sessionId = generateId();
            ulSessionId = generateUlSessionId();
            listenerFlowId();

            // Zero means the app was never backgrounded, so this is a cold start rather than a
            // return.
            if (lastBackgroundTimeStamp == 0) {
                DataTrack.getInstance().customEvent(PageUtil.getPageName(), 19999, "app_launch", "", "", null);
            }
        }
    }

    public void onAppBackground() {
        lastBackgroundTimeStamp = System.currentTimeMillis();
    }

    /**
     * Back-stack pages, newest last. Back navigations and repeated unnamed entries are not added,
     * and destroyed activities are removed.
     */
    private List<PageInfo> activityStack = new ArrayList<>();
    /**
     * Every entered page, back navigations included, newest last; destroyed activities stay in
     * this list.
     */
    private List<PageInfo> activityFullList = new ArrayList<>();

    /**
     * Both lists drop their oldest entry once they grow past this size, so each holds at most 20
     * entries.
     */
    private int stackSize = 20;
    public void onPageEnter(Object page) {
        try {
            // Ids and the enter time are refreshed before the launcher check, so skipped launcher
            // and landing pages still become the current page for attachSessionData.
            pageId = generateId();
            ulPageId = generateUlPageId(page);
            pageEnterTime = System.currentTimeMillis();
            String activityId = getActivityId(page);
            if (activityId.contains("LauncherActivity") || activityId.contains("LandingActivity")) {
                return;
            }
            PageInfo info = new PageInfo(activityId);
            info.pageId = pageId;
            handleActivityFullList(info);
            // The UT page state says whether this is a return to an existing page; the enter or
            // back event is sent before the stack changes.
            UTPageHitHelper.UTPageStateObject stateObject = UTPageHitHelper.getInstance().getOrNewUTPageStateObject(page);
            ActionPageEnterOrBack(stateObject.mIsBack);
            if (stateObject.mIsBack && !stateObject.mIsFrame) {
                // mIsSkipBack is read by reflection because it is not public. A back to a
                // non-frame page is pushed only when that flag is true; otherwise the existing
                // entry stays on top.
                Field isSkipBackFiled = stateObject.getClass().getDeclaredField("mIsSkipBack");
                isSkipBackFiled.setAccessible(true);
                if (!(Boolean) isSkipBackFiled.get(stateObject)) {
                    return;
                }
            }

            // Re-entering the activity on top while its entry still has no spm would duplicate it,
            // so the new entry is dropped.
            if (activityStack.size() > 0) {
                PageInfo temp = activityStack.get(activityStack.size() - 1);
                if (activityId.equals(temp.activityId)) {
                    if (TextUtils.isEmpty(temp.spm)) {
                        return;
                    }
                }
            }
            activityStack.add(info);
            if (activityStack.size() > stackSize) {
                activityStack.remove(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the same duplicate rule as the stack: a last entry with the same activity id and no
     * spm is kept, otherwise info is appended and the list trimmed.
     */
    private void handleActivityFullList(PageInfo info) {
        if (activityFullList.size() > 0) {
            PageInfo history = activityFullList.get(activityFullList.size() - 1);
            if (info.activityId.equals(history.activityId)) {
                if (TextUtils.isEmpty(history.spm)) {
                    return;
                }
            }
        }
        activityFullList.add(info);
        if (activityFullList.size() > stackSize) {
            activityFullList.remove(0);
        }
    }

    /**
     * Fills the top entry once, only when the leaving page matches it and both name and spm are
     * empty. args must be non-null because its "spm-cnt" key is read.
     */
    public void onPageLeave(Object page, String pageName, Map<String, String> args) {
        if (activityStack.size() > 0) {
            PageInfo info = activityStack.get(activityStack.size() - 1);
            if (info != null && getActivityId(page).equals(info.activityId)) {
                if (TextUtils.isEmpty(info.pageName) && TextUtils.isEmpty(info.spm)) {
                    info.pageName = pageName;
                    info.spm = args.get("spm-cnt");
                    // The first entry ever named becomes rootPage. When a later top entry equals
                    // it, the stack collapses to that single entry.
                    if (rootPage == null) {
                        rootPage = info;
                    }
                    if (activityStack.size() > 1 && info.equals(rootPage)) {
                        activityStack.clear();
                        activityStack.add(info);
                    }
                }
            }
        }
    }

    private PageInfo rootPage;

    /**
     * Removes every stack entry with this activity's id, wherever it sits.
     */
    public void onActivityDestroy(Activity activity) {
        if (activityStack.size() > 0) {
            String activityId = getActivityId(activity);
            Iterator<PageInfo> iterator = activityStack.iterator();
            while (iterator.hasNext()) {
                PageInfo pageInfo = iterator.next();
                if (activityId.equals(pageInfo.activityId)) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Seconds since the epoch, so ids generated within the same second are equal.
     */
    private long generateId() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * MD5 hex of the device utdid joined by "_" to the current milliseconds.
     */
    private String generateUlSessionId() {
        Context context = AppBaseUtil.getApplication();
        String utDid = UTDevice.getUtdid(context);
        String plainText = utDid + "_" + System.currentTimeMillis();
        return MD5Utils.getMd5Hex(plainText.getBytes());
    }

    /**
     * MD5 hex of the current page name from PageUtil followed by the page object's hash code.
     */
    private String generateUlPageId(Object page) {
        String plainText = PageUtil.getPageName() + page.hashCode();
        return MD5Utils.getMd5Hex(plainText.getBytes());
    }

    public long getSessionId() {
        return sessionId;
    }

    public long getPageId() {
        return pageId;
    }

    /**
     * Fills the caller's map in place, creating it when null, and returns that instance. type must
     * be non-null, since switching on a null String throws. Unknown codes get "undefine" as the
     * event type and the code itself as ul_event_id.
     */
    public Map<String, String> attachSessionData(String type, Map<String, String> propertyMap) {
        if (propertyMap == null) {
            propertyMap = new HashMap<>();
        }
        propertyMap.put("cbu_session_id", sessionId + "");
        propertyMap.put("cbu_page_id", pageId + "");
        // Gives "null" until the flow id callback has delivered a value.
        propertyMap.put("ul_flow_id", ulFlowId + "");
        if ("2001".equals(type)) {
            propertyMap.put("cbu_session_stack", getActivityStackInfo());
        }

        propertyMap.put("ul_event_time", String.valueOf(System.currentTimeMillis()));
        propertyMap.put("ul_enter_time", String.valueOf(pageEnterTime));

        propertyMap.put("ul_session_id", ulSessionId);
        propertyMap.put("ul_page_id", ulPageId);
        propertyMap.put("ul_track", "true");

        String eventId = type;
        switch (type) {
            case "2201":
                propertyMap.put("ul_event_type", "expose");
                propertyMap.put("ul_event_id", "168821");
                break;
            case "2001":
                // Stay time is clamped to 0..1800000 ms. For example, 5000 ms after entering gives
                // "5000", an hour gives "1800000", and a clock set back gives "0".
                long interval = System.currentTimeMillis() - pageEnterTime;
                if (interval > 0 && interval > 1800 * 1000) {
                    interval = 1800 * 1000;
                }
                if (interval < 0) {
                    interval = 0;
                }
                propertyMap.put("ul_stay_time", String.valueOf(interval));
                propertyMap.put("ul_event_type", "page_leave");
                propertyMap.put("ul_event_id", "168802");
                break;

            case "2101":
                propertyMap.put("ul_event_type", "click");
                propertyMap.put("ul_event_id", "168811");
                break;

            case "19999":
                // For 19999, the caller's own ul_event_type picks the id: launch, become-active
                // and enter-background give "168831", and scroll events give "168811".
                String action = propertyMap.get("ul_event_type");
                if ("app_launch".equals(action) || "applicationBecomeActive".equals(action)) {
                    eventId = "168831";
                } else if ("applicationDidEnterBackground".equals(action)) {
                    eventId = "168831";
                } else if ("scroll".equals(action) || "scroll_start".equals(action)) {
                    // For example, offsetY "12" becomes slide_down, "-3" becomes slide_up and "0"
                    // becomes slide_start.
                    String offsetY = propertyMap.get("offsetY");
                    // an unparsable offset counts as the start of a slide
                    int parseInt = 0;
                    try {
                        parseInt = Integer.valueOf(offsetY);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (parseInt > 0) {
                        propertyMap.put("ul_event_type", "slide_down");
                    } else if (parseInt == 0) {
                        propertyMap.put("ul_event_type", "slide_start");
                    } else {
                        propertyMap.put("ul_event_type", "slide_up");
                    }
                    eventId = "168811";
                }

                // An id already in the map is kept; the derived one only fills a gap.
                if (TextUtils.isEmpty(propertyMap.get("ul_event_id"))) {
                    propertyMap.put("ul_event_id", eventId);
                }
                break;

            default:
                propertyMap.put("ul_event_type", "undefine");
                propertyMap.put("ul_event_id", type);
                break;
        }

        return propertyMap;
    }

    /**
     * Only event id 19999 is enriched; any other id returns the map untouched, possibly null.
     * ul_event_type is used only when the map lacks one.
     */
    public Map<String, String> attachSessionDataCustom(int eventId, Map<String, String> propertyMap, String ul_event_type) {
        if (eventId == 19999) {
            if (propertyMap == null) {
                propertyMap = new HashMap<>();
            }

            if (TextUtils.isEmpty(propertyMap.get("ul_event_type"))) {
                propertyMap.put("ul_event_type", ul_event_type);
            }
            attachSessionData(String.valueOf(eventId), propertyMap);
        }
        return propertyMap;
    }

    private static class PageInfo {
        public String activityId;
        public String pageName;
        public String spm;
        public long pageId;

        public PageInfo(String activityId) {
            this.activityId = activityId;
        }

        /**
         * Spm strings match when equal, or when both have four or more dot parts that agree on the
         * first part and on the second part up to its "/". For example, "a.b/1.c.d" matches
         * "a.b/2.x.y". A second part without "/" makes substring throw, which is caught and gives
         * false.
         */
        private static boolean isSpmEqual(String a, String b) {
            if (TextUtils.isEmpty(a) || TextUtils.isEmpty(b)) {
                return false;
            }
            if (a.equals(b)) {
                return true;
            }
            try {
                String[] apartials = a.split("\\.");
                String[] bpartials = b.split("\\.");

                if (apartials.length < 4 || bpartials.length < 4) {
                    return false;
                }
                return apartials[0].equals(bpartials[0]) && apartials[1].substring(0, apartials[1].indexOf("/")).equals(bpartials[1].substring(0, bpartials[1].indexOf("/")));

            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }

            PageInfo pageInfo = (PageInfo) obj;

            if (pageName != null ? !pageName.equals(pageInfo.pageName) : pageInfo.pageName != null) {
                return false;
            }
            return spm != null ? isSpmEqual(spm, pageInfo.spm) : pageInfo.spm == null;
        }

        @Override
        public int hashCode() {
            int result = activityId != null ? activityId.hashCode() : 0;
            result = 31 * result + (pageName != null ? pageName.hashCode() : 0);
            result = 31 * result + (spm != null ? spm.hashCode() : 0);
            return result;
        }
    }

    /**
     * Walks newest to oldest and joins named entries as spm@pageName@pageId with "^". Entries
     * lacking a name or spm, and the two listed spm values, are skipped. For example, A (spm
     * "x.y", id 1) then B (spm "p.q", id 2) gives "p.q@B@2^x.y@A@1".
     */
    public String getActivityStackInfo() {
        StringBuilder sb = new StringBuilder();
        try {
            for (int i = activityStack.size() - 1; i >= 0; i--) {
                PageInfo info = activityStack.get(i);
                if (info != null && !TextUtils.isEmpty(info.pageName) && !TextUtils.isEmpty(info.spm)) {
                    if (!"a262eq.0.0.0".equals(info.spm) && !"0.0.0.0".equals(info.spm)) {
                        sb.append("^").append(info.spm).append("@").append(info.pageName).append("@").append(info.pageId);
                    }
                }
            }
            if (sb.length() > 0 && sb.charAt(0) == '^') {
                sb.deleteCharAt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * Uses the same format as getActivityStackInfo, but built from activityFullList.
     */
    public String getActivityFullListInfo() {
        StringBuilder sb = new StringBuilder();
        try {
            for (int i = activityFullList.size() - 1; i >= 0; i--) {
                PageInfo info = activityFullList.get(i);
                if (info != null && !TextUtils.isEmpty(info.pageName) && !TextUtils.isEmpty(info.spm)) {
                    if (!"a262eq.0.0.0".equals(info.spm) && !"0.0.0.0".equals(info.spm)) {
                        sb.append("^").append(info.spm).append("@").append(info.pageName).append("@").append(info.pageId);
                    }
                }
            }
            if (sb.length() > 0 && sb.charAt(0) == '^') {
                sb.deleteCharAt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * Joins the simple class name and hash code, such as "MainActivity_12345", so entries tell
     * instances apart rather than only classes.
     */
    private String getActivityId(Object object) {
        return object.getClass().getSimpleName() + "_" + object.hashCode();
    }

    /**
     * Registers a FlowService callback that stores each delivered flow id; it runs again at every
     * new session.
     */
    private void listenerFlowId() {
        FlowService flowService = ServiceManager.get(FlowService.class);
        flowService.setFlowIdCallback(new FlowIdCallback() {
            @Override
            public void execute(String flowId) {
                ulFlowId = flowId;
            }
        });
    }

    public String getUlFlowId() {
        return ulFlowId;
    }

    /**
     * Uses the page enter time for both time fields and the ids set just before in onPageEnter.
     */
    public void ActionPageEnterOrBack(boolean isBack) {
        Map<String, String> map = new HashMap<>();
        map.put("ul_event_time", String.valueOf(pageEnterTime));
        map.put("ul_enter_time", String.valueOf(pageEnterTime));

        map.put("ul_session_id", ulSessionId);
        map.put("ul_page_id", ulPageId);
        map.put("ul_track", "true");

        String eventId = "";
        String reqTo = "";
        if (isBack) {
            reqTo = "page_back";
            eventId = "168803";
        } else {
            reqTo = "page_enter";
            eventId = "168801";
        }
        map.put("ul_event_id", eventId);
        DataTrack.getInstance().customEvent(PageUtil.getPageName(), reqTo, map);
    }

    /**
     * Returns the spm of the entry third from the top: null if that entry is not named yet, and ""
     * with fewer than three entries.
     */
    public String getCurPageSpmPre() {
        if (activityStack == null) {
            return "";
        }
        final int size = activityStack.size();
        if (size >= 3) {
            return activityStack.get(size - 3).spm;
        }
        return "";
    }
}
