package com.alibaba.wireless.cybertron.render;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.lite.R;
import com.alibaba.wireless.cybertron.CTSDKInstance;
import com.alibaba.wireless.cybertron.component.list.NestedLinearLayoutManager;
import com.alibaba.wireless.cybertron.component.list.NestedRecyclerView;
import com.alibaba.wireless.cybertron.component.list.StaggeredItemAdapter;
import com.alibaba.wireless.cybertron.component.tab.CTTabBaseComponent;
import com.alibaba.wireless.cybertron.model.LayoutProtocolDO;
import com.alibaba.wireless.cybertron.protocol.ICTPageComponent;
import com.alibaba.wireless.roc.component.RocComponent;
import com.alibaba.wireless.roc.component.RocUIComponent;
import com.alibaba.wireless.roc.component.page.NativePageComponent;
import com.alibaba.wireless.roc.mvvm.list.RocBaseAdapter;
import com.alibaba.wireless.roc.mvvm.list.decoration.CTItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * Renders a whole page: the main components in a vertical list, and the components whose
 * layoutType places them at the top, at the bottom or floating over the list in their own
 * containers.
 *
 * The host view is inflated from getHostLayoutId() when a subclass gives one; its list is the
 * RecyclerView with id cybertron_recyclerView and its bottom container the view with id
 * cybertron_bottom. Containers the host lacks are created here and added to it. Without a host
 * layout, a FrameLayout holds a NestedRecyclerView (id cybertron_recyclerView) with the top
 * container above, the bottom container below and the float container over it.
 */
public class PageRenderer extends AbstractRenderer {

    protected ViewGroup mRenderContainer;
    protected RecyclerView mRecyclerView;
    protected ViewGroup mTopContainer;
    protected ViewGroup mBottomContainer;
    protected ViewGroup mFloatContainer;
    protected RocBaseAdapter mAdapter;
    protected NativePageComponent mPageComponent;

    public PageRenderer(LayoutProtocolDO layoutProtocol, CTSDKInstance instance) {
        super(layoutProtocol, instance);
        Context context = instance.getContext();
        int hostLayoutId = getHostLayoutId();
        if (hostLayoutId != 0) {
            // Inflated without a parent, so the root keeps no layout params from the XML.
            mRenderContainer = (ViewGroup) LayoutInflater.from(context).inflate(hostLayoutId, null);
            View list = mRenderContainer.findViewById(R.id.cybertron_recyclerView);
            if (list instanceof RecyclerView) {
                mRecyclerView = (RecyclerView) list;
            }
            View bottom = mRenderContainer.findViewById(R.id.cybertron_bottom);
            if (bottom instanceof ViewGroup) {
                mBottomContainer = (ViewGroup) bottom;
            }
        } else {
            mRenderContainer = new FrameLayout(context);
            mRenderContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (mRecyclerView == null) {
            mRecyclerView = new NestedRecyclerView(context);
            mRecyclerView.setId(R.id.cybertron_recyclerView);
            addToHost(mRecyclerView, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.NO_GRAVITY, -1);
        }
        if (mTopContainer == null) {
            mTopContainer = newContainer(context, LinearLayout.VERTICAL);
            addToHost(mTopContainer, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP, 0);
        }
        if (mBottomContainer == null) {
            mBottomContainer = newContainer(context, LinearLayout.VERTICAL);
            addToHost(mBottomContainer, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM, -1);
        }
        if (mFloatContainer == null) {
            mFloatContainer = new FrameLayout(context);
            addToHost(mFloatContainer, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END, -1);
        }

        mAdapter = new StaggeredItemAdapter(instance.getTracing() != null && instance.getTracing().getSpan() != null
                ? instance.getTracing().getSpan().context() : null);
        mRecyclerView.setLayoutManager(new NestedLinearLayoutManager(context));
        mRecyclerView.addItemDecoration(new CTItemDecoration(context));
        mRecyclerView.setAdapter(mAdapter);
    }

    private static ViewGroup newContainer(Context context, int orientation) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(orientation);
        return layout;
    }

