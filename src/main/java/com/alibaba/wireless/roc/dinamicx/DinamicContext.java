package com.alibaba.wireless.roc.dinamicx;

import android.view.View;

import com.alibaba.wireless.roc.component.RocUIComponent;
import com.taobao.android.dinamicx.DXUserContext;

import java.lang.ref.WeakReference;

/**
 * User context handed to DinamicX when a roc component renders, so event handlers can reach the
 * component (and through it the page) that owns the clicked view.
 */
public class DinamicContext extends DXUserContext {

    private final WeakReference<RocUIComponent> mUiComponent;

    public DinamicContext(RocUIComponent uiComponent) {
        this.mUiComponent = new WeakReference<>(uiComponent);
    }

    /**
     * Null once the component is gone.
     */
    public RocUIComponent getUiComponent() {
        return mUiComponent.get();
    }

    /**
     * The component's view (whose context is the page's), or null once the component is gone.
     */
    public View getRootView() {
        RocUIComponent component = mUiComponent.get();
        return component == null ? null : component.getView();
    }
}
