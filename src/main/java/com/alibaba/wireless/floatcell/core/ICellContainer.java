package com.alibaba.wireless.floatcell.core;

import android.app.Activity;
import android.view.ViewGroup;

import com.alibaba.wireless.trace.YachtTracing;

/**
 * A float cell's content container (H5, single H5, Cybert). FloatCell drives it: create, start,
 * attach, show, detach, dismiss. The container reports APPEAR (1) and DISMISS (2) on the handler
 * it was made with.
 */
public interface ICellContainer {

    void setYachtTracing(YachtTracing tracing);

    void setFloatViewProvider(IFloatView.Provider provider);

    void onCreate(Activity activity);

    void onStart(Activity activity);

    void addContainerLifeCallBack(IFloatLifeCallBack lifeCallBack);

    IFloatView getFloatView();

    FloatConfig getFloatConfig();

    void onAttach(ViewGroup rootView);

    void onShow(Activity activity, ViewGroup rootView);

    void onDetach();

    void onDismiss(Activity activity);

    /** The hash that window events aimed at this container carry. */
    int getEventHash();

    void renderContent();

    /** The object that renders the content (a web view, an SDK instance), or null. */
    Object getRenderHand();
}
