/*
 * Tab-frame instance with container type "tabs". At construction it sets the isRenderData and
 * renderDynamicData options to "true". It reports loading, loaded and no-network states as
 * CommonAssembleEvent posts on the PageContext EventBus and logs remote errors. Loaded is posted
 * after every successful request. onDestroy releases only the renderer.
 */
package com.alibaba.wireless.cybertron.container;

import android.content.Context;

import com.alibaba.wireless.cybertron.CTSDKInstance;
import com.alibaba.wireless.cybertron.common.CTErrorCode;
import com.alibaba.wireless.cybertron.log.CTRemoteLog;
import com.alibaba.wireless.cybertron.model.LayoutProtocolDO;
import com.alibaba.wireless.roc.component.page.PageContext;
import com.alibaba.wireless.roc.model.PageConfigDO;
import com.alibaba.wireless.roc.render.IPageRenderListener;
import com.taobao.uikit.feature.event.CommonAssembleEvent;

import de.greenrobot.event.EventBus;

import java.util.Map;

/**
 * Tab Frame SDKInstance
 */
public class TabSDKInstance extends CTSDKInstance implements IPageRenderListener {

    /**
     * Only set from a PageContext context; with no setter, any other context leaves event posting
     * off for good.
     */
    private EventBus mBus;

    public TabSDKInstance(Context context) {
        super(context);
        this.mContainerType = "tabs";

        if(context instanceof  PageContext) {
            mBus = ((PageContext) context).getEventBus();
        }

        // Written into mOptions at construction, before any render call.
        mOptions.put("isRenderData", "true");
        mOptions.put("renderDynamicData", "true");
    }

    @Override
    public PageConfigDO getOldPageDO() {
        return null;
    }

    @Override
    public void onRefreshPage() {

    }

    @Override
    public void onRenderPage(PageConfigDO pageDO) {

    }

    @Override
    public void onRenderCompleted() {

    }

    @Override
    public void renderByUrl(final String pageName, final String url, final Map<String, String> options, final Object jsonInitData) {

        super.renderByUrl(pageName, url, options, jsonInitData);
    }

    @Override
    protected void requestStartImpl() {
        super.requestStartImpl();
        // As for pages, loading shows only before the first layout protocol arrives.
        if(this.getLayoutProtocolDo() == null) {
            onLoading();
        }
    }

    @Override
    protected boolean requestSuccessImpl(LayoutProtocolDO layoutProtocolDO) {
        boolean b = super.requestSuccessImpl(layoutProtocolDO);
        // Unlike PageSDKInstance there is no list-component check; any success posts loaded.
        if(b) {
            onLoaded();
        }
        return b;

    }

    @Override
    protected void requestFailImpl() {
        super.requestFailImpl();
        onNoNet();
    }

    public void onNoData() {
        if(mBus != null) {
            mBus.post(new CommonAssembleEvent(CommonAssembleEvent.Action.NO_DATA));
        }

        CTRemoteLog.remoteLoge(mPageName, CTErrorCode.CT_PROTOCOL_NO_DATA.getErrorCode(), CTErrorCode.CT_PROTOCOL_NO_DATA.getErrorMsg());
    }

    public void onNoNet() {
        if(mBus != null) {
            mBus.post(new CommonAssembleEvent(CommonAssembleEvent.Action.NO_NET));
        }

        CTRemoteLog.remoteLoge(mPageName, CTErrorCode.CT_PROTOCOL_NO_NET.getErrorCode(), CTErrorCode.CT_PROTOCOL_NO_NET.getErrorMsg());
    }

    public void onLoading() {
        if(mBus != null) {
            // Always the plain LOADING event; the useLoadingIcon option is not consulted here.
            mBus.post(new CommonAssembleEvent(CommonAssembleEvent.Action.LOADING));
        }
    }

    public void onLoaded() {
        if(mBus != null) {
            mBus.post(new CommonAssembleEvent(CommonAssembleEvent.Action.ON_DATA_LOAD));
        }
    }

    /**
     * Overrides without calling super, so only the renderer is destroyed. Clearing the field makes
     * a second call find null and do nothing.
     */
    @Override
    public void onDestroy() {
        if(renderer != null) {
            renderer.destroy();
        }
        renderer = null;
    }
}
