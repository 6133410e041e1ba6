/*
 * Operate item whose click sends a distribute request for the model's offerId. On success it opens
 * the URL string returned under the data key; any other outcome shows a try-again-later toast.
 */
package com.alibaba.wireless.detail_dx.bottombar.item;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.detail_dx.bottombar.item.base.BaseUIOperateItem;
import com.alibaba.wireless.detail_dx.bottombar.model.BaseItemModel;
import com.alibaba.wireless.detail_dx.bottombar.model.BottomBarModel;
import com.alibaba.wireless.detail_ng.utils.consign.ConsignRequestCenter;
import com.alibaba.wireless.detail_dx.model.DXOfferDetailData;
import com.alibaba.wireless.mvvm.support.mtop.POJOResponse;
import com.alibaba.wireless.nav.Navn;
import com.alibaba.wireless.net.NetDataListener;
import com.alibaba.wireless.net.NetResult;
import com.alibaba.wireless.util.ToastUtil;

public class DistributeOperateItem extends BaseUIOperateItem {

    public DistributeOperateItem(DXOfferDetailData dxOfferDetailData) {
        super(dxOfferDetailData);
    }

    @Override
    public void onItemClick(View view, Context context, BottomBarModel componentData, BaseItemModel baseItemModel) {
        ConsignRequestCenter.distribute(componentData.offerId, new NetDataListener() {
            @Override
            public void onDataArrive(NetResult netResult) {
                // The toast is reached on a transport failure, an API failure, a null response or
                // payload, or an empty data string. Only a non-empty string navigates and returns
                // early.
                if(netResult.isSuccess() && netResult.isApiSuccess()) {
                    POJOResponse pojoResponse = (POJOResponse) netResult.getData();
                    if (pojoResponse != null && pojoResponse.getData() != null) {
                        JSONObject jsonObject = pojoResponse.getData();
                        if (!TextUtils.isEmpty(jsonObject.getString("data"))) {
                            Navn.from().to(Uri.parse(jsonObject.getString("data")));
                            return;
                        }
                    }
                }

                ToastUtil.showToast("稍后再试");
            }

            @Override
            public void onProgress(String msg, int code, int percent) {

            }
        });

    }
}
