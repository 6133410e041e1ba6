/*
 * For logged-in users, asks a lottery routing component for a current activity. When the current
 * time falls inside that activity's window, it requests a draw and shows the returned odText as a
 * centered custom toast. The work is two chained asynchronous calls: shouldIssue's listener calls
 * issue, and issue's listener posts showCouponToast through Handler_. A missing field, an
 * unparsable time or an empty reply ends the chain silently.
 */
package com.alibaba.wireless.detail_dx.bizserviceimp;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lite.R;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.detail_dx.bizservice.IAutoIssueCoupons;
import com.alibaba.wireless.mvvm.support.mtop.MtopApi;
import com.alibaba.wireless.mvvm.support.mtop.MtopResponseData;
import com.alibaba.wireless.net.NetDataListener;
import com.alibaba.wireless.net.NetRequest;
import com.alibaba.wireless.net.NetResult;
import com.alibaba.wireless.net.NetService;
import com.alibaba.wireless.user.AliMemberHelper;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.util.Handler_;

import java.util.HashMap;
import java.util.Map;

public class AutoIssueCouponsImp implements IAutoIssueCoupons {

    @Override
    public void execute(Context context, String offerId, String imgUrl, String sellerLoginId) {
        if (AliMemberHelper.getService().isLogin()) {
            shouldIssue(context, offerId, sellerLoginId);
        }
    }

    private void shouldIssue(final Context context, final String offerId, final String sellerLoginId) {
        MtopApi api = new MtopApi();
        api.API_NAME = "mtop.taobao.widgetService.getJsonComponent";
        api.VERSION = "1.0";

        api.put("cid", "lotteryRouteService:lotteryRouteService");
        api.put("methodName", "execute");
        JSONObject params = new JSONObject();
        // The routing query carries only these fixed flags; offer and seller are first sent with
        // the draw request.
        params.put("needLotteryInfo", "true");
        params.put("hdActivityId", "413");
        api.put("params", params.toJSONString());

        NetRequest request = new NetRequest(api, MtopResponseData.class);
        NetService service = ServiceManager.get(NetService.class);
        service.asynConnect(request, new NetDataListener() {
            @Override
            public void onDataArrive(NetResult netResult) {
                if (!netResult.isApiSuccess() || netResult.data == null) {
                    return;
                }

                Map data = (HashMap) ((MtopResponseData) netResult.getData()).getData();
                if (data == null) {
                    return;
                }
                try {
                    // String.valueOf turns a numeric activityId into its decimal text; a missing
                    // one stays null, so isEmpty skips the draw.
                    String actId = data.get("activityId") == null ? null : String.valueOf(data.get("activityId"));
                    String asac = String.valueOf(data.get("asac"));
                    // Missing times become "null", which Long.parseLong rejects with
                    // NumberFormatException; the catch below then drops the flow.
                    String startTime = String.valueOf(data.get("startTime"));
                    String endTime = String.valueOf(data.get("endTime"));

                    // The times are compared directly to System.currentTimeMillis. With start 1000
                    // and end 2000, a current time of 1500 passes and 2001 does not.
                    if (!TextUtils.isEmpty(actId) && checkTime(Long.parseLong(startTime), Long.parseLong(endTime))) {
                        issue(context, offerId, sellerLoginId, actId, asac);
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
     * Inclusive window test, true when start <= now <= end; if start is after end, no time passes.
     */
    private boolean checkTime(long start, long end) {
        long curTime = System.currentTimeMillis();
        return (start <= curTime && curTime <= end);
    }

    /**
     * Calls the getjsoncomponentwithwua endpoint with the draw component and sends params as a
     * map; the activity id comes from the routing reply.
     */
    public void issue(final Context context, final String offerId, final String sellerLoginId, String actId, String asac) {
        MtopApi lotteryApi = new MtopApi();
        lotteryApi.API_NAME = "mtop.taobao.widgetservice.getjsoncomponentwithwua";
        lotteryApi.VERSION = "1.0";

        lotteryApi.put("cid", "odRmbDrawService:odRmbDrawService");
        lotteryApi.put("methodName", "execute");

        Map<String, String> lotteryParams = new HashMap<>();
        lotteryParams.put("offerId", offerId);
        lotteryParams.put("activityId", actId);
        lotteryParams.put("queryChannel", "OD");
        lotteryParams.put("asac", asac);
        lotteryParams.put("sellerLoginId", sellerLoginId);
        lotteryApi.put("params", lotteryParams);

        NetRequest lotteryRequest = new NetRequest(lotteryApi, MtopResponseData.class);

        NetService service = ServiceManager.get(NetService.class);
        service.asynConnect(lotteryRequest, new NetDataListener() {

            @Override
            public void onDataArrive(NetResult netResult) {

                // This listener has no isApiSuccess check; only a null body or a missing odText
                // stops the toast.
                if (netResult.getData() == null) {
                    return;
                }

                MtopResponseData responseData = (MtopResponseData) netResult.getData();
                Map map = (Map) responseData.getData();
                if (map == null || map.get("odText") == null) {
                    return;
                }

                // View inflation and the Toast run through Handler_ rather than directly inside
                // the network callback.
                Handler_.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        showCouponToast(context, String.valueOf(map.get("odText")));
                    }
                });
            }

            @Override
            public void onProgress(String desc, int progress, int total) {

            }
        });
    }


    /**
     * Uses the two-line coupon toast layout with only the first line filled and the second hidden.
     * The layout is inflated from the given context, but the Toast is built on the application
     * context.
     */
    private void showCouponToast(Context context, String titleText) {
        // inflate layout
        LayoutInflater inflater = LayoutInflater.from(context);
        View toastLayout = inflater.inflate(R.layout.cht_coupon_toast_layout, null);
        TextView textView1 = (TextView) toastLayout.findViewById(R.id.coupon_line1);
        TextView textView2 = (TextView) toastLayout.findViewById(R.id.coupon_line2);

        textView1.setText(titleText);
        textView2.setVisibility(View.GONE);

        Toast toast = new Toast(AppUtil.getApplication());
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(toastLayout);
        toast.show();
    }
}
