/*
 * Sends the live SDK's network requests through Mtop. A NetRequest becomes an MtopRequest wrapped
 * in an MtopBusiness, receives optional settings from enrichBusiness, and is then either started
 * asynchronously with a listener or run synchronously. Each MtopResponse is copied into a
 * NetResponse. On success the BaseOutDo is converted to NetBaseOutDo through a JSON round trip.
 * INetDataObject requests are first converted into a NetRequest with NetUtils.
 */
package com.taobao.taolive.sdk.message;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.MtopBusiness;
import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.taobao.taolive.message_sdk.adapter.INetDataObject;
import com.taobao.taolive.message_sdk.adapter.INetworkAdapter;
import com.taobao.taolive.message_sdk.adapter.INetworkListener;
import com.taobao.taolive.message_sdk.adapter.NetBaseOutDo;
import com.taobao.taolive.message_sdk.adapter.NetRequest;
import com.taobao.taolive.message_sdk.adapter.NetResponse;
import com.taobao.taolive.message_sdk.adapter.NetUtils;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

public class MtopNetworkAdapter implements INetworkAdapter {
    @Override
    public void request(NetRequest request, final INetworkListener listener) {

        // Each of the three outcomes is relayed only when listener is non-null. The system-error
        // path passes null as the context, while success and error pass requestContext through.
        MtopBusiness mtopBusiness  = RemoteBusiness.build(buildMtopRequest(request)).registerListener(new IRemoteBaseListener() {
            @Override
            public void onSystemError(int requestType, MtopResponse mtopResponse, Object requestContext) {
                if(listener != null) {
                    listener.onSystemError(requestType, buildResponse(mtopResponse), null);
                }
            }

            @SuppressWarnings("rawtypes")
            @Override
            public void onSuccess(int requestType, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object requestContext) {
                if(listener != null) {
                    listener.onSuccess(requestType, buildResponse(mtopResponse), buildBaseDo(baseOutDo), requestContext);
                }
            }

            @Override
            public void onError(int requestType, MtopResponse mtopResponse, Object requestContext) {
                if(listener != null) {
                     listener.onError(requestType, buildResponse(mtopResponse), requestContext);
                }
            }
        });
        enrichBusiness(request, mtopBusiness);
        // Settings from enrichBusiness are applied before startRequest sends the request.
        mtopBusiness.startRequest();
    }

    private NetBaseOutDo buildBaseDo(BaseOutDo baseOutDo) {
        if(baseOutDo != null) {
            // Serializes the Mtop output object and parses it back as NetBaseOutDo, so only fields
            // whose JSON names match are carried over. A null input or an empty JSON string gives
            // null.
            String strBaseDo = JSON.toJSONString(baseOutDo);
            if(!TextUtils.isEmpty(strBaseDo)) {
                return JSON.parseObject(strBaseDo, NetBaseOutDo.class);
            }
        }
        return null;
    }

    @Override
    public NetResponse request(NetRequest request) {
        MtopBusiness mtopBusiness  = RemoteBusiness.build(buildMtopRequest(request));
        enrichBusiness(request, mtopBusiness);
        // Runs the request synchronously on the calling thread. A null response yields null rather
        // than an empty NetResponse.
        MtopResponse mtopResponse = mtopBusiness.syncRequest();
        if(mtopResponse != null) {
            return buildResponse(mtopResponse);
        }
        return null;
    }

    private void enrichBusiness(NetRequest netRequest, MtopBusiness mtopBusiness) {
        if(netRequest.isUseWua()) {
            mtopBusiness.useWua();
        }
        if(netRequest.isPost()) {
            mtopBusiness.reqMethod(MethodEnum.POST);
        }
        // The literal "-1" is replaced by 59. Any other value is set only when it is non-empty and
        // all digits, so "123" is used, while null, "" or "12a" leave the business id unset.
        if(!TextUtils.equals("-1", netRequest.getBizId())) {
            String bizId = netRequest.getBizId();
            if(!TextUtils.isEmpty(bizId) && TextUtils.isDigitsOnly(bizId)) {
                mtopBusiness.setBizId(bizId);
            }
        } else {
            mtopBusiness.setBizId(String.valueOf(59));
        }
        if(!TextUtils.isEmpty(netRequest.getTtid())) {
            mtopBusiness.ttid(netRequest.getTtid());
        }
        // Headers and context are applied only when non-null; otherwise the MtopBusiness setter is
        // not called.
        if(netRequest.getRequestHeaders() != null) {
            mtopBusiness.headers(netRequest.getRequestHeaders());
        }
        if(netRequest.getRequestContext() != null) {
            mtopBusiness.reqContext(netRequest.getRequestContext());
        }
        if(netRequest.getRequestHeaders() != null) {
            mtopBusiness.headers(netRequest.getRequestHeaders());
        }
    }

    @Override
    public void request(INetDataObject object, INetworkListener listener) {
        NetRequest netRequest = buildRequest(object);
        // buildRequest gives null for a null object, and the request is sent only for a non-null
        // object. A null object therefore produces no request and no listener callback.
        if(object != null) {
            request(netRequest, listener);
        }

    }

    @Override
    public NetRequest buildRequest(INetDataObject object) {
        if(object != null) {
            return NetUtils.convertToNetRequest(object);
        }
        return null;
    }

    private NetResponse buildResponse(MtopResponse response) {
        // response must be non-null because its getters are called directly. The numeric response
        // code is stored as its decimal string, so 200 becomes "200".
        NetResponse netResponse = new NetResponse();
        netResponse.setApi(response.getApi());
        netResponse.setV(response.getV());
        netResponse.setRetCode(response.getRetCode());
        netResponse.setRetMsg(response.getRetMsg());
        netResponse.setDataJsonObject(response.getDataJsonObject());
        netResponse.setHeaderFields(response.getHeaderFields());
        netResponse.setBytedata(response.getBytedata());
        netResponse.setResponseCode(String.valueOf(response.getResponseCode()));
        return netResponse;
    }

    private MtopRequest buildMtopRequest(NetRequest request) {
        MtopRequest mtopRequest = new MtopRequest();
        mtopRequest.setApiName(request.getApiName());
        mtopRequest.setNeedEcode(request.isNeedEcode());
        mtopRequest.setNeedSession(request.isNeedSession());
        mtopRequest.setVersion(request.getVersion());
        mtopRequest.setData(request.getData());
        // dataParams is a field assigned directly rather than through a setter, so the same object
        // is shared with the NetRequest.
        mtopRequest.dataParams = request.getDataParams();
        return mtopRequest;
    }
}
