package com.alibaba.wireless.util;

import com.alibaba.wireless.ut.DataTrack;

import java.util.HashMap;
import java.util.Map;

/**
 * Tracks how pop-up windows end: a custom event on the pop-up page with its code, its action name
 * and whether it succeeded.
 */
public class PopDataTrack {
    private static final String PAGE_NAME = "Page_PopWindow";

    public static void successTrackAction(String code, String actionName) {
        track(code, actionName, true);
    }

    public static void errorTrackAction(String code, String actionName) {
        track(code, actionName, false);
    }

    private static void track(String code, String actionName, boolean success) {
        Map<String, String> params = new HashMap<>();
        params.put("code", code);
        params.put("success", String.valueOf(success));
        DataTrack.getInstance().customEvent(PAGE_NAME, actionName, params);
    }
}
