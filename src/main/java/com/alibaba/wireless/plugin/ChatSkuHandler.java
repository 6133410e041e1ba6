/*
 * Serves the skuData action to a chat web page from the offer data last stored in
 * ChatSkuInfoManager. Each call first copies the manager's offer data, bucket id and auto-show
 * flag into fields. For skuData it answers with the SKU model, the order parameters and offer,
 * buyer and seller details, or fails with an empty message when no offer data was stored.
 */
package com.alibaba.wireless.plugin;

import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.detail_dx.model.DXOfferDetailData;
import com.alibaba.wireless.user.AliMemberHelper;
import com.alibaba.wireless.windvane.jsapi.BaseAliWvApiPlugin;
import com.alibaba.wireless.windvane.jsapi.JSAPIUtil;

import java.util.HashMap;
import java.util.Map;

public class ChatSkuHandler extends BaseAliWvApiPlugin {

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        // Returns false when the base plugin rejects the call.
        if(super.execute(action, params, callback)== false){
            return false;
        }
        this.callback = callback;
        JSON.parseObject(params);
        mOfferDetailData = ChatSkuInfoManager.getInstance().getOfferDetailData();
        mBucketId = ChatSkuInfoManager.getInstance().getBucketId();
        mAutoShow = ChatSkuInfoManager.getInstance().isAutoShow();
        if("skuData".equals(action)){
            if(mOfferDetailData  == null){
                JSAPIUtil.callbackfail(callback,"");
            }else {
                Map<String, Object> map = new HashMap<>();
                JSONObject skuInfoObject = new JSONObject();
                JSONObject offerModelObject = new JSONObject();
                // orderParamModel is included only when the offer has one; the SKU model and base
                // model are put even when null.
                if(mOfferDetailData.getOrderParamModel() != null){
                    offerModelObject.put("orderParamModel",mOfferDetailData.getOrderParamModel().getOrderParam());
                }
                offerModelObject.put("offerSkuModel",mOfferDetailData.getSkuModel());
                offerModelObject.put("baseDataModel",mOfferDetailData.getTempModel());
                skuInfoObject.put("offerModel",offerModelObject);
                map.put("skuInfo",skuInfoObject);
                map.put("is_auto_show" ,mAutoShow );
                map.put("bucket_id" ,mBucketId );
                map.put("buyer_id" , AliMemberHelper.getService().getUserId());
                // Title, offer id, picture and seller id all come from the temp model, which is
                // also sent whole as baseDataModel.
                map.put("offerTitle" ,mOfferDetailData.getTempModel().getOfferTitle());
                map.put("offerId" ,mOfferDetailData.getTempModel().getOfferId());
                map.put("offerPicUrl" ,mOfferDetailData.getTempModel().getDefaultOfferImg() );
                map.put("seller_id" ,mOfferDetailData.getTempModel().getSellerUserId() );

                JSAPIUtil.callbackSucess(callback,map);

                // Clears the local copy of the flag after a reply; the next call reloads it from
                // the manager.
                if(mAutoShow == true) {
                    mAutoShow = false;
                }
            }

        }
        // Any other action also returns true, without calling back.
        return true;
    }

    WVCallBackContext callback;
    private int mBucketId;
    private DXOfferDetailData mOfferDetailData;
    private boolean mAutoShow;

}
