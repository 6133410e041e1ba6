/*
 * Renders a page into one reusable FramePageLayout by feeding the page component's UI components
 * to a FramePageAdapter. When asyncRender is called on the main thread it parses and renders
 * inline instead of posting; from any other thread it falls back to the base class's posted path.
 * The last rendered component is kept in mPageComponent, which the refresh methods delegate to,
 * and the adapter receives the destroy, resume and pause lifecycle calls.
 */
package com.alibaba.wireless.cybertron.render;

import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.cybertron.CTSDKInstance;
import com.alibaba.wireless.cybertron.CybertronConfig;
import com.alibaba.wireless.cybertron.common.CTErrorCode;
import com.alibaba.wireless.cybertron.log.CTRemoteLog;
import com.alibaba.wireless.cybertron.model.LayoutProtocolDO;
import com.alibaba.wireless.cybertron.protocol.CTPageComponent;
import com.alibaba.wireless.cybertron.widget.FramePageAdapter;
import com.alibaba.wireless.cybertron.widget.FramePageLayout;
import com.alibaba.wireless.roc.component.RocComponent;
import com.alibaba.wireless.roc.component.page.NativePageComponent;
import com.alibaba.wireless.viewtracker.api.TrackerManager;

import java.util.ArrayList;

public class FramePageRender extends AbstractRenderer{
    private NativePageComponent mPageComponent;

    private FramePageLayout mPageLayout;
    private FramePageAdapter mPageAdapter;
    /**
     * The base class's flag is private, so the same extra-info key is read again here for the
     * inline main-thread path.
     */
    private boolean usePostFrontUI;

    public FramePageRender(LayoutProtocolDO protocol, CTSDKInstance instance) {
        super(protocol, instance);
        mPageLayout = new FramePageLayout(instance.getContext());
        mPageAdapter = new FramePageAdapter();
        if (protocol.getExtraInfo() instanceof JSONObject) {
            JSONObject extraInfo = ((JSONObject) protocol.getExtraInfo());
            usePostFrontUI = extraInfo.getBooleanValue("isAndroidUsePostFrontUI");
        }
    }

    @Override
    public void asyncRender() {
        // Comparing loopers detects whether the caller is already on the main thread, so the page
        // is built at once with no extra message hop.
        if (Looper.myLooper() == Looper.getMainLooper()){
            CybertronConfig.getCybertMonitor().onPageStartAsyncRender(SystemClock.elapsedRealtime(), protocol.getPageId(), usePostFrontUI);
            instance.getTracing().trackParseProtocol();
            final long parseProtocolStartTime = SystemClock.elapsedRealtime();
            NativePageComponent component = transferProtocol(protocol);
            final long parseProtocolEndTime = SystemClock.elapsedRealtime();
            CybertronConfig.getCybertMonitor().trackParseProtocol(protocol.getPageId(), true, parseProtocolEndTime - parseProtocolStartTime);
            // This path keeps the component only in mPageComponent through render, not in the base
            // pageComponent field.
            View view = render(component);
            if (instance.getRenderListener() != null) {
                if (view == null) {
                    instance.getRenderListener().onException(instance, CTErrorCode.CT_ERR_COMPONENT_SIZE.getErrorCode(), CTErrorCode.CT_ERR_COMPONENT_SIZE.getErrorMsg());
                    CTRemoteLog.remoteLoge(sceneName, CTErrorCode.CT_ERR_COMPONENT_SIZE.getErrorCode(), CTErrorCode.CT_ERR_COMPONENT_SIZE.getErrorMsg());
                } else {
                    instance.getRenderListener().onViewCreated(instance, view);
                    instance.getRenderListener().onRenderSuccess(instance, view.getMeasuredWidth(), view.getMeasuredHeight());
                }
            }
            TrackerManager.getInstance().commitExposureEventOnRefresh();
        }else {
            super.asyncRender();
        }
    }

    /**
     * render native page
     */
    @Override
    protected View render(NativePageComponent pageComponent){
        // The component must be a CTPageComponent, because it is cast for the adapter update.
        mPageComponent = pageComponent;
        notifyDataChange((CTPageComponent) pageComponent);
        // Returns the same layout instance on every call, so this render never produces a null
        // view and never triggers the component-size error.
        return mPageLayout;
    }

    public NativePageComponent getPageComponent() {
        return mPageComponent;
    }

    /**
     * The single adapter is reused: its previous content is destroyed, it is reattached to the
     * layout and then given the new component list.
     */
    protected void notifyDataChange(final CTPageComponent pageComponent) {
        ArrayList rocComponents = pageComponent.getUIComponents();
        if (mPageAdapter != null){
            mPageAdapter.onDestroy();
        }
        mPageLayout.setAdapter(mPageAdapter);
        mPageAdapter.setData(rocComponents);
    }

    @Override
    public void refreshComponents() {
        if (mPageComponent != null){
            mPageComponent.refreshComponent();
        }
    }

    @Override
    public void refreshComponent(final RocComponent component) {
        if (mPageComponent != null){
            mPageComponent.refreshComponent(component);
        }
    }

    @Override
    public void destroy() {
        // The base destroy releases the component held in the parent's field, and the adapter then
        // tears down the views it created.
        super.destroy();
        if (mPageAdapter != null){
            mPageAdapter.onDestroy();
        }
    }

    /**
     * Forwards the host's resume and pause to the adapter so the components it holds follow the
     * page lifecycle.
     */
    public void resume(){
        if (mPageAdapter != null){
            mPageAdapter.onResume();
        }
    }

    public void pause(){
        if (mPageAdapter != null){
            mPageAdapter.onPause();
        }
    }
}
