/*
 * Binds data held locally on a LocalPageComponent instead of fetching data for the page. Each
 * wrapped component either receives the whole page data object or, when its own binding declares
 * apiType "mtop", starts its own mtop request. Afterwards the same data-load and page-data events
 * as the remote binder are posted on the page's event bus.
 */
package com.alibaba.wireless.cybertron.protocol.local;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.cybertron.event.PageDataEvent;
import com.alibaba.wireless.cybertron.protocol.CTPageComponent;
import com.alibaba.wireless.cybertron.protocol.CTWrapComponentDO;
import com.alibaba.wireless.roc.binding.DataBindingManager;
import com.alibaba.wireless.roc.component.RocUIComponent;
import com.alibaba.wireless.roc.component.page.PageComponent;
import com.alibaba.wireless.roc.model.ComponentDO;
import com.taobao.uikit.feature.event.CommonAssembleEvent;

import java.util.Iterator;

public class PageLocalDataBindingManager extends DataBindingManager {

    public PageLocalDataBindingManager(PageComponent rocPageComponent) {
        super(rocPageComponent);
    }

    @Override
    public void bind() {
        // The cast requires a LocalPageComponent; without page data, bind does nothing and posts
        // no events.
        LocalPageComponent localPageComponent = (LocalPageComponent)this.mRocPageComponent;
        if (localPageComponent != null  && localPageComponent.getPageData() != null) {
            pageDataLoad(localPageComponent,localPageComponent.getPageData());
        }
    }

    private void pageDataLoad(CTPageComponent pageComponent , Object pageData){
        if (pageData == null){
            return;
        }
        Iterator iterator = pageComponent.getUIComponents().iterator();
        while (iterator.hasNext()){
            RocUIComponent component = (RocUIComponent) iterator.next();
            ComponentDO componentDO = component.mRocComponent.getComponentDO();
            if (componentDO != null && componentDO instanceof CTWrapComponentDO){
                try {
                    // Each component's binding string is parsed as JSON here, and a parse error
                    // falls into the catch below.
                    JSONObject dataBinding = JSON.parseObject( ((CTWrapComponentDO)componentDO).getDataBinding());
                    if (dataBinding != null && "mtop".equals(dataBinding.getString("apiType"))){
                        // Components bound to mtop are filled by their own request through the
                        // base class's sendRequest, not by the local data.
                        sendRequest(this.buildMtopRequest(component.mRocComponent),component.mRocComponent);
                    }else {
                        // Other components receive the page data object itself, not a JSON string.
                        component.setData(pageData);
                    }
                }catch (Exception e){
                    // A component whose binding fails is removed from the UI component collection
                    // through the iterator.
                    iterator.remove();
                }
            }
        }
        // Events are posted even when some components were removed or are still waiting on their
        // own requests.
        onDataLoaded(pageData);
    }

    public void onDataLoaded(Object pageData) {
        if (this.mRocPageComponent == null){
            return;
        }

        if (this.mRocPageComponent.getPageContext() == null){
            return;
        }

        if (this.mRocPageComponent.getPageContext().getEventBus() == null){
            return;
        }
        this.mRocPageComponent.getPageContext().getEventBus().post(new CommonAssembleEvent(CommonAssembleEvent.Action.ON_DATA_LOAD));
        this.mRocPageComponent.getPageContext().getEventBus().post(new PageDataEvent(PageDataEvent.Action.LOADED,JSON.toJSONString(pageData)));
    }

}
