/*
 * Turns each reported WhiteScreenCase into string pairs, logs them at debug level, then sends them
 * as a custom tracking event named "white_screen". Fields never set on the case are sent as they
 * are: a missing screenshot URL goes as null, and a missing pixel ratio as "0.0".
 */
package com.alibaba.wireless.whitepage;

import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.ut.DataTrack;

import java.util.HashMap;
import java.util.Map;

public class ReportWhiteScreenListener implements IWhiteScreenListener {
    @Override
    public void onWhiteScreenHappen(WhiteScreenCase whiteScreenCase) {
        Map<String, String> map = new HashMap<>();
        // The timestamp is written with its own type, so epoch milliseconds keep every digit.
        map.put("timestamp", String.valueOf(whiteScreenCase.getTimestamp()));
        map.put("pageUrl", whiteScreenCase.getPageUrl());
        map.put("duration", String.valueOf(whiteScreenCase.getDuration()));
        map.put("screenshotUrl", whiteScreenCase.getScreenshotUrl());
        map.put("samePixelRatio", String.valueOf(whiteScreenCase.getPixelRatio()));
        map.put("hasWeakNet", String.valueOf(whiteScreenCase.isHasWeakNet()));

        Log.d("WhitePageErrorLogger", map.toString());

        // Added after the debug log, so the logged map holds only the case's own fields.
        map.put("tag", "WhitePageErrorLogger");
        map.put("code", "11000");

        DataTrack.getInstance().customEvent("UT", 19999, "white_screen", null, null, map);
    }
}
