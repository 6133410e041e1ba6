package com.alibaba.wireless.actwindow.winevent;

import de.greenrobot.event.EventBus;

/**
 * The one event bus that windows (popups, float cells, bottom sheets) and their pages use to talk
 * to each other. It is separate from the app's default bus.
 */
public final class WindowEventCenter {

    private static final WindowEventCenter INSTANCE = new WindowEventCenter();

    private final EventBus mBus = new EventBus();

    private WindowEventCenter() {
    }

    public static WindowEventCenter getInstance() {
        return INSTANCE;
    }

    public EventBus getBus() {
        return mBus;
    }
}
