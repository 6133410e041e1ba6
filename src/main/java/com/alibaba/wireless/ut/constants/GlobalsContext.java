package com.alibaba.wireless.ut.constants;

import android.app.Application;

/**
 * Process-wide handles kept by the tracking layer. DataTrackInit.utInit sets the application.
 */
public class GlobalsContext {

    /** The application passed to DataTrackInit.utInit; null until then. */
    public static Application mApplication;

    private GlobalsContext() {
    }
}
