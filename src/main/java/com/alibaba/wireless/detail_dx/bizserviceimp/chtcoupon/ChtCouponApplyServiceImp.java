/*
 * Applies for a coupon on the current offer and, when the server returns coupon text, shows it in
 * a centered custom toast. execute only delegates to sendCouponRequest. That method sends the
 * request only when the user is logged in, the template model is present and the model allows
 * applying. The request is asynchronous, and its callback posts the toast work through Handler_
 * instead of building views in the callback itself. A failed, non-success or empty response ends
 * silently with no message to the user.
 */
package com.alibaba.wireless.detail_dx.bizserviceimp.chtcoupon;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.lite.R;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.detail_dx.bizservice.IChtCouponApplyService;
import com.alibaba.wireless.detail_dx.model.DXTempModel;
import com.alibaba.wireless.net.NetDataListener;
import com.alibaba.wireless.net.NetRequest;
import com.alibaba.wireless.net.NetResult;
import com.alibaba.wireless.net.NetService;
import com.alibaba.wireless.user.AliMemberHelper;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.util.Handler_;

public class ChtCouponApplyServiceImp implements IChtCouponApplyService {

    @Override
    public void execute(Context context, DXTempModel tempModel) {
        sendCouponRequest(context, tempModel);
    }

    private void sendCouponRequest(final Context context, DXTempModel tempModel) {

        // A user who is not logged in or a null model means nothing is sent and nothing is shown.
        if (AliMemberHelper.getService().isLogin() && null != tempModel) {


            // isCanApplyChtCoupon is the eligibility switch; when it is false no request is made.
            if (tempModel.isCanApplyChtCoupon()) {
                ChtCouponApplyRequest request = new ChtCouponApplyRequest();
                request.offerId = tempModel.getOfferId();
                final NetService netService = ServiceManager.get(NetService.class);
                NetRequest netRequest = new NetRequest(request, ChtCouponResponse.class);

                netService.asynConnect(netRequest, new NetDataListener() {
                    @Override
                    public void onProgress(String key, int size, int max) {

                    }

                    @Override
                    public void onDataArrive(NetResult netResult) {
                        // Only an API-level success with a non-null response body and data reaches
                        // the toast; anything else falls through without output.
                        if (null != netResult && netResult.isApiSuccess()) {
                            final ChtCouponResponse response = (ChtCouponResponse) netResult.data;
                            if (null != response && response.getData() != null) {
                                // Held in a final local so the posted Runnable can read subDesc
                                // and couponDesc after this callback returns.
                                final ChtCouponApplyResponseData data = response.getData();

                                Handler_.getInstance().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // subDesc fills the first line and couponDesc the second.
                                        showCouponToast(context, data.subDesc, data.couponDesc);
                                    }
                                });
                            }
                        }
                    }
                });
            }
        }
    }


    //自定义toast展示弹窗--------------------

    private void showCouponToast(Context context, String line1, String line2) {
        // The view is inflated with a null root, so no parent applies the layout params of the
        // root view in cht_coupon_toast_layout.
        View customToastRoot = LayoutInflater.from(context).inflate(R.layout.cht_coupon_toast_layout, null);

        TextView textViewLine1 = (TextView) customToastRoot.findViewById(R.id.coupon_line1);
        TextView textViewLine2 = (TextView) customToastRoot.findViewById(R.id.coupon_line2);
        textViewLine1.setText(line1);
        textViewLine2.setText(line2);

        // The Toast is created with the application context, while its view was inflated from the
        // passed context. It is shown centered with no offset, for LENGTH_LONG.
        Toast customToast = new Toast(AppUtil.getApplication());
        customToast.setGravity(Gravity.CENTER, 0, 0);
        customToast.setDuration(Toast.LENGTH_LONG);
        customToast.setView(customToastRoot);
        customToast.show();
    }
}
