// Stand-in for the APM SDK: app-wide events (see the constants).
package com.taobao.application.common;

public interface IApmEventListener {
    /** The first activity of the process was started. */
    int NOTIFY_FIRST_ACTIVITY_STARTED = 1;
    /** The app went to the background. */
    int NOTIFY_FOREGROUND_2_BACKGROUND = 2;
    /** The app came back to the foreground. */
    int NOTIFY_BACKGROUND_2_FOREGROUND = 3;

    void onEvent(int event);
}
