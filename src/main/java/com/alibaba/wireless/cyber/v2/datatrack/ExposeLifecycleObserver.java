/*
 * Of the ICyberViewLifecycle callbacks, only item binding and the page view's detach do anything;
 * every other callback is empty. The ExposeHelper is created on the first bind of a Component and
 * dropped on detach, so a bind after reattaching builds a new helper.
 */
package com.alibaba.wireless.cyber.v2.datatrack;

import android.view.View;

import com.alibaba.wireless.cyber.v2.common.ViewResultState;
import com.alibaba.wireless.cyber.v2.context.CyberContext;
import com.alibaba.wireless.cyber.v2.lifecycle.ICyberViewLifecycle;
import com.alibaba.wireless.cyber.v2.model.Component;
import com.alibaba.wireless.cyber.v2.model.Template;

/**
 * Exposure tracking of a Cyber page: each item view bound to a {@link Component} gets its exposure
 * parameters written by {@link ExposeHelper}. The helper is let go when the page's view leaves the
 * window.
 */
public class ExposeLifecycleObserver implements ICyberViewLifecycle {
    /**
     * This is the value returned by getName.
     */
    public static final String NAME = "ExposeLifecycleObserver";

    private final CyberContext cyberContext;
    /**
     * Null until the first Component is bound, and null again after the page view detaches.
     */
    private ExposeHelper exposeHelper;

    public ExposeLifecycleObserver(CyberContext cyberContext) {
        this.cyberContext = cyberContext;
    }

    public CyberContext getCyberContext() {
        return cyberContext;
    }

    /**
     * The helper is built lazily, so a page that binds no Component never creates one.
     */
    private ExposeHelper helper() {
        if (exposeHelper == null) {
            exposeHelper = new ExposeHelper();
        }
        return exposeHelper;
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public void onItemViewBind(String id, View itemView, Object itemNode, int itemPosition) {
        // Item nodes that are not Components are ignored, such as the String ids of nested
        // structure nodes in a column's list.
        if (itemNode instanceof Component) {
            helper().exposeComponent(itemView, (Component) itemNode, itemPosition);
        }
    }

    @Override
    public void onItemViewAttachedToWindow(String id, View itemView, Object itemNode, int itemPosition) {
    }

    @Override
    public void onItemViewDetachedFromWindow(String id, View itemView, Object itemNode, int itemPosition) {
    }

    @Override
    public void onViewAttachedToWindow(View v) {
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        // The null check covers a detach that comes before any bind, or a second detach.
        if (exposeHelper != null) {
            exposeHelper.release();
            // The field is cleared so the next bind creates a fresh helper instead of reusing a
            // released one.
            exposeHelper = null;
        }
    }

    @Override
    public void onSetData(int currentDataSize, int setDataSize) {
    }

    @Override
    public void onAddData(int currentDataSize, int addPosition, int addDataSize, boolean succeed) {
    }

    @Override
    public void onChangeData(int currentDataSize, int newDataSize) {
    }

    @Override
    public void onChangeData(int currentDataSize, int changeDataIndex, int firstVisiblePosition,
                             int lastVisiblePosition, boolean succeed) {
    }

    @Override
    public void onRemoveData(int currentDataSize, int removePosition, int removeDataSize, boolean succeed) {
    }

    @Override
    public void onRenderTemplateStarted(Template template) {
    }

    @Override
    public void onRenderTemplateFinished(Template template, ViewResultState renderResult) {
    }

    @Override
    public void onUpdateComponentDataStarted(Component component) {
    }

    @Override
    public void onUpdateComponentDataFinished(Component component) {
    }

    @Override
    public void onItemViewCreated(String id, String itemNodeKey, ViewResultState renderResult) {
    }

    @Override
    public void onTemplateDownloadSucceed(Template template) {
    }

    @Override
    public void onTemplateDownloadFailed(Template template) {
    }
}
