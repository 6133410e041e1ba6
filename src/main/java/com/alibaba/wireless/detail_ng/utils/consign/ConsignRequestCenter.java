/*
 * Sends three mtop requests keyed by an offer id, the first also by a seller id, through the
 * shared NetService. Each method builds a fresh MtopApi with its name, version and flags, then
 * wraps it in a NetRequest with the type the response is parsed into. The request runs
 * asynchronously and the method returns at once, with results arriving on the given
 * NetDataListener.
 */
package com.alibaba.wireless.detail_ng.utils.consign;

import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.mvvm.support.mtop.MtopApi;
import com.alibaba.wireless.mvvm.support.mtop.POJOResponse;
import com.alibaba.wireless.net.NetDataListener;
import com.alibaba.wireless.net.NetRequest;
import com.alibaba.wireless.net.NetService;

public class ConsignRequestCenter {

    public static void getConsignCondition(String sellerId, String offerId, NetDataListener dataListener) {
        MtopApi mtopApi = new MtopApi();
        mtopApi.API_NAME = "mtop.1688.relations.ChannelOutterService.createRelationNew";
        mtopApi.VERSION = "1.0";
        mtopApi.NEED_SESSION = false;
        mtopApi.NEED_ECODE = false;

        mtopApi.put("sellerId", sellerId);
        mtopApi.put("offerId", offerId);

        NetService service = ServiceManager.get(NetService.class);

        // The response is parsed into ConsignConditionResponse before it reaches the listener.
        NetRequest req = new NetRequest(mtopApi, ConsignConditionResponse.class);

        service.asynConnect(req, dataListener);

    }

    public static void addInConsignList(String offerId, NetDataListener dataListener) {
        MtopApi mtopApi = new MtopApi();
        mtopApi.API_NAME = "mtop.alibaba.distribute.chosen.distribute.add";
        mtopApi.VERSION = "1.0";
        mtopApi.NEED_SESSION = false;
        mtopApi.NEED_ECODE = false;

        mtopApi.put("offerId", offerId);

        NetService service = ServiceManager.get(NetService.class);

        // Parsed into AddInConsignListResponse; this call sends only the offer id.
        NetRequest req = new NetRequest(mtopApi, AddInConsignListResponse.class);

        service.asynConnect(req, dataListener);
    }

    public static void distribute(String offerId,NetDataListener dataListener){
        MtopApi mtopApi = new MtopApi();
        mtopApi.API_NAME = "mtop.alibaba.cbu.distributePlugin.redirectUrl.query";
        mtopApi.VERSION = "1.0";
        // Unlike the two calls above, this one sets both NEED_SESSION and NEED_ECODE.
        mtopApi.NEED_SESSION = true;
        mtopApi.NEED_ECODE = true;

        mtopApi.put("offerId", offerId);
        NetService service = ServiceManager.get(NetService.class);


        // Parsed into the generic POJOResponse rather than a dedicated response type.
        NetRequest req = new NetRequest(mtopApi, POJOResponse.class);

        service.asynConnect(req, dataListener);

    }
}
