/*
 * Holds static gateway calls for data shown beside an offer, currently the same-store
 * recommendation. The call fills a request object and sends it through NetService, expecting a
 * POJOResponse. On success it maps the answer's data object onto SameStoreRecommendResponseData
 * and hands the slaveOffer on. Each delivered answer leads to one call: onSucess or onFail.
 */
package com.alibaba.wireless.detail.netdata.offerdatanet;

import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.mvvm.support.mtop.POJOResponse;
import com.alibaba.wireless.net.NetDataListener;
import com.alibaba.wireless.net.NetRequest;
import com.alibaba.wireless.net.NetResult;
import com.alibaba.wireless.net.NetService;

import mtopsdk.mtop.domain.IMTOPDataObject;

/** The legacy detail page's side requests about an offer. */
public final class OfferDataFetch {

    /**
     * The class cannot be instantiated; it offers only static entry points.
     */
    private OfferDataFetch() {
    }

    /**
     * The public fields are the request parameters. This recommendation needs neither a session
     * nor an ecode.
     */
    public static class SameStoreRecommendRequest implements IMTOPDataObject {
        public String API_NAME = "mtop.1688.offer.sameStoreRecommend";
        public String VERSION = "1.0";
        public boolean NEED_ECODE = false;
        public boolean NEED_SESSION = false;
        public String offerId;
        public String sellerId;
        public String categoryId;
        public String rankSceneId;
        public String scene;
    }

    /** The seller's other offers, recommended beside this one (callback on the network thread). */
    public static void reqChtRecommemd(String offerId, String sellerId, String categoryId, String rankSceneId,
                                       String scene, final DataFetchCallBack<SameStoreRecommendResponseData.SlaveOffer> callBack) {
        SameStoreRecommendRequest request = new SameStoreRecommendRequest();
        request.offerId = offerId;
        request.sellerId = sellerId;
        request.categoryId = categoryId;
        request.rankSceneId = rankSceneId;
        request.scene = scene;
        ServiceManager.get(NetService.class).asynConnect(new NetRequest(request, POJOResponse.class), new NetDataListener() {
            @Override
            public void onDataArrive(NetResult result) {
                // A null result or a failed API leaves response null, so it takes the same path as
                // an answer with no data.
                POJOResponse response = result != null && result.isApiSuccess() ? (POJOResponse) result.getData() : null;
                if (response == null || response.getData() == null) {
                    callBack.onFail();
                    return;
                }
                // If the answer has no slaveOffer, onSucess receives null and onFail is not
                // called.
                callBack.onSucess(response.getData().toJavaObject(SameStoreRecommendResponseData.class).slaveOffer);
            }

            @Override
            public void onProgress(String desc, int progress, int total) {
            }
        });
    }
}
