/*
 * Asks a widget-service component whether the seller has a coupon activity for the offer and, if
 * so, sends a lottery request to claim it. execute starts the check asynchronously. The check's
 * listener reads success, couponActivityId and asac from the response map and hands them to issue.
 * issue sends the second request synchronously on the listener's thread. Any failed call or bad
 * field ends the chain without telling the caller.
 */
package com.alibaba.wireless.detail_dx.bizserviceimp;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.detail_dx.bizservice.IAutoIssueCoupons;
import com.alibaba.wireless.mvvm.support.mtop.MtopApi;
import com.alibaba.wireless.mvvm.support.mtop.MtopResponseData;
import com.alibaba.wireless.mvvm.support.mtop.POJOResponse;
import com.alibaba.wireless.net.NetDataListener;
import com.alibaba.wireless.net.NetRequest;
import com.alibaba.wireless.net.NetResult;
import com.alibaba.wireless.net.NetService;
import com.alibaba.wireless.net.support.parser.ResponseDataParserSupport;

import java.util.HashMap;
import java.util.Map;

public class AddCartAutoIssueCouponsImp implements IAutoIssueCoupons {
    @Override
    public void execute(Context context, String offerId, String imgUrl, String sellerLoginId) {
        shouldIssue(context, offerId, sellerLoginId);
    }

    private void shouldIssue(final Context context, final String offerId, final String sellerLoginId) {
        MtopApi api = new MtopApi();
        api.API_NAME = "mtop.taobao.widgetService.getJsonComponent";
        api.VERSION = "1.0";

        // cid and methodName choose the component the generic endpoint runs; offer and seller go
        // in as a single JSON string under params.
        api.put("cid", "getExhibitionCouponActivityInfo:getExhibitionCouponActivityInfo");
        api.put("methodName", "execute");
        JSONObject params = new JSONObject();
        params.put("offerId", offerId);
        params.put("sellerLoginId", sellerLoginId);
        api.put("params", params.toJSONString());

        NetRequest request = new NetRequest(api, MtopResponseData.class);
        NetService service = ServiceManager.get(NetService.class);
        service.asynConnect(request, new NetDataListener() {
            @Override
            public void onDataArrive(NetResult netResult) {
                // API failure or an empty body ends the flow here, so no lottery request is sent.
                if (!netResult.isApiSuccess() || netResult.data == null) {
                    return;
                }

                Map data = (HashMap) ((MtopResponseData) netResult.getData()).getData();
                if (data == null) {
                    return;
                }
                try {
                    // success must arrive as a string; Boolean.valueOf yields true only for "true"
                    // in any case. A non-string value throws ClassCastException, which the catch
                    // below swallows.
                    boolean check = Boolean.valueOf((String) data.get("success"));
                    // A missing couponActivityId stays null, which TextUtils.isEmpty treats as
                    // empty, so no issue happens; a missing asac becomes the text "null" through
                    // String.valueOf.
                    String condId = data.get("couponActivityId") == null ? null : String.valueOf(data.get("couponActivityId"));
                    String asac = String.valueOf(data.get("asac"));

                    if (check && !TextUtils.isEmpty(condId)) {
                        issue(context, offerId, sellerLoginId, condId, asac);
                    }

                } catch (Exception e) {
                    //ignore
                }
            }

            @Override
            public void onProgress(String desc, int progress, int total) {

            }
        });
    }

    /**
     * Sends the lottery request with the activity id under both activityId and condId. syncConnect
     * blocks the calling thread until the reply, and its result is not read.
     */
    public void issue(final Context context, final String offerId, final String sellerLoginId, String actId, String asac) {
        MtopApi lotteryApi = new MtopApi();
        lotteryApi.API_NAME = "com.alibaba.china.mobile.mtop.activity.lotteryService.lottery";
        lotteryApi.VERSION = "1.0";

        Map<String, String> lotteryParams = new HashMap<>();
        lotteryParams.put("offerId", offerId);
        lotteryParams.put("sellerLoginId", sellerLoginId);
        // Here params is a map, whereas shouldIssue sends a JSON string.
        lotteryApi.put("params", lotteryParams);
        lotteryApi.put("activityId", actId);
        lotteryApi.put("asac", asac);
        lotteryApi.put("condId", actId);

        NetRequest lotteryRequest = new NetRequest(lotteryApi, POJOResponse.class);

        NetService service = ServiceManager.get(NetService.class);
        service.syncConnect(lotteryRequest, ResponseDataParserSupport.<POJOResponse>instance(), true);
    }
}
