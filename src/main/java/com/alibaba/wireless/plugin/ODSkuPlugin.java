/*
 * Plugin registered under "chatSku" with global scope. It serves SKU data to a page and sends chat
 * cards once a selection is finished. Before the actions run, the hosting code supplies the offer
 * detail data, auto-show flag and bucket id through the setters. The "skuData" action packs these,
 * with the current user's id, into one JSON result. "skuSelectFinished" hands two card requests,
 * one for each side of the chat, to NetService.asynConnect and then answers the caller with
 * "close".
 */
package com.alibaba.wireless.plugin;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.tboot.plugin.IPlugin;
import com.alibaba.tboot.plugin.PluginScope;
import com.alibaba.tboot.plugin.anno.Action;
import com.alibaba.tboot.plugin.anno.CallbackParam;
import com.alibaba.tboot.plugin.anno.Param;
import com.alibaba.tboot.plugin.domain.IPluginCallback;
import com.alibaba.tboot.plugin.util.PluginCallBackUtil;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.detail_dx.model.DXOfferDetailData;
import com.alibaba.wireless.mvvm.support.mtop.MtopApi;
import com.alibaba.wireless.mvvm.support.mtop.MtopResponseData;
import com.alibaba.wireless.net.NetDataListener;
import com.alibaba.wireless.net.NetRequest;
import com.alibaba.wireless.net.NetResult;
import com.alibaba.wireless.net.NetService;
import com.alibaba.wireless.user.AliMemberHelper;

public class ODSkuPlugin implements IPlugin {
    public static final String NAME = "chatSku";
    // 关闭窗口
    private static final String TYPE_CLOSE = "close";
    /**
     * Set through setOfferDetailData and read by both actions.
     */
    private DXOfferDetailData mOfferDetailData;
    /**
     * Cleared by skuData after it is reported, so only the first skuData call after
     * setAutoShow(true) sees true.
     */
    private boolean mAutoShow;
    private int mBucketId;

    @Override
    public String getPluginName() {
        return NAME;
    }

