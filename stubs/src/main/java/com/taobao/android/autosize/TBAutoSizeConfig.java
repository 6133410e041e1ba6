// Stand-in for the autosize (foldable/tablet) SDK: classifies the window by its width in dp.
package com.taobao.android.autosize;

import android.content.Context;
import android.content.res.Configuration;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TBAutoSizeConfig {
    private static final TBAutoSizeConfig INSTANCE = new TBAutoSizeConfig();
    /** Told of a fold or unfold; nothing on this host changes screens, so none is ever told. */
    private final List<OnScreenChangedListener> screenChangedListeners = new CopyOnWriteArrayList<>();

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

    public void registerOnScreenChangedListener(OnScreenChangedListener listener) {
        screenChangedListeners.add(listener);
    }

    public void unregisterOnScreenChangedListener(OnScreenChangedListener listener) {
        screenChangedListeners.remove(listener);
    }
}
