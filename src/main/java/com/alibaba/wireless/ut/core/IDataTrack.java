/*
 * Declares the tracking operations: custom events, page enter, leave, skip and property updates,
 * H5 page status, scroll start and end, and view exposure and clicks. Most come as overload
 * families whose shorter forms drop trailing optional arguments such as the param string,
 * duration, property map or numeric value. The page methods take the page object first.
 */
package com.alibaba.wireless.ut.core;

import com.alibaba.lite.R;

import java.util.Map;

public interface IDataTrack {

    /**
     * As an interface field it is implicitly public static final, so every implementer shares this
     * resource id.
     */
    int ID_UT_PAGE_NAME = R.id.ut_page_name;

    void customEvent(String controlId);

    /**
     * This is the only form with an int event id; SessionTrackManager calls it with 19999 and
     * "app_launch" on first launch.
     */
    void customEvent(String controlId, int eventId, String methodName, String refParam, String reArgs,
                    Map<String, String> propertyMap);

    /**
     * SessionTrackManager.ActionPageEnterOrBack calls this form with "page_enter" or "page_back"
     * and a prepared property map.
     */
    void customEvent(String controlId, String eventId, Map<String, String> propertyMap);

    void customEvent(String controlId, String eventId, String refParam, String reArgs,
                     Map<String, String> propertyMap);

    void customEvent(String controlId, String eventId, Map<String, String> propertyMap,
                     boolean overwrite);

    void customEvent(String controlId, String eventId);

    void updatePageName(Object object, String pageName);

    void pageEnter(Object object, String pageName);

    void pageLeave(Object object);

    void updatePageUrl(Object pageObj, String url);

    void updatePageProperty(Object object, String pageName, String properties);

    void updatePageProperty(Object object, Map<String, String> propertyMap);

    void updateNextPageProperty(Object object, String nextPageName, String properties);

    void updateNextPageProperty(Object object, Map<String, String> propertyMap);

    void pageSkip(Object object);

    void updateH5PageStatus(Object object, String url);

    void pageScrollStart(String controlId, Map<String, String> propertyMap);

    void pageScrollEnd(String controlId, Map<String, String> propertyMap);

    void viewExpose(String controlId, String param, long duration,
                         Map<String, String> propertyMap, int exposeValue);

    void viewExpose(String controlId, String param, long duration,
                         Map<String, String> propertyMap);

    void viewExpose(String controlId, String param, long duration, int exposeValue);

    void viewExpose(String controlId, String param, long duration);

    void viewExpose(String controlId, String param, int exposeValue);

    void viewExpose(String controlId, String param);

    void viewExpose(String controlId, int exposeValue);

    void viewExpose(String controlId);

    void viewClick(String controlId, String param, Map<String, String> propertyMap,
                        int clickValue);

    void viewClick(String controlId, String param, Map<String, String> propertyMap);

    void viewClick(String controlId, String param);

    void viewClick(String controlId, String param, int clickValue);

    void viewClick(String controlId, int clickValue);

    void viewClick(String controlId);
}
