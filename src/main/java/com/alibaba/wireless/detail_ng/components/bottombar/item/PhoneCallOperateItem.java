/*
 * Bottom-bar button that lets the buyer dial the seller's phone. When its view is built, it sends
 * an asynchronous MTOP request for the seller's number and stores the answer in phoneNum. If the
 * answer is empty or missing, it greys the button by posting the restyle through Handler_. A click
 * dials only once a usable number has arrived, and every click is logged with the offer id whether
 * or not dialing happens.
 */
package com.alibaba.wireless.detail_ng.components.bottombar.item;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.detail_ng.components.bottombar.item.base.BaseUIOperateItem;
import com.alibaba.wireless.detail_ng.components.bottombar.model.BaseItemModel;
import com.alibaba.wireless.detail_ng.components.bottombar.model.BottomBarModel;
import com.alibaba.wireless.detail_ng.components.bottombar.view.ButtonView;
import com.alibaba.wireless.detail_ng.context.DetailContext;
import com.alibaba.wireless.detail_ng.ut.DetailUTHelper;
import com.alibaba.wireless.mvvm.support.mtop.MtopApi;
import com.alibaba.wireless.mvvm.support.mtop.MtopResponseData;
import com.alibaba.wireless.net.NetDataListener;
import com.alibaba.wireless.net.NetRequest;
import com.alibaba.wireless.net.NetResult;
import com.alibaba.wireless.net.NetService;
import com.alibaba.wireless.util.Handler_;
import com.alibaba.wireless.util.ToastUtil;

import java.util.HashMap;

public class PhoneCallOperateItem extends BaseUIOperateItem {

    private static final String PHONE_CALL_URL = "https://flutter.m.1688.com/?un_flutter=true&transparent=true&flutter_path=imPhonePage&targetNick=";
    /**
     * Null until the query callback runs, so a click before the response arrives only logs.
     * String.valueOf turns a missing map entry into the text "null", which is why both checks also
     * reject that text.
     */
    private String phoneNum;
    /**
     * The view returned by the base class, kept so the asynchronous callback can restyle it later.
     */
    private View itemView;


    public PhoneCallOperateItem(DetailContext detailContext) {
        super(detailContext);
    }

    @Override
    public View createItemView(Context context, int index, BottomBarModel model, BaseItemModel itemModel, ViewGroup parent, boolean showIcon) {
        itemView = super.createItemView(context, index, model, itemModel, parent, showIcon);
        // A new phone query starts for every created view; sellerMemberId is sent as the memberId
        // request parameter.
        queryPhoneStatus(context, model.sellerMemberId);
        return itemView;
    }

    @Override
    public void onItemClick(View v, Context context, BottomBarModel model, BaseItemModel itemModel) {
        // Skips dialing both while the number has not arrived and when the response had no
        // phoneNum entry.
        if (!TextUtils.isEmpty(phoneNum) && !"null".equals(phoneNum)) {
            goDailActivity(context, phoneNum);
        }

        // The click event is logged even when nothing was dialed.
        HashMap<String, String> property = new HashMap<>();
        property.put("offerId", model.offerId);
        DetailUTHelper.commitClickEvent(context, "hyoffer_call", property);
    }

    private void queryPhoneStatus(final Context context, String sellerMemberId) {
        MtopApi api = new MtopApi();
        api.API_NAME = "mtop.taobao.widgetService.getJsonComponent";
        api.VERSION = "1.0";
        // The component id and method name choose the remote handler; params carries a JSON string
        // such as {"memberId":"123"}.
        api.put("cid", "odPhoneNumber:odPhoneNumber");
        api.put("methodName", "execute");
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("memberId", sellerMemberId);
        api.put("params", jsonObj.toJSONString());

        NetRequest request = new NetRequest(api, MtopResponseData.class);
        ServiceManager.get(NetService.class).asynConnect(request, new NetDataListener() {
            @Override
            public void onDataArrive(NetResult netResult) {
                // A failed call, empty data or a null map leaves phoneNum as it was and the button
                // in its normal style.
                if (netResult.isApiSuccess() && netResult.data != null) {
                    MtopResponseData responseData = (MtopResponseData) netResult.data;
                    HashMap<String, Object> map = responseData.getData();
                    if (map == null) {
                        return;
                    }

                    phoneNum = String.valueOf(map.get("phoneNum"));

                    if (TextUtils.isEmpty(phoneNum) || "null".equals(phoneNum)) {
                        // The restyle is posted rather than applied directly inside the network
                        // callback.
                        Handler_.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                updateGrayStatus();
                            }
                        });
                    }
                }
            }

            @Override
            public void onProgress(String desc, int progress, int total) {

            }
        });
    }

    private void goDailActivity(Context context, String phoneNo) {
        if (!TextUtils.isEmpty(phoneNo)) {
            // ACTION_DIAL only opens the dialer with the number filled in, and the user still
            // places the call. NEW_TASK lets the intent start from a non-Activity context.
            Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + phoneNo));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // If no activity handles the intent, startActivity throws; the user then gets a toast
            // asking them to dial by hand.
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.showToast("系统不支持跳转到拨号界面，请手动拨号");
            }
        }
    }

    private void updateGrayStatus() {
        // Only a ButtonView is restyled; any other view type keeps its look.
        if (itemView instanceof ButtonView) {
            ButtonView buttonView = (ButtonView) itemView;
            buttonView.setBackgroundColor(Color.parseColor("#CCCCCC"));
            buttonView.setTextColor(Color.WHITE);
            buttonView.setActionIcon("https://gw.alicdn.com/imgextra/i4/O1CN01tK1t731YmIriPqG8G_!!6000000003101-2-tps-50-54.png");
        }
    }
}
