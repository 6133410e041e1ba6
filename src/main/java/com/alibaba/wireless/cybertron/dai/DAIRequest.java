/*
 * Holds one list data model built from a data-binding description and an option map, and starts
 * loads on it. initDomainModel must run first: until then the model is null, so request does
 * nothing and getDomainModel returns null.
 */
package com.alibaba.wireless.cybertron.dai;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.cybertron.component.list.ListModelSupport;
import com.alibaba.wireless.cybertron.component.list.ListResponseData;
import com.alibaba.wireless.cybertron.utils.MtopApiBuilder;
import com.alibaba.wireless.mvvm.model.IDataLoadCallback;
import com.alibaba.wireless.mvvm.support.model.BaseModelSupport;
import com.alibaba.wireless.mvvm.support.mtop.MtopApi;

import java.util.Map;

// 业务请求
public class DAIRequest {

    private BaseModelSupport domainModel;

    public void initDomainModel(JSONObject dataBinding, Map<String, String> option) {
        domainModel = createDomainModel(dataBinding, option);
    }

    public void request(IDataLoadCallback callback) {
        if (domainModel instanceof ListModelSupport) {
            ListModelSupport modelSupport = (ListModelSupport) domainModel;
            // Loads with the model's own API map, so parameters written into getApi() beforehand
            // go out with this request.
            modelSupport.load(callback, modelSupport.getApi());
        }
    }

    /**
     * MtopApiBuilder turns the binding and options into the API description. Responses are decoded
     * as ListResponseData, and the ListModelSupport wrapper is the type that request and
     * getDomainModel test for.
     */
    private BaseModelSupport createDomainModel(JSONObject dataBinding, Map<String, String> option) {
        MtopApi apiObj = MtopApiBuilder.build(dataBinding, option);
        apiObj.responseClass = ListResponseData.class;
        return new ListModelSupport(apiObj);
    }

    public ListModelSupport getDomainModel() {
        if (domainModel instanceof ListModelSupport) {
            return (ListModelSupport) domainModel;
        }
        return null;
    }
}
