package com.alibaba.wireless.roc.component.page;

import android.content.Context;

import com.alibaba.wireless.roc.binding.DataBindingManager;
import com.alibaba.wireless.roc.component.RocComponent;
import com.alibaba.wireless.roc.component.RocUIComponent;
import com.alibaba.wireless.roc.converter.Converter;
import com.alibaba.wireless.roc.model.PageConfigDO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * A page built from a layout (PageConfigDO): its context, parameters and UI components, plus the
 * manager that loads each component's data.
 */
public abstract class PageComponent {

    protected Context mContext;
    protected PageConfigDO mPageContainerDO;
    protected Map<String, String> mParams;
    protected Object mGroupNames;
    protected Converter.Factory mConverterFactory;
    protected ArrayList<RocUIComponent> mUIComponents;
    protected DataBindingManager mDataBindingManager;
    protected Object mPageData;

    public PageComponent(Context context, PageConfigDO pageContainerDO, Map<String, String> params,
                         Object groupNames, Converter.Factory converterFactory) {
        this.mContext = context;
        this.mPageContainerDO = pageContainerDO;
        this.mParams = params == null ? new HashMap<String, String>() : params;
        // The page's options, which its components read and fill their requests' "${name}" values
        // from, take its parameters (the render options: the link's query among them).
        if (context instanceof PageContext) {
            if (((PageContext) context).getOption() == null) {
                ((PageContext) context).setOption(new HashMap<String, String>());
            }
            ((PageContext) context).getOption().putAll(this.mParams);
        }
        this.mGroupNames = groupNames;
        this.mConverterFactory = converterFactory;
    }

    /**
     * Sets up the component lists; subclasses that add lists call super first.
     */
    protected void init() {
        mUIComponents = new ArrayList<>();
    }

    protected DataBindingManager createDataBindingManager() {
        return new DataBindingManager(this);
    }

    public PageConfigDO getPageConfig() {
        return mPageContainerDO;
    }

    /**
     * The page context, or null when the page was built with another context.
     */
    public PageContext getPageContext() {
        return mContext instanceof PageContext ? (PageContext) mContext : null;
    }

    public Context getContext() {
        return mContext;
    }

    public Map<String, String> getParams() {
        return mParams;
    }

    /** The parameters of the link the page was opened with, which its components' requests carry. */
    public void setPageUrlParams(Map<String, String> params) {
        this.mParams = params == null ? new HashMap<String, String>() : params;
        PageContext pageContext = getPageContext();
        if (pageContext != null) {
            if (pageContext.getOption() == null) {
                pageContext.setOption(new HashMap<String, String>());
            }
            pageContext.getOption().putAll(this.mParams);
        }
    }

    public Converter.Factory getConverterFactory() {
        return mConverterFactory;
    }

    public ArrayList<RocUIComponent> getUIComponents() {
        return mUIComponents;
    }

    public ArrayList<RocUIComponent> getAllComponents() {
        return mUIComponents == null ? new ArrayList<RocUIComponent>() : new ArrayList<>(mUIComponents);
    }

    public ArrayList<RocUIComponent> getTopComponents() {
        return new ArrayList<>();
    }

    public ArrayList<RocUIComponent> getBottomComponents() {
        return new ArrayList<>();
    }

    public ArrayList<RocUIComponent> getFloatComponents() {
        return new ArrayList<>();
    }

    public DataBindingManager getDataBindingManager() {
        return mDataBindingManager;
    }

    public void setPageData(Object pageData) {
        this.mPageData = pageData;
    }

    public Object getPageData() {
        return mPageData;
    }

    /**
     * Loads every component's data again.
     */
    public void refreshPage() {
        if (mDataBindingManager != null) {
            mDataBindingManager.bind();
        }
    }

    /**
     * Loads the data of every component again, like refreshPage.
     */
    public void refreshComponent() {
        refreshPage();
    }

    /**
     * Loads the data of one component again.
     */
    public void refreshComponent(RocComponent component) {
        if (mDataBindingManager != null && component != null) {
            mDataBindingManager.refreshComponent(component);
        }
    }

    public void onResume() {
        for (RocUIComponent component : getAllComponents()) {
            component.onResume();
        }
    }

    public void onPause() {
        for (RocUIComponent component : getAllComponents()) {
            component.onPause();
        }
    }

    public void onDestroy() {
        if (mUIComponents != null) {
            for (RocUIComponent component : mUIComponents) {
                component.onDestroy();
            }
        }
    }
}
