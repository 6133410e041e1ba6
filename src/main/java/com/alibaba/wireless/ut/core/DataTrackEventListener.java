package com.alibaba.wireless.ut.core;

import java.util.Map;

/**
 * Told by DataTrack after it has sent a page, click or scroll event. Listeners are called on the
 * thread that tracked the event.
 */
public interface DataTrackEventListener {

    void pageEnter(Object pageObject, String pageName);

    void pageLeave(Object pageObject, String pageName);

    void viewClick(String pageName, String viewCode, Map<String, String> properties);

    void pageScrollStart(String pageName, String viewCode, Map<String, String> properties);

    void pageScrollEnd(String pageName, String viewCode, Map<String, String> properties);
}
