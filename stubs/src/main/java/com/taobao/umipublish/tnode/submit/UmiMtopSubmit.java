// Stand-in for the Umi publisher SDK: sends one gateway request (API, version, JSON parameters) and
// answers through the remote listener.
package com.taobao.umipublish.tnode.submit;

import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.MtopBusiness;

import mtopsdk.mtop.domain.MtopRequest;

public class UmiMtopSubmit {
    public static void submit(String api, String version, String params, IRemoteBaseListener listener) {
        MtopRequest request = new MtopRequest();
        request.setApiName(api);
        request.setVersion(version);
        request.setData(params);
        MtopBusiness.build(request).registerListener(listener).startRequest();
    }
}
