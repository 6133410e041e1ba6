package com.alibaba.wireless.whitepage;

import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.ut.DataTrack;

import java.util.HashMap;
import java.util.Map;

public class ReportWhiteScreenListener implements IWhiteScreenListener {
    @Override
    public void onWhiteScreenHappen(WhiteScreenCase whiteScreenCase) {
        Map<String, String> map = new HashMap<>();
        // The timestamp is a float, so it prints in exponent form, such as "1.7E12".
        map.put("timestamp", Float.toString(whiteScreenCase.getTimestamp()));
        map.put("pageUrl", whiteScreenCase.getPageUrl());
        map.put("duration", String.valueOf(whiteScreenCase.getDuration()));
        map.put("screenshotUrl", whiteScreenCase.getScreenshotUrl());
        map.put("samePixelRatio", String.valueOf(whiteScreenCase.getPixelRatio()));
        map.put("hasWeakNet", String.valueOf(whiteScreenCase.isHasWeakNet()));

        // Logged before tag and code are added, so the log shows only the case fields.
        Log.d("WhitePageErrorLogger", map.toString());

        map.put("tag", "WhitePageErrorLogger");
        map.put("code", "11000");

        // Sent as custom UT event 19999 named "white_screen".
        DataTrack.getInstance().customEvent("UT", 19999, "white_screen", null, null, map);
    }
}
