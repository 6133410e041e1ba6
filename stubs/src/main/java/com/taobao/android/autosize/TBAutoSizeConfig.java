// Stand-in for the autosize (foldable/tablet) SDK: classifies the window by its width in dp.
package com.taobao.android.autosize;

import android.content.Context;
import android.content.res.Configuration;

public class TBAutoSizeConfig {
    private static final TBAutoSizeConfig INSTANCE = new TBAutoSizeConfig();

    public static TBAutoSizeConfig getInstance() {
        return INSTANCE;
    }

    /** Below 600dp SMALL, below 840dp MEDIUM, else LARGE (the window size classes). */
    public WindowType getWindowType(Context context) {
        if (context == null) {
            return WindowType.SMALL;
        }
        Configuration c = context.getResources().getConfiguration();
        int w = c.screenWidthDp;
        if (w < 600) {
            return WindowType.SMALL;
        }
        return w < 840 ? WindowType.MEDIUM : WindowType.LARGE;
    }
}