    /**
     * Adds a created view to the host: in a FrameLayout with the given gravity, in a LinearLayout
     * at the index (-1 for the end) with full width.
     */
    private void addToHost(View view, int height, int gravity, int index) {
        ViewGroup.LayoutParams lp;
        if (mRenderContainer instanceof FrameLayout) {
            FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
                    view instanceof FrameLayout ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT, height);
            flp.gravity = gravity;
            lp = flp;
        } else {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    height == ViewGroup.LayoutParams.MATCH_PARENT ? ViewGroup.LayoutParams.WRAP_CONTENT : height);
        }
        if (index < 0 || index > mRenderContainer.getChildCount()) {
            mRenderContainer.addView(view, lp);
        } else {
            mRenderContainer.addView(view, index, lp);
        }
    }

    /**
     * 0 means no host layout: the host is built in code.
     */
    protected int getHostLayoutId() {
        return 0;
    }

    @Override
    protected View render(NativePageComponent pageComponent) {
        mPageComponent = pageComponent;
        if (pageComponent == null) {
            return null;
        }
        if (pageComponent instanceof ICTPageComponent) {
            notifyDataChange((ICTPageComponent) pageComponent);
        } else {
            setListData(pageComponent.getUIComponents());
        }
        return mRenderContainer;
    }

    /**
     * Fills the top, bottom and float containers, then gives the main components to the list.
     * Tab components get the root fragment before the adapter binds them.
     */
    protected void notifyDataChange(ICTPageComponent page) {
        if (page == null) {
            return;
        }
        renderTopView(page.getTopComponents());
        renderBottomView(page.getBottomComponents());
        renderFloatView(page.getFloatComponents());
        ArrayList<RocUIComponent> uiComponents = page instanceof NativePageComponent
                ? ((NativePageComponent) page).getUIComponents() : null;
        setListData(uiComponents);
    }

    private void setListData(List<RocUIComponent> uiComponents) {
        if (uiComponents != null) {
            for (RocUIComponent component : uiComponents) {
                if (component instanceof CTTabBaseComponent) {
                    ((CTTabBaseComponent) component).setParentFragment(instance.getRootFragment());
                }
            }
        }
        mAdapter.setData(uiComponents == null ? new ArrayList<RocUIComponent>() : uiComponents);
        initRecyclerView();
    }

    /**
     * Hook that runs after each list update.
     */
    protected void initRecyclerView() {
    }

    protected void renderTopView(List<? extends RocUIComponent> components) {
        fillContainer(mTopContainer, components);
    }

    protected void renderBottomView(List<? extends RocUIComponent> components) {
        fillContainer(mBottomContainer, components);
    }

    protected void renderFloatView(List<? extends RocUIComponent> components) {
        fillContainer(mFloatContainer, components);
    }

    /**
     * Replaces the container's views by the components' views, in order. A null or empty list
     * leaves the container as it is.
     */
    protected void fillContainer(ViewGroup container, List<? extends RocUIComponent> components) {
        if (container == null || components == null || components.isEmpty()) {
            return;
        }
        container.removeAllViews();
        for (RocUIComponent component : components) {
            if (component == null) {
                continue;
            }
            component.setUsing(true);
            View view = component.getView();
            if (view == null) {
                continue;
            }
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view);
            component.attachComponent(component);
            component.flushView();
        }
        container.setVisibility(View.VISIBLE);
    }

    @Override
    protected void refresh() {
        super.refresh();
        if (mPageComponent != null) {
            mPageComponent.setPageData(instance.getJsonInitData());
            mPageComponent.refreshPage();
            if (instance.getRenderListener() != null) {
                instance.getRenderListener().onRefreshSuccess(instance, mRenderContainer.getMeasuredWidth(),
                        mRenderContainer.getMeasuredHeight());
            }
        }
    }

    @Override
    public void refreshComponents() {
        if (mPageComponent != null) {
            mPageComponent.refreshComponent();
        }
    }

    @Override
    public void refreshComponent(RocComponent component) {
        if (mPageComponent != null) {
            mPageComponent.refreshComponent(component);
        }
    }

    @Override
    public boolean removeBottomFixedComponent(RocUIComponent component) {
        if (component == null || mBottomContainer == null) {
            return false;
        }
        View view = component.hasView() ? component.getView() : null;
        if (view != null && view.getParent() == mBottomContainer) {
            mBottomContainer.removeView(view);
            if (mBottomContainer.getChildCount() == 0) {
                mBottomContainer.setVisibility(View.GONE);
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean removeComponent(RocUIComponent component) {
        if (mAdapter != null && mAdapter.remove(component)) {
            return true;
        }
        return removeBottomFixedComponent(component);
    }

    public RocBaseAdapter getAdapter() {
        return mAdapter;
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public ViewGroup getRenderContainer() {
        return mRenderContainer;
    }

    /**
     * Every component of the last rendered page (top, list, bottom, float); empty before a render.
     */
    public List<RocUIComponent> getAllComponents() {
        if (mPageComponent == null) {
            return new ArrayList<>();
        }
        List<RocUIComponent> all = mPageComponent.getAllComponents();
        return all == null ? new ArrayList<RocUIComponent>() : all;
    }

    @Override
    public void destroy() {
        super.destroy();
        if (mAdapter != null) {
            mAdapter.onDestroy();
        }
        // The base class already destroyed pageComponent when the high-priority path stored it.
        if (mPageComponent != null && mPageComponent != pageComponent) {
            mPageComponent.onDestroy();
        }
    }
}
