/*
 * Builds one getCouponAndFollow request from the caller's ids, sends it through the app's
 * NetService with POJOResponse as the answer type, and relays the outcome to a GetCouponListener.
 * The network callback does not call the listener directly: it wraps the decision in a Runnable
 * and posts it, so both onSuccess and onFail run from that posted task. The couponId is passed
 * back in both callbacks, so a caller that claims several coupons can tell which one answered.
 */
package com.alibaba.wireless.detail.netdata;

import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.mvvm.support.mtop.POJOResponse;
import com.alibaba.wireless.net.NetDataListener;
import com.alibaba.wireless.net.NetRequest;
import com.alibaba.wireless.net.NetResult;
import com.alibaba.wireless.net.NetService;
import com.alibaba.wireless.util.Handler_;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Claims a seller's coupon for the signed-in buyer, following the seller's shop at the same time.
 * The listener hears the outcome on the main thread.
 */
public class CouponBO {

    public interface GetCouponListener {
        void onSuccess(long couponId);

        /** msg is the gateway's message; backUrl a page that explains the refusal, or null. */
        void onFail(long couponId, String msg, String backUrl);
    }

    /**
     * The public fields are the gateway parameters. The upper-case fields name the API and its
     * version and say whether it needs an ecode (no) or the signed-in session (yes).
     */
    public static class GetCouponAndFollowRequest implements IMTOPDataObject {
        public String API_NAME = "mtop.1688.coupon.getCouponAndFollow";
        public String VERSION = "1.0";
        public boolean NEED_ECODE = false;
        public boolean NEED_SESSION = true;
        public long sellerId;
        public long couponId;
        public int couponType;
        public String sourceType;
    }

    /**
     * Returns at once without waiting for the answer. There is no retry, and a second call sends a
     * second request.
     */
    public void getCouponAndFollow(long sellerId, final long couponId, int couponType, String sourceType,
                                   final GetCouponListener listener) {
        GetCouponAndFollowRequest request = new GetCouponAndFollowRequest();
        request.sellerId = sellerId;
        request.couponId = couponId;
        request.couponType = couponType;
        request.sourceType = sourceType;
        ServiceManager.get(NetService.class).asynConnect(new NetRequest(request, POJOResponse.class), new NetDataListener() {
            @Override
            public void onDataArrive(final NetResult result) {
                // The outcome is handled in the posted task rather than inside onDataArrive, so
                // the listener never runs inside the network callback itself.
                Handler_.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        // A null result counts as a failure, the same as an API error.
                        if (result != null && result.isApiSuccess()) {
                            listener.onSuccess(couponId);
                        } else {
                            // On failure the answer body may still carry a backUrl in its data
                            // object. A null result, body or data object gives a null backUrl, and
                            // a null result also gives a null message.
                            POJOResponse response = result == null ? null : (POJOResponse) result.getData();
                            String backUrl = response == null || response.getData() == null ? null : response.getData().getString("backUrl");
                            listener.onFail(couponId, result == null ? null : result.getErrDescription(), backUrl);
                        }
                    }
                });
            }

            @Override
            public void onProgress(String desc, int progress, int total) {
            }
        });
    }
}
