/*
 * Builds a page of native UI components. The full constructor sets up the lists, turns each child
 * of the root node into a data component and a UI component, and only then creates the data
 * binding manager and calls bind, so loading starts after every component exists. Each data
 * component gets its own ComponentContext over the page context. For "dinamic" nodes a
 * DinamicComponent is paired with a DinamicUIComponent, and a template download starts when no
 * matching local copy exists. Other nodes take their UI component from ComponentRegister by type,
 * and children without one are left out of the page.
 */
package com.alibaba.wireless.roc.component.page;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.wireless.roc.component.ComponentContext;
import com.alibaba.wireless.roc.component.DinamicComponent;
import com.alibaba.wireless.roc.component.DinamicUIComponent;
import com.alibaba.wireless.roc.component.RocComponent;
import com.alibaba.wireless.roc.component.RocUIComponent;
import com.alibaba.wireless.roc.converter.Converter;
import com.alibaba.wireless.roc.dinamicx.RocDinamicxManager;
import com.alibaba.wireless.roc.dinamicx.compat.DinamicTemplateCompat;
import com.alibaba.wireless.roc.model.ComponentDO;
import com.alibaba.wireless.roc.model.PageConfigDO;
import com.alibaba.wireless.roc.register.ComponentRegister;

import java.util.Map;

/**
 * A page of native UI components: one component per child of the layout's root node, made by
 * the type's registered factory ("dinamic" nodes become template components). Data loading
 * starts right after the components are made.
 */
public class NativePageComponent extends PageComponent {

    /**
     * The shorter constructors pass null for each missing argument down to the full one;
     * PageComponent turns null params into an empty map.
     */
    public NativePageComponent(Context context, PageConfigDO pageContainerDO) {
        this(context, pageContainerDO, null);
    }

    public NativePageComponent(Context context, PageConfigDO pageContainerDO, Map<String, String> params) {
        this(context, pageContainerDO, params, null);
    }

    public NativePageComponent(Context context, PageConfigDO pageContainerDO, Map<String, String> params, Object groupNames) {
        this(context, pageContainerDO, params, groupNames, null);
    }

    public NativePageComponent(Context context, PageConfigDO pageContainerDO, Map<String, String> params,
                               Object groupNames, Converter.Factory converterFactory) {
        super(context, pageContainerDO, params, groupNames, converterFactory);
        // Must run before createComponents, which adds to the list made here.
        init();
        createComponents();
        // A subclass returning null leaves the page without data loading.
        mDataBindingManager = createDataBindingManager();
        if (mDataBindingManager != null) {
            mDataBindingManager.bind();
        }
    }

    public PageConfigDO getPageProtocol() {
        return mPageContainerDO;
    }

    protected void createComponents() {
        if (mPageContainerDO == null || mPageContainerDO.getRootComponent() == null) {
            return;
        }
        // Each component gets this layout type, which, when non-empty, wins over the
        // "pageLayoutType" option in RocComponent.getPageLayoutType.
        String layoutType = mPageContainerDO.getPageLayoutType();
        for (ComponentDO child : mPageContainerDO.getRootComponent().getChildren()) {
            RocComponent component = createRocComponent(child);
            component.setPageLayoutType(layoutType);
            RocUIComponent uiComponent = createRocUIComponent(component);
            if (uiComponent != null) {
                mUIComponents.add(uiComponent);
            }
        }
    }

    protected RocComponent createRocComponent(ComponentDO componentDO) {
        // A context that is not a PageContext is passed as it is, and the RocComponent then has no
        // component context.
        Context context = mContext instanceof PageContext ? new ComponentContext((PageContext) mContext) : mContext;
        if ("dinamic".equals(componentDO.getRenderType())) {
            return new DinamicComponent(context, componentDO);
        }
        return new RocComponent(context, componentDO);
    }

    /**
     * The UI component for the data component, or null when its type has no registered factory.
     */
    public RocUIComponent createRocUIComponent(RocComponent component) {
        if (component == null || component.getComponentDO() == null) {
            return null;
        }
        ComponentDO componentDO = component.getComponentDO();
        // Falls back to the page's context when the component has none.
        Context context = component.getComponentContext() != null ? component.getComponentContext() : mContext;
        RocUIComponent uiComponent;
        if (component instanceof DinamicComponent) {
            uiComponent = new DinamicUIComponent(context);
            DinamicTemplateCompat wanted = ((DinamicComponent) component).getDinamicTemplateCompat();
            // When the local match is null or not equal to the wanted template, a download starts
            // now; its callback later refreshes the listener set below.
            if (wanted != null && !wanted.equals(RocDinamicxManager.getInstance().fetchTemplate(wanted))) {
                ((DinamicComponent) component).downloadTemplate();
            }
        } else {
            // A non-dinamic node without a type cannot be looked up, so it gets no UI component.
            if (TextUtils.isEmpty(componentDO.getComponentType())) {
                return null;
            }
            uiComponent = ComponentRegister.get(componentDO.getComponentType());
            if (uiComponent == null) {
                return null;
            }
            // The registered instance is given this component's context.
            uiComponent.mContext = context;
        }
        // Set explicitly so the new UI component becomes the listener even when one was set
        // before; setRocComponent only sets it when none exists.
        component.setComponentListener(uiComponent);
        // Also picks up the component context and the page's event bus.
        uiComponent.setRocComponent(component);
        return uiComponent;
    }
}
