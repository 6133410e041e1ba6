/*
 * An order button that goes to a server-supplied redirect URL when one exists, and otherwise opens
 * the SKU selector and records a click event. Each time its view is built, it fires an
 * asynchronous gateway request keyed by the offer id. A non-empty "result" string in the reply is
 * stored in redirectUrl, which onItemClick reads later. A click that arrives before the reply, or
 * after a failed one, takes the SKU path.
 */
package com.alibaba.wireless.detail_ng.components.bottombar.item;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.detail_ng.components.bottombar.item.base.BaseUIOperateItem;
import com.alibaba.wireless.detail_ng.components.bottombar.model.BaseItemModel;
import com.alibaba.wireless.detail_ng.components.bottombar.model.BottomBarModel;
import com.alibaba.wireless.detail_ng.context.DetailContext;
import com.alibaba.wireless.detail_ng.ut.DetailUTHelper;
import com.alibaba.wireless.detail_ng.utils.sku.SkuUtil;
import com.alibaba.wireless.mvvm.support.mtop.MtopApi;
import com.alibaba.wireless.mvvm.support.mtop.POJOResponse;
import com.alibaba.wireless.nav.Navn;
import com.alibaba.wireless.net.NetDataListener;
import com.alibaba.wireless.net.NetRequest;
import com.alibaba.wireless.net.NetResult;
import com.alibaba.wireless.net.NetService;

import java.util.HashMap;

public class CustomOrderOperateItem extends BaseUIOperateItem {

    /**
     * Empty until a request succeeds; a later failed request leaves the last stored URL in place.
     */
    private String redirectUrl = "";
    public CustomOrderOperateItem(DetailContext detailContext) {
        super(detailContext);

    }

    @Override
    public View createItemView(Context context, int position, BottomBarModel barModel, BaseItemModel item, ViewGroup parent, boolean first) {
        // The request is sent before the view is returned, and building the view does not wait for
        // it.
        queryRedirectUrl();
        return super.createItemView(context, position, barModel, item, parent, first);
    }

    @Override
    public void onItemClick(View view, Context context, BottomBarModel model, BaseItemModel item) {
        if (!TextUtils.isEmpty(redirectUrl)) {
            Navn.from().to(Uri.parse(redirectUrl));
        } else {
            // This fallback also runs when the server has not yet answered or returned no URL.
            SkuUtil.INSTANCE.openSku(detailContext, item.type, "");

            // Sized for the single entry it holds, the offer id.
            HashMap<String, String> map = new HashMap<>(1);
            map.put("offerId", detailContext.getOfferId());
            DetailUTHelper.commitClickEvent(context, "/1688.od_offerdetail.bottom_bar.order", map);
        }
    }

    @Override
    protected int bgColor() {
        return -55006;
    }

    @Override
    protected int textColor() {
        return -1;
    }

    private void queryRedirectUrl() {
        MtopApi mtopApi = new MtopApi();
        // The group, name and service fields are fixed strings; only the offer id varies, and it
        // is nested inside a JSON object under "params".
        mtopApi.API_NAME = "mtop.mbox.fc.common.gateway";
        mtopApi.VERSION = "2.0";

        mtopApi.put("fcGroup", "cbu-seller-fc");
        mtopApi.put("fcName", "zgc-out-scene");
        mtopApi.put("serviceName", "getOfferCustomDesignFlowUrl");

        JSONObject params = new JSONObject();
        params.put("offerId", detailContext.getOfferId());
        mtopApi.put("params", params);

        NetService netService = ServiceManager.get(NetService.class);
        NetRequest netRequest = new NetRequest(mtopApi, POJOResponse.class);
        netService.asynConnect(netRequest, new NetDataListener() {
            @Override
            public void onDataArrive(NetResult netResult) {
                // Each check below returns silently, so any network, API or data failure leaves
                // redirectUrl as it was.
                if (netResult == null) {
                    return;
                }

                if (!netResult.isSuccess()) {
                    return;
                }

                if (!netResult.isApiSuccess()) {
                    return;
                }

                POJOResponse response = (POJOResponse) netResult.getData();
                if (response == null) {
                    return;
                }


                final JSONObject data = response.getData();
                if (data == null) {
                    return;
                }
                final String result = data.getString("result");

                if (TextUtils.isEmpty(result)) {
                    // url 为空
                    return;
                }


                // Stored for the next onItemClick; nothing on screen is refreshed.
                redirectUrl = result;
            }

            @Override
            public void onProgress(String desc, int progress, int total) {

            }
        });
    }
}
