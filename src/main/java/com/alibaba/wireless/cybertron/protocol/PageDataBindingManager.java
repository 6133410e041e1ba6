/*
 * Binds page data for a page whose protocol names a data binding. It builds an mtop request from
 * that binding and fetches it asynchronously through the NetService. It then takes the "data"
 * field of the JSON reply and hands it to each wrapped component, either whole or narrowed by that
 * component's xpath. When the protocol has no binding, the base class's binding runs instead. Once
 * the components are filled, a data-load event and a page-data event carrying the data as JSON
 * text are posted on the page's event bus.
 */
package com.alibaba.wireless.cybertron.protocol;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.cybertron.event.PageDataEvent;
import com.alibaba.wireless.dynamic.data.NDDataParser;
import com.alibaba.wireless.net.NetDataListener;
import com.alibaba.wireless.net.NetRequest;
import com.alibaba.wireless.net.NetResult;
import com.alibaba.wireless.net.NetService;
import com.alibaba.wireless.roc.binding.DataBindingManager;
import com.alibaba.wireless.roc.component.RocUIComponent;
import com.alibaba.wireless.roc.component.page.PageComponent;
import com.alibaba.wireless.roc.model.ComponentDO;
import com.alibaba.wireless.weex.module.stream.AliWeexMtopApi;
import com.taobao.uikit.feature.event.CommonAssembleEvent;

import java.util.Iterator;
import java.util.Map;

/**
 * 页面数据绑定管理器
 *
 */
public class PageDataBindingManager extends DataBindingManager {

    public PageDataBindingManager(PageComponent rocPageComponent) {
        super(rocPageComponent);
    }

    @Override
    public void bind() {
        // The cast requires the page component given to the constructor to also implement
        // ICTPageComponent, or a ClassCastException is thrown here.
        ICTPageComponent mRocPageComponent = (ICTPageComponent)this.mRocPageComponent;
        if(!TextUtils.isEmpty(mRocPageComponent.getPageProtocol().getDataBinding())){
            bindPage(mRocPageComponent);
        }else {
            super.bind();
        }
    }

    public void bindPage(final ICTPageComponent pageComponent) {
        AliWeexMtopApi api = this.buildMtopRequest(pageComponent.getPageProtocol().getDataBinding());
        NetService netService = ServiceManager.get(NetService.class);
        // The request names Map as its result class, but only the raw byte data of the response is
        // read below.
        netService.asynConnect(new NetRequest(api, Map.class), new NetDataListener() {
            @Override
            public void onProgress(String fileName, int progress, int total) {
            }

            @Override
            public void onDataArrive(NetResult response) {
                if (response == null) {
                    return;
                }
                if (response.getBytedata() != null) {
                    try {
                        // The bytes are decoded with the platform default charset.
                        String res = new String(response.getBytedata());
                        JSONObject jsonObject = JSON.parseObject(res);
                        // The reply is unwrapped one level so only its "data" field is kept; if
                        // that yields null, pageDataLoad returns without touching any component.
                        jsonObject = JSON.parseObject(jsonObject.getString("data"));
                        pageDataLoad(pageComponent, jsonObject);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    private void pageDataLoad(ICTPageComponent pageComponent , JSONObject pageData){
        // Null or empty data stops here, before any event is posted.
        if (pageData == null || pageData.size() == 0){
            return;
        }
        Iterator<RocUIComponent> iterator = pageComponent.getAllComponents().iterator();
        while (iterator.hasNext()){
            RocUIComponent component = iterator.next();
            ComponentDO componentDO = component.mRocComponent.getComponentDO();
            // Only components whose model is a CTWrapComponentDO carry a data mapping; all others
            // are left untouched.
            if (componentDO != null && componentDO instanceof CTWrapComponentDO){
                try {
                    JSONObject dataMapping =((CTWrapComponentDO)componentDO).getDataMapping() ;
                    if (dataMapping == null){
                        continue;
                    }
                    String xPath = dataMapping.getString("xpath");
                    if (!TextUtils.isEmpty(xPath)) {
                        // With an xpath that points at a nested field, the value found there is
                        // passed as its string form; a path that finds nothing clears the
                        // component's data with null.
                        Object data = NDDataParser.getData(pageData, xPath);
                        if (data != null) {
                            component.setData(data.toString());
                        }else {
                            component.setData(null);
                        }
                    } else {
                        // Without an xpath, the component receives the whole data object as JSON
                        // text.
                        component.setData(pageData.toJSONString());
                    }
                }catch (Exception e){
                    // A component whose binding throws is removed, through the iterator, from the
                    // collection that getAllComponents returned.
                    iterator.remove();
                }
            }
        }
        // Events are posted only after every component has been visited.
        onDataLoaded(pageData);
    }

    public void onDataLoaded(JSONObject pageData) {
        // Each link of the page-context and event-bus chain is checked, so a page without one
        // skips the events silently.
        if (this.mRocPageComponent == null){
            return;
        }

        if (this.mRocPageComponent.getPageContext() == null){
            return;
        }

        if (this.mRocPageComponent.getPageContext().getEventBus() == null){
            return;
        }
        // The generic data-load event goes first, then the PageDataEvent with the data serialized
        // back to JSON.
        this.mRocPageComponent.getPageContext().getEventBus().post(new CommonAssembleEvent(CommonAssembleEvent.Action.ON_DATA_LOAD));
        this.mRocPageComponent.getPageContext().getEventBus().post(new PageDataEvent(PageDataEvent.Action.LOADED,JSON.toJSONString(pageData)));
    }
}
