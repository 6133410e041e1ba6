/*
 * Fetches the quick-purchase bucket, auto-show flag and show type for a category, item, seller and
 * buyer, and passes them to a listener. The request is asynchronous. When a response fails or has
 * no model, the listener gets bucket 1000, autoShow false and type "offer" instead, so each
 * arriving response produces one listener call.
 */
package com.alibaba.wireless.detail_dx.bizserviceimp;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.detail_dx.bizservice.IInquiryBucketService;
import com.alibaba.wireless.mvvm.support.mtop.MtopApi;
import com.alibaba.wireless.mvvm.support.mtop.MtopResponseData;
import com.alibaba.wireless.net.NetDataListener;
import com.alibaba.wireless.net.NetRequest;
import com.alibaba.wireless.net.NetResult;
import com.alibaba.wireless.net.NetService;

public class InquiryBucketServiceImp implements IInquiryBucketService {
    /**
     * Fallback values sent whenever the response cannot be read.
     */
    public static final int DEFAULT_BUCKET = 1000;
    public static final String DEFAULT_TYPE = "offer";

    @Override
    public void execute(String categoryId, String itemId, String sellerUserId, String buyerUserId, InquiryBucketListener listener) {
        requestBucket(categoryId, itemId, sellerUserId, buyerUserId, listener);
    }

    private void requestBucket(final String categoryId, final String itemId, final String sellerUserId, final String buyerUserId, final InquiryBucketListener listener) {

        MtopApi api = new MtopApi();
        api.API_NAME = "mtop.1688.industry.app.quick.purchase.bucket";
        api.VERSION = "1.0";

        api.put("categoryId", categoryId);
        api.put("itemId", itemId);
        api.put("buyerUserId", buyerUserId);
        api.put("sellerUserId", sellerUserId);

        NetRequest request = new NetRequest(api, MtopResponseData.class);
        NetService service = ServiceManager.get(NetService.class);
        service.asynConnect(request, new NetDataListener() {
            @Override
            public void onDataArrive(NetResult netResult) {
                // Failures still reach the listener, with defaults, so callers get an answer on
                // this path too.
                if (!netResult.isApiSuccess() || netResult.data == null) {
                    call(listener);
                    return;
                }

                // Reads getModel rather than getData, and casts it to JSONObject; any other type
                // throws ClassCastException out of the callback.
                Object data = ((MtopResponseData) netResult.getData()).getModel();
                if(data == null) {
                    call(listener);
                } else {
                    JSONObject jsonObject = (JSONObject) data;
                    // fastjson's getIntValue and getBooleanValue give 0 and false for missing
                    // keys. So a model without bucketId yields bucket 0, not DEFAULT_BUCKET, and
                    // showType may be null.
                    int bucketId = jsonObject.getIntValue("bucketId");
                    boolean autoShow = jsonObject.getBooleanValue("autoShow");
                    String showType = jsonObject.getString("showType");
                    call(listener, bucketId, autoShow, showType);
                }
            }

            @Override
            public void onProgress(String desc, int progress, int total) {

            }
        });
    }

    private void call(InquiryBucketListener listener) {
        call(listener, DEFAULT_BUCKET, false, DEFAULT_TYPE);
    }

    /**
     * A null listener makes this a no-op, so the request can run without anyone receiving the
     * result.
     */
    private void call(InquiryBucketListener listener, int bucketId, boolean autoShow, String showType) {
        if(listener != null) {
            listener.call(bucketId, autoShow, showType);
        }
    }

    public interface InquiryBucketListener {
        void call(int bucketId, boolean autoShow, String showType);
    }
}
