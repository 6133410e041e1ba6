/*
 * A bottom-bar button for the consign action. On view creation, if the item has both a tip and a
 * consign link and the page's query parameters hold "__showConsignPop__"="1", it navigates to that
 * link at once and then removes the flag. A tap needs a logged-in session. With no sid it starts
 * login and stops; otherwise it opens the consign link and logs "bar_do_consign" with the offer
 * id. The static addInConsignList sends a network request and shows a toast based on the result
 * code.
 */
package com.alibaba.wireless.detail_ng.components.bottombar.item.consign;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.wireless.detail_ng.components.bottombar.item.base.BaseUIOperateItem;
import com.alibaba.wireless.detail_ng.components.bottombar.model.BaseItemModel;
import com.alibaba.wireless.detail_ng.components.bottombar.model.BottomBarModel;
import com.alibaba.wireless.detail_ng.components.bottombar.model.ButtonItemModel;
import com.alibaba.wireless.detail_ng.context.DetailContext;
import com.alibaba.wireless.detail_ng.context.DetailContextProvider;
import com.alibaba.wireless.detail_ng.ut.DetailUTHelper;
import com.alibaba.wireless.detail_ng.utils.consign.AddConsignListEntity;
import com.alibaba.wireless.detail_ng.utils.consign.AddInConsignListResponse;
import com.alibaba.wireless.detail_ng.utils.consign.ConsignRequestCenter;
import com.alibaba.wireless.nav.Navn;
import com.alibaba.wireless.net.NetDataListener;
import com.alibaba.wireless.net.NetResult;
import com.alibaba.wireless.user.AliMemberHelper;
import com.alibaba.wireless.user.LoginStorage;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class ConsignOperateItem extends BaseUIOperateItem {

    public static final String CONSIGN_PRICE_TIP_SP = "CONSIGN_PRICE_TIP_SP";
    public static final String CONSIGN_PRICE_TIP_SHOW_TIMES = "CONSIGN_PRICE_TIP_SHOW_TIMES";

    public ConsignOperateItem(DetailContext detailContext) {
        super(detailContext);
    }

    @Override
    public View createItemView(Context context, int index, BottomBarModel model, BaseItemModel item, ViewGroup parent, boolean isFixWidth) {
        if (item instanceof ButtonItemModel) {
            ButtonItemModel itemModel = (ButtonItemModel) item;
            // All three checks must pass. The context must implement DetailContextProvider,
            // because the query parameters are only reachable through it.
            if (!TextUtils.isEmpty(itemModel.tip) && !TextUtils.isEmpty(itemModel.consignLinkUrl) && (context instanceof DetailContextProvider)) {
                Map<String, String> map = ((DetailContextProvider) context).getDetailContext().getQueryParams();
                if (map != null && "1".equals(map.get("__showConsignPop__"))) {
                    Navn.from().to(Uri.parse(handleConsignUrl(context, itemModel.consignLinkUrl)));
                    // Removing the key makes this check fail on any later build that sees the same
                    // map, so the automatic navigation does not repeat.
                    map.remove("__showConsignPop__");
                }
            }
        }
        // The base layout is always built, whether or not the navigation above happened.
        return super.createItemView(context, index, model, item, parent, isFixWidth);
    }


    /**
     * Returns the URL unchanged; both navigation paths route through it.
     */
    private String handleConsignUrl(Context context, String url) {
        return url;
    }

    @Override
    public void onItemClick(View view, Context context, BottomBarModel model, BaseItemModel item) {
        // A null or empty sid counts as logged out. Login is started and the method returns, and
        // nothing here resumes the tap after login finishes.
        if (TextUtils.isEmpty(LoginStorage.getInstance().getSid())) {
            AliMemberHelper.getService().login(true);
            return;
        }

        if (item instanceof ButtonItemModel) {
            ButtonItemModel itemModel = (ButtonItemModel) item;
            // Without a consign link the tap neither navigates nor logs a click.
            if (!TextUtils.isEmpty(itemModel.consignLinkUrl)) {
                Navn.from().to(Uri.parse(handleConsignUrl(context, itemModel.consignLinkUrl)));

                HashMap<String, String> trackMap = new HashMap<>(1);
                // The offer id comes from the bar model here, not from detailContext.
                trackMap.put("offerId", model.offerId);
                DetailUTHelper.commitClickEvent(context, "bar_do_consign", trackMap);
            }
        }
    }

    public static void addInConsignList(String offerId) {
        // The result arrives asynchronously. A null result, a null response or payload, or a null
        // result code ends it silently.
        ConsignRequestCenter.addInConsignList(offerId, new NetDataListener() {
            @Override
            public void onDataArrive(NetResult netResult) {
                if (netResult != null) {
                    AddInConsignListResponse response = (AddInConsignListResponse) netResult.getData();
                    AddConsignListEntity consignList = response == null ? null : response.getData();
                    if (consignList != null && consignList.getResultCode() != null) {
                        // Code "0" shows a fixed success toast, and codes "1" and "2" show the
                        // server's error message. Any other code shows nothing.
                        switch (consignList.getResultCode()) {
                            case "0":
                                ToastUtil.show(AppUtil.getApplication(), "添加成功");
                                break;
                            case "2":
                            case "1":
                                ToastUtil.show(AppUtil.getApplication(), consignList.getErrorMsg());
                                break;
                        }


                    }
                }
            }

            @Override
            public void onProgress(String desc, int progress, int total) {

            }
        });
    }

    @Override
    protected int bgColor() {
        // A light background with strong text, both ARGB values with full alpha.
        return 0xFFFCF1EE;
    }

    @Override
    protected int textColor() {
        return 0xFFFF2900;
    }
}
