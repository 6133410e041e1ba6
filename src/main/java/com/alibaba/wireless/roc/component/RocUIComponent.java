package com.alibaba.wireless.roc.component;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.wireless.roc.component.page.PageContext;
import com.alibaba.wireless.roc.model.ComponentDO;
import com.alibaba.wireless.roc.mvvm.list.RocBaseAdapter;
import com.alibaba.wireless.util.Handler_;

import de.greenrobot.event.EventBus;

/**
 * The view side of one page component. It owns a host view made by {@link #createView()}, keeps
 * its data converted to {@code T} (see {@link #getTransferClass()}) and calls
 * {@link #onDataChange()} whenever new data reaches a created view.
 */
public class RocUIComponent<T> implements RocComponent.ComponentListener {

    /** Cell that takes the whole row. */
    public static final int CELL_TYPE_FULL = 1;
    /** Cell that takes one column of a grid / staggered list. */
    public static final int CELL_TYPE_HALF = 2;

    public Context mContext;
    protected View mHost;
    protected T mData;
    public RocComponent mRocComponent;
    protected ComponentContext mComponentContext;
    protected EventBus mBus;
    /** Whether a list exposes (tracks) this component when it appears. */
    public boolean shouldExpose;
    /** True for components whose content is other components (lists, tabs, banners). */
    public boolean isContainer;
    /** Whether lists expose this component through {@code ExposeHelper} when it is shown. */
    public boolean useNewExpose;
    protected RocUIComponent mAssociatedUIComponent;
    protected RocUIComponent mAttachedUIComponent;
    /** The list adapter currently showing this component, if any. */
    protected RocBaseAdapter mOwnerAdapter;
    protected boolean mVisible = true;
    protected boolean mDestroyed;

    public RocUIComponent(Context context) {
        this.mContext = context;
    }

    /**
     * The type raw data is converted to; null keeps the data as given.
     */
    public Class<T> getTransferClass() {
        return null;
    }

    public void setRocComponent(RocComponent component) {
        this.mRocComponent = component;
        if (component == null) {
            return;
        }
        mComponentContext = component.getComponentContext();
        if (mComponentContext != null && mComponentContext.getPageContext() != null) {
            mBus = mComponentContext.getPageContext().getEventBus();
        }
        if (component.getComponentListener() == null) {
            component.setComponentListener(this);
        }
    }

    public RocComponent getRocComponent() {
        return mRocComponent;
    }

    public ComponentContext getComponentContext() {
        return mComponentContext;
    }

    /**
     * The host view, created on first call; data already set is bound to it then.
     */
    public View getView() {
        if (mHost == null) {
            mHost = createView();
            if (mHost == null) {
                mHost = new FrameLayout(mContext);
            }
            if (mData != null) {
                bindData(mData);
            }
            if (!mVisible) {
                mHost.setVisibility(View.GONE);
            }
        }
        return mHost;
    }

    /** Whether a container currently shows this component's view. */
    protected boolean mUsing;

    public void setUsing(boolean using) {
        this.mUsing = using;
    }

    public boolean isUsing() {
        return mUsing;
    }

    /**
     * Makes the given UI component the one its RocComponent reports data and visibility changes
     * to, and records it as the attached component.
     */
    public void attachComponent(RocUIComponent component) {
        setAttachedUIComponent(component);
        if (mRocComponent != null && component != null) {
            mRocComponent.setComponentListener(component);
        }
    }

    /**
     * Pushes the current data into a created view (nothing before getView()).
     */
    public void flushView() {
        if (mHost != null && mData != null) {
            bindData(mData);
        }
    }

    public boolean hasView() {
        return mHost != null;
    }

    protected View createView() {
        return new FrameLayout(mContext);
    }

    /**
     * Converts and stores the data; does not touch the view.
     */
    @SuppressWarnings("unchecked")
    public void setData(Object data) {
        mData = convert(data);
    }

    public T getData() {
        return mData;
    }

    /**
     * Stores the data (converted when it is not the current object) and refreshes a created view.
     */
    public void bindData(Object data) {
        if (data != mData) {
            mData = convert(data);
        }
        if (mHost != null) {
            onDataChange();
        }
    }

    public void setDataAndForceFresh(Object data, boolean forceFresh) {
        setData(data);
        if (forceFresh && mHost != null) {
            bindData(mData);
        }
    }

    @SuppressWarnings("unchecked")
    protected T convert(Object data) {
        if (data == null) {
            return null;
        }
        Class<T> cls = getTransferClass();
        if (cls == null || cls.isInstance(data)) {
            return (T) data;
        }
        String text = data instanceof String ? (String) data : JSON.toJSONString(data);
        return JSON.parseObject(text, cls);
    }

    /** The component's data (JSON text) as a T. */
    public T convertComponentData(String data) {
        return convert(data);
    }

    /** Called when new data reached the created view. */
    protected void onDataChange() {
    }

    /** Called once the page's data for this component has been loaded. */
    public void onDataLoaded() {
    }

