/*
 * Page-type instance that reports loading states as CommonAssembleEvent posts on the EventBus of a
 * PageContext. The first request posts a loading event. A successful one posts a loaded event
 * unless the layout has a CyberTList component. A failure posts NO_NET and sends a remote error
 * log. The IPageRenderListener callbacks are empty.
 */
package com.alibaba.wireless.cybertron.container;

import android.content.Context;

import com.alibaba.wireless.cybertron.CTSDKInstance;
import com.alibaba.wireless.cybertron.common.CTErrorCode;
import com.alibaba.wireless.cybertron.datasource.IRepertory;
import com.alibaba.wireless.cybertron.log.CTRemoteLog;
import com.alibaba.wireless.cybertron.model.CTComponentDO;
import com.alibaba.wireless.cybertron.model.LayoutProtocolDO;
import com.alibaba.wireless.roc.component.page.PageContext;
import com.alibaba.wireless.roc.model.PageConfigDO;
import com.alibaba.wireless.roc.render.IPageRenderListener;
import com.taobao.uikit.feature.event.CommonAssembleEvent;

import de.greenrobot.event.EventBus;

import java.util.Map;

public class PageSDKInstance extends CTSDKInstance implements IPageRenderListener {

    /**
     * Null when the context is not a PageContext, unless setmBus supplies one; each event post is
     * then skipped, while remote logging still happens.
     */
    protected EventBus mBus;

    public PageSDKInstance(Context context) {
        // Delegates with a null repertory.
        this(context, null);
    }

    public PageSDKInstance(Context context, IRepertory repertory) {
        super(context, repertory);
        this.mContainerType = "page";

        if(context instanceof  PageContext) {
            mBus = ((PageContext) context).getEventBus();
        }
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

        // Loading is posted only while no layout protocol is held yet; a request made after one is
        // present shows no loading state.
        if(this.getLayoutProtocolDo() == null) {
            onLoading();
        }
    }

    @Override
    protected boolean requestSuccessImpl(LayoutProtocolDO layoutProtocolDO) {
        // a list component signals loaded itself
        boolean hasListComponent = false;
        // The scan runs before super, so a null or empty protocol counts as having no list
        // component.
        if(layoutProtocolDO != null && layoutProtocolDO.getComponents() != null && !layoutProtocolDO.getComponents().isEmpty()) {
            for(CTComponentDO component : layoutProtocolDO.getComponents()) {
                if ("CyberTList".equals(component.getComponentType())) {
                    hasListComponent = true;
                    break;
                }
            }
        }
        boolean b = super.requestSuccessImpl(layoutProtocolDO);
        // Failure from super posts nothing here. A list component leaves the loaded event to that
        // component.
        if(b && !hasListComponent) {
            onLoaded();
        }
        return b;

    }

    @Override
    protected void requestFailImpl() {
        super.requestFailImpl();
        onNoNet();

    }

    /**
     * Posts NO_DATA and logs CT_PROTOCOL_NO_DATA under mPageName.
     */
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
            // The useLoadingIcon option value travels with the event, and only when a renderer
            // exists; otherwise a plain LOADING event is posted.
            if(mOptions.get("useLoadingIcon") != null && renderer != null) {
                mBus.post(new CommonAssembleEvent(CommonAssembleEvent.Action.LOADING_ICON, mOptions.get("useLoadingIcon")));
            } else {
                mBus.post(new CommonAssembleEvent(CommonAssembleEvent.Action.LOADING));
            }
        }
    }

    public void onLoaded() {
        if(mBus != null) {
            mBus.post(new CommonAssembleEvent(CommonAssembleEvent.Action.ON_DATA_LOAD));
        }
    }

    /**
     * Replaces the bus taken from the context, including with null, which turns event posting off.
     */
    public void setmBus(EventBus mBus) {
        this.mBus = mBus;
    }
}
