package com.alibaba.wireless.roc.component;

import android.content.Context;

/**
 * Base of the page components whose view is rendered by a Weex template instead of native
 * views. Slot pages report such a component as rendered as soon as its view is taken, since the
 * Weex instance renders on its own afterwards.
 */
public abstract class BaseWeexRocUIComponent<T> extends RocUIComponent<T> {
    public BaseWeexRocUIComponent(Context context) {
        super(context);
    }
}