    /** Called after a missing template finished downloading. */
    public void onTemplateLoaded() {
        if (mHost != null && mData != null) {
            onDataChange();
        }
    }

    @Override
    public void onComponentDataChange(final Object data) {
        setData(data);
        if (mHost == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            bindData(mData);
        } else {
            Handler_.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    bindData(mData);
                }
            });
        }
    }

    @Override
    public void onComponentVisibleChange(final boolean visible) {
        mVisible = visible;
        if (mHost == null) {
            return;
        }
        Runnable apply = new Runnable() {
            @Override
            public void run() {
                mHost.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            apply.run();
        } else {
            Handler_.getInstance().post(apply);
        }
    }

    public boolean isVisible() {
        return mVisible;
    }

    public void setAssociatedUIComponent(RocUIComponent component) {
        this.mAssociatedUIComponent = component;
    }

    public RocUIComponent getAssociatedUIComponent() {
        return mAssociatedUIComponent;
    }

    public void setAttachedUIComponent(RocUIComponent component) {
        this.mAttachedUIComponent = component;
    }

    /**
     * The component this one is attached to (e.g. a card delivered next to it), or null.
     */
    public RocUIComponent getAttachedUIComponent() {
        return mAttachedUIComponent;
    }

    public void setOwnerAdapter(RocBaseAdapter adapter) {
        this.mOwnerAdapter = adapter;
    }

    /**
     * Index in the adapter showing this component, -1 when it is not shown.
     */
    public int getPositionInAdapter() {
        if (mOwnerAdapter == null) {
            return -1;
        }
        return mOwnerAdapter.getComponents().indexOf(this);
    }

    /**
     * Takes this component out of the adapter showing it.
     */
    public boolean removeSelf() {
        if (mOwnerAdapter == null) {
            return false;
        }
        return mOwnerAdapter.remove(this, true);
    }

    public EventBus getEventBus() {
        return mBus;
    }

    /**
     * {@link #CELL_TYPE_HALF} for grid cells ("__grid" types), else {@link #CELL_TYPE_FULL}.
     */
    public int getCellType() {
        String type = getComponentType();
        if (type != null && type.startsWith("__grid")) {
            return CELL_TYPE_HALF;
        }
        return CELL_TYPE_FULL;
    }

    /** List view type chosen for this component; -1 until a list assigns one. */
    protected int mViewType = -1;

    public int getViewType() {
        return mViewType;
    }

    public void setViewType(int viewType) {
        this.mViewType = viewType;
    }

    /**
     * Components of one scope render the same way (same type and template), so a list may show
     * one's data in another's view. Empty when the component has no description.
     */
    public String getScope() {
        ComponentDO componentDO = mRocComponent == null ? null : mRocComponent.getComponentDO();
        if (componentDO == null) {
            return "";
        }
        StringBuilder scope = new StringBuilder();
        if (componentDO.getComponentType() != null) {
            scope.append(componentDO.getComponentType());
        }
        if (componentDO.getTemplateUrl() != null) {
            scope.append('|').append(componentDO.getTemplateUrl());
        }
        if (componentDO.getVersion() != null) {
            scope.append('|').append(componentDO.getVersion());
        }
        return scope.toString();
    }

    /**
     * The height the host view asks for in its layout params, or WRAP_CONTENT when it has none
     * (or no view yet).
     */
    public int getHeight() {
        if (mHost != null && mHost.getLayoutParams() != null) {
            return mHost.getLayoutParams().height;
        }
        return android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /**
     * Called on the component that supplies the data when a list is about to show it in the view
     * of {@code holderComponent} (a component of the same scope). Does nothing by default.
     */
    public void onBindView(RocUIComponent holderComponent) {
    }

    public String getComponentType() {
        ComponentDO componentDO = mRocComponent == null ? null : mRocComponent.getComponentDO();
        return componentDO == null ? "" : componentDO.getComponentType();
    }

    public String getComponentName() {
        return getComponentType();
    }

    public String getCompoentId() {
        ComponentDO componentDO = mRocComponent == null ? null : mRocComponent.getComponentDO();
        return componentDO == null ? "" : componentDO.getComponentId();
    }

    protected PageContext getPageContext() {
        if (mComponentContext != null) {
            return mComponentContext.getPageContext();
        }
        return mContext instanceof PageContext ? (PageContext) mContext : null;
    }

    public String getUrl() {
        PageContext pageContext = getPageContext();
        return pageContext == null ? "" : pageContext.getRenderUrl();
    }

    public String getSceneName() {
        PageContext pageContext = getPageContext();
        return pageContext == null ? "" : pageContext.getSceneName();
    }

    public String getProtocolPageId() {
        PageContext pageContext = getPageContext();
        return pageContext == null ? "" : pageContext.getProtocolPageId();
    }

    public void onCreate() {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        mDestroyed = true;
    }

    public boolean isDestroyed() {
        return mDestroyed;
    }
}
