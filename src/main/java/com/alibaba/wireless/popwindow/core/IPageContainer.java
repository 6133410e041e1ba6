package com.alibaba.wireless.popwindow.core;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;

import com.alibaba.wireless.trace.YachtTracing;

/**
 * The content container of a PopPageWindow (H5, single H5, Cybert, Weex2 or a custom one). The
 * window drives it: create in its root view, start loading, show, and dismiss (pendingDismiss runs
 * the exit and then the given runnable). The container reports APPEAR (1) and DISMISS (2) on the
 * handler it was made with.
 */
public interface IPageContainer {

    void setYachtTracing(YachtTracing tracing);

    void onCreate(Activity activity, ViewGroup rootView);

    void onDialogCreate(Dialog dialog);

    void onStart(Activity activity);

    void renderContent();

    void onShow();

    /** True when the page handles the back key itself, so the window stays. */
    boolean looseBack();

    void pendingDismiss(Runnable runnable);

    void onDismiss();

    boolean isFinishing();

    /** The hash that window events aimed at this container carry. */
    int getEventHash();

    /** The object that renders the content (a web view, an SDK instance), or null. */
    Object getRenderHand();
}
