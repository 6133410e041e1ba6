package com.alibaba.wireless.floatcell.core;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * The view that carries a float cell's content on the page.
 */
public interface IFloatView {

    /** Makes the float view for a cell. */
    interface Provider {
        IFloatView create(Activity activity, FloatConfig floatConfig);
    }

    /** Puts the view into parent; false when it already was there. */
    boolean attach(ViewGroup parent);

    /** Shows the view in parent and runs callback once shown. */
    void show(Activity activity, ViewGroup parent, Runnable callback);

    /** Takes the view out of its parent and answers that parent, or null when it had none. */
    ViewGroup detach();

    /** Hides the view and runs callback once it is gone. */
    void dismiss(Runnable callback);

    FloatConfig getFloatConfig();

    /** Puts the content view into the float view. */
    void loadView(View view, ViewGroup.LayoutParams params);
}
