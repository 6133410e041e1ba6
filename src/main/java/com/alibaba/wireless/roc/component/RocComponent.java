package com.alibaba.wireless.roc.component;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.roc.component.page.PageContext;
import com.alibaba.wireless.roc.model.ComponentDO;

/**
 * The data side of one page component: its layout node, the context of the page it lives in,
 * and the data bound to it. A listener (usually the matching {@link RocUIComponent}) hears about
 * every new data and visibility change.
 */
public class RocComponent {

    /**
     * Told about data and visibility changes of a component.
     */
    public interface ComponentListener {
        void onComponentDataChange(Object data);

        void onComponentVisibleChange(boolean visible);
    }

    protected Context mContext;
    protected ComponentDO mComponentDO;
    protected ComponentContext mComponentContext;
    protected ComponentListener mComponentListener;
    protected Object mData;
    protected boolean mVisible = true;
    protected String mPageLayoutType;

    public RocComponent(Context context, ComponentDO componentDO) {
        this.mContext = context;
        this.mComponentDO = componentDO;
        if (context instanceof ComponentContext) {
            mComponentContext = (ComponentContext) context;
        } else if (context instanceof PageContext) {
            mComponentContext = new ComponentContext((PageContext) context);
        }
    }

    public Context getContext() {
        return mContext;
    }

    public ComponentDO getComponentDO() {
        return mComponentDO;
    }

    /**
     * Null when the component was created outside a page (its context is neither a
     * ComponentContext nor a PageContext).
     */
    public ComponentContext getComponentContext() {
        return mComponentContext;
    }

    public void setComponentListener(ComponentListener listener) {
        this.mComponentListener = listener;
    }

    public ComponentListener getComponentListener() {
        return mComponentListener;
    }

    /**
     * Stores the data as given and hands it to the listener.
     */
    public void bindData(Object data) {
        mData = data;
        if (mComponentListener != null) {
            mComponentListener.onComponentDataChange(data);
        }
    }

    public Object getData() {
        return mData;
    }

    /** The data bound last as JSON (the text or object as it came), or null when it is none. */
    public JSONObject getOriginalData() {
        Object json = mData instanceof String ? JSON.parse((String) mData) : JSON.toJSON(mData);
        return json instanceof JSONObject ? (JSONObject) json : null;
    }

    /** The bound data as JSON text (a string is given back as it is); null when none is bound. */
    public String getOriginalDataString() {
        if (mData == null || mData instanceof String) {
            return (String) mData;
        }
        return JSON.toJSONString(mData);
    }

    public void bindVisible(boolean visible) {
        mVisible = visible;
        if (mComponentListener != null) {
            mComponentListener.onComponentVisibleChange(visible);
        }
    }

    public boolean isVisible() {
        return mVisible;
    }

    public String getDataBinding() {
        return mComponentDO == null ? null : mComponentDO.getDataBinding();
    }

    /**
     * The page's layout type ("list", "grid", "staggered"): the one set by the page, else the
     * page option "pageLayoutType"; null when neither is known.
     */
    public String getPageLayoutType() {
        if (!TextUtils.isEmpty(mPageLayoutType)) {
            return mPageLayoutType;
        }
        if (mComponentContext != null && mComponentContext.getPageContext() != null
                && mComponentContext.getPageContext().getOption() != null) {
            return mComponentContext.getPageContext().getOption().get("pageLayoutType");
        }
        return null;
    }

    public void setPageLayoutType(String pageLayoutType) {
        this.mPageLayoutType = pageLayoutType;
    }
}
