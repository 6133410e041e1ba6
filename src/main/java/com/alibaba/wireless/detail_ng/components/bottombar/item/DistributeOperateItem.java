/*
 * A bottom-bar button that calls ConsignRequestCenter.distribute for the current offer. When the
 * reply carries a non-empty "data" string, it navigates to that string as a URI. Every other
 * outcome shows a toast asking the user to retry later.
 */
package com.alibaba.wireless.detail_ng.components.bottombar.item;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.detail_ng.components.bottombar.item.base.BaseUIOperateItem;
import com.alibaba.wireless.detail_ng.components.bottombar.model.BaseItemModel;
import com.alibaba.wireless.detail_ng.components.bottombar.model.BottomBarModel;
import com.alibaba.wireless.detail_ng.context.DetailContext;
import com.alibaba.wireless.detail_ng.utils.consign.ConsignRequestCenter;
import com.alibaba.wireless.mvvm.support.mtop.POJOResponse;
import com.alibaba.wireless.nav.Navn;
import com.alibaba.wireless.net.NetDataListener;
import com.alibaba.wireless.net.NetResult;
import com.alibaba.wireless.util.ToastUtil;

public class DistributeOperateItem extends BaseUIOperateItem {
    public DistributeOperateItem(DetailContext detailContext) {
        super(detailContext);
    }

    @Override
    public void onItemClick(View view, Context context, BottomBarModel barModel, BaseItemModel item) {
        ConsignRequestCenter.distribute(barModel.offerId, new NetDataListener() {

            @Override
            public void onDataArrive(NetResult result) {
                // Both the network call and the API must succeed. For example, a network success
                // combined with an API failure still ends in the toast.
                if (result.isSuccess() && result.isApiSuccess()) {
                    POJOResponse response = (POJOResponse) result.getData();
                    if (response != null && response.getData() != null) {
                        JSONObject data = response.getData();
                        // The same key is read twice: once to test for emptiness and once to build
                        // the URI.
                        if (!TextUtils.isEmpty(data.getString("data"))) {
                            Navn.from().to(Uri.parse(data.getString("data")));
                            // Returning here skips the toast, which is reached only when no link
                            // was found.
                            return;
                        }
                    }
                }

                ToastUtil.showToast("稍后再试");
            }

            @Override
            public void onProgress(String desc, int progress, int total) {
            }
        });
    }
}
