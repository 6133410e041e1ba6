/*
 * Renders a template-driven component. Each data change reaching the host view resolves the
 * template named by the owning DinamicComponent and fetches it from the DinamicX engine. It then
 * either starts a download or renders the data into a DXRootView held in the host container. The
 * root view is created once per template and reused until the fetched template differs from the
 * one rendered last. With no host container, data, template or engine it simply returns, and the
 * base onTemplateLoaded later runs onDataChange again.
 */
package com.alibaba.wireless.roc.component;

import android.content.Context;
import android.view.View;

import com.alibaba.wireless.roc.component.ui.DinamicRenderContainer;
import com.alibaba.wireless.roc.data.DinamicComponentData;
import com.alibaba.wireless.roc.dinamicx.DinamicContext;
import com.alibaba.wireless.roc.dinamicx.RocDinamicxManager;
import com.alibaba.wireless.roc.dinamicx.compat.DinamicRender;
import com.alibaba.wireless.roc.dinamicx.compat.DinamicTemplateCompat;
import com.taobao.android.dinamicx.DXRenderOptions;
import com.taobao.android.dinamicx.DXResult;
import com.taobao.android.dinamicx.DXRootView;
import com.taobao.android.dinamicx.DinamicXEngine;
import com.taobao.android.dinamicx.template.download.DXTemplateItem;

/**
 * View of a {@link DinamicComponent}: renders the component's template with its data into a
 * {@link DinamicRenderContainer}. While the template is not available locally it is downloaded
 * and the view stays empty until {@link #onTemplateLoaded()}.
 */
public class DinamicUIComponent extends RocUIComponent<DinamicComponentData> {

    /**
     * Set together with mRenderedTemplate, so a later render can tell whether this view still
     * matches the fetched template.
     */
    private DXRootView mRootView;
    private DXTemplateItem mRenderedTemplate;

    public DinamicUIComponent(Context context) {
        super(context);
        shouldExpose = true;
    }

    @Override
    public Class<DinamicComponentData> getTransferClass() {
        return DinamicComponentData.class;
    }

    @Override
    protected View createView() {
        // render() draws only into a host of this type; any other host makes it return without
        // drawing.
        return new DinamicRenderContainer(mContext);
    }

    public DXRootView getRootView() {
        return mRootView;
    }

    @Override
    protected void onDataChange() {
        super.onDataChange();
        render();
    }

    /** How this component renders (its template), or null before the component has one. */
    public DinamicRender getDinamicRender() {
        DinamicTemplateCompat template = getTemplateCompat();
        // A new DinamicRender is made on each call.
        return template == null ? null : new DinamicRender(template);
    }

    private DinamicTemplateCompat getTemplateCompat() {
        if (mRocComponent instanceof DinamicComponent) {
            return ((DinamicComponent) mRocComponent).getDinamicTemplateCompat();
        }
        return null;
    }

    private void render() {
        DinamicTemplateCompat wanted = getTemplateCompat();
        DinamicXEngine engine = RocDinamicxManager.getInstance().getDinamicXEngine();
        // Any missing piece ends the render silently; data bound before getView() leaves mHost
        // null, so nothing draws until the view exists and the data is bound again.
        if (wanted == null || engine == null || mData == null || !(mHost instanceof DinamicRenderContainer)) {
            return;
        }
        DXTemplateItem item = engine.fetchTemplate(wanted.getDXTemplateItem());
        if (item == null) {
            ((DinamicComponent) mRocComponent).downloadTemplate();
            return;
        }
        DinamicRenderContainer container = (DinamicRenderContainer) mHost;
        // A new root view is made only when none exists or the fetched template differs, by
        // DinamicTemplateCompat equality, from the rendered one; otherwise the existing view is
        // re-rendered with the new data.
        if (mRootView == null || mRenderedTemplate == null || !new DinamicTemplateCompat(item).equals(new DinamicTemplateCompat(mRenderedTemplate))) {
            DXResult<DXRootView> created = engine.createView(mContext, item);
            // On failure the previous root view and template stay in place.
            if (created == null || created.result == null) {
                return;
            }
            // Clearing first keeps the new root view as the container's only child.
            container.removeAllViews();
            mRootView = created.result;
            mRenderedTemplate = item;
            container.addView(mRootView);
        }
        DXRenderOptions options = new DXRenderOptions.Builder()
                .withUserContext(new DinamicContext(this))
                .build();
        engine.renderTemplate(mContext, mRootView, item, mData, -1, options);
    }
}
