package com.alibaba.wireless.popwindow.core;

import android.app.Activity;
import android.os.Handler;

/**
 * Chooses and makes the content container of a popup window from its config. Registered per app
 * through ContainerAdapterService; subclasses give special containers in onCreateCustomContainer.
 */
public abstract class PopPageAdapter {

    public abstract IPageContainer onCreateContainer(Activity activity, Handler handler, PopWindowConfig config);

    /** Hook for a business container; null means the default one. */
    public IPageContainer onCreateCustomContainer(Activity activity, Handler handler, PopWindowConfig config) {
        return null;
    }
}