    @Override
    public PluginScope getPluginScope() {
        return PluginScope.PLUGIN_SCOPE_GLOBAL;
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {

    }

    @Action(action = "skuData")
    public void skuData(@CallbackParam IPluginCallback callback) {
        // With no offer data set yet, the caller still gets a success, just with no payload.
        if (mOfferDetailData == null) {
            PluginCallBackUtil.callSuccess(callback);
        } else {
            JSONObject result = new JSONObject();
            JSONObject skuInfo = new JSONObject();
            JSONObject offerModel = new JSONObject();
            // orderParamModel is added only when present; the other offer fields are read straight
            // from the temp model.
            if (mOfferDetailData.getOrderParamModel() != null) {
                offerModel.put("orderParamModel", mOfferDetailData.getOrderParamModel().getOrderParam());
            }
            offerModel.put("offerSkuModel", mOfferDetailData.getSkuModel());
            offerModel.put("baseDataModel", mOfferDetailData.getTempModel());
            skuInfo.put("offerModel", offerModel);
            result.put("skuInfo", skuInfo);
            // Result shape: skuInfo.offerModel holds orderParamModel, offerSkuModel and
            // baseDataModel. Beside it sit flat fields: is_auto_show, bucket_id, buyer_id (the
            // current user), and the offer's title, id, picture and seller id.
            result.put("is_auto_show", mAutoShow);
            result.put("bucket_id", mBucketId);
            result.put("buyer_id", AliMemberHelper.getService().getUserId());
            result.put("offerTitle", mOfferDetailData.getTempModel().getOfferTitle());
            result.put("offerId", mOfferDetailData.getTempModel().getOfferId());
            result.put("offerPicUrl", mOfferDetailData.getTempModel().getDefaultOfferImg());
            result.put("seller_id", mOfferDetailData.getTempModel().getSellerUserId());
            PluginCallBackUtil.callSuccess(callback, result);
            // 自动弹出只触发一次
            if (mAutoShow) {
                mAutoShow = false;
            }
        }
    }

    @Action(action = "skuSelectFinished")
    public void skuSelectFinished(@Param("params") JSONObject params, @CallbackParam IPluginCallback callback) {

        // Order matters. sendH5Card writes viewer "supplier" into params itself; sendH5CardTemp
        // then works on a copy set to viewer "buyer", so the first request's template data is left
        // as it was.
        sendH5Card(params);
        sendH5CardTemp(params);
        // The callback is answered once both requests are handed to asynConnect; the listeners
        // pass nothing back to the caller.
        PluginCallBackUtil.callSuccess(callback, TYPE_CLOSE);
    }

    public void setOfferDetailData(DXOfferDetailData offerDetailData) {
        mOfferDetailData = offerDetailData;
    }

    public void setAutoShow(boolean autoShow) {
        mAutoShow = autoShow;
    }

    public void setBucketId(int bucketId) {
        mBucketId = bucketId;
    }

    /**
     * 发送会话卡片
     */
    private void sendH5Card(JSONObject params) {
        MtopApi api = new MtopApi();
        api.API_NAME = "mtop.taobao.widgetService.getJsonComponent";
        api.VERSION = "1.0";
        api.put("cid", "mboxFnService:mboxFnService");
        api.put("methodName", "execute");
        JSONObject fnComponent = new JSONObject();
        fnComponent.put("fnComponentId", "sendCard");

        JSONObject fnComponentParam = new JSONObject();
        fnComponentParam.put("bizName", "cbu_im_gyp_ksxp_h5");
        // This card goes from the current user to the offer's seller, using params'
        // quickPurchaseCardId as its template id.
        fnComponentParam.put("receiverLoginId", mOfferDetailData.getTempModel().getSellerLoginId());
        fnComponentParam.put("senderLoginId", AliMemberHelper.getService().getLoginId());
        fnComponentParam.put("templateId", params.getString("quickPurchaseCardId"));
        // Changes the caller's params object, which is then sent as templateData.
        params.put("viewer", "supplier");
        fnComponentParam.put("templateData", params);

        fnComponent.put("fnComponentParam", fnComponentParam);
        api.put("params", fnComponent);
        NetRequest request = new NetRequest(api, MtopResponseData.class);
        NetService service = ServiceManager.get(NetService.class);
        service.asynConnect(request, new NetDataListener(){
            @Override
            public void onProgress(String desc, int progress, int total) {
            }
            @Override
            public void onDataArrive(NetResult netResult) {
                // The response is only cast; success or failure has no further effect.
                if(netResult != null && netResult.isSuccess() && netResult.getData() != null) {
                    MtopResponseData responseData = (MtopResponseData) netResult.getData();
                }
            }
        });
    }

    private void sendH5CardTemp(JSONObject tempParams) {
        MtopApi api = new MtopApi();
        api.API_NAME = "mtop.taobao.widgetService.getJsonComponent";
        api.VERSION = "1.0";
        api.put("cid", "mboxFnService:mboxFnService");
        api.put("methodName", "execute");
        JSONObject fnComponent = new JSONObject();
        fnComponent.put("fnComponentId", "sendCard");

        JSONObject fnComponentParam = new JSONObject();
        fnComponentParam.put("bizName", "cbu_im_gyp_ksxp_h5");
        // Sender and receiver are swapped relative to sendH5Card: this card goes from the seller's
        // login id to the current user.
        fnComponentParam.put("receiverLoginId", AliMemberHelper.getService().getLoginId());
        fnComponentParam.put("senderLoginId", mOfferDetailData.getTempModel().getSellerLoginId());
        fnComponentParam.put("templateId", tempParams.getString("quickPurchaseCardId"));
        // A shallow copy of the map, so setting viewer to "buyer" does not overwrite the
        // "supplier" value already in tempParams.
        JSONObject tempData = (JSONObject) tempParams.clone();
        tempData.put("viewer", "buyer");
        fnComponentParam.put("templateData", tempData);

        fnComponent.put("fnComponentParam", fnComponentParam);
        api.put("params", fnComponent);
        NetRequest request = new NetRequest(api, MtopResponseData.class);
        NetService service = ServiceManager.get(NetService.class);
        service.asynConnect(request, new NetDataListener(){
            @Override
            public void onProgress(String desc, int progress, int total) {
            }
            @Override
            public void onDataArrive(NetResult netResult) {
                if(netResult != null && netResult.isSuccess() && netResult.getData() != null) {
                    MtopResponseData responseData = (MtopResponseData) netResult.getData();
                }
            }
        });
    }
}
