/*
 * Turns the SKU panel's picked groups into a list of cargos, each a spec id and a quantity. It
 * sends that list with the offer id to the order API through SessionBO.send, which reports to the
 * callback and keeps the answer's data. Because the instance is shared, each successful order
 * replaces the data an earlier order left in getLastData.
 */
package com.alibaba.wireless.detail.netdata;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.detail.netdata.offerdatanet.sku.SkuBOInfoMap;
import com.alibaba.wireless.detail.netdata.offerdatanet.sku.SkuBOModel;
import com.alibaba.wireless.detail.netdata.offerdatanet.sku.SkuCreditInstallmentInfo;
import com.alibaba.wireless.mvvm.support.mtop.MtopApi;

import java.util.List;

/**
 * Places an order for the SKUs picked in the SKU panel through the gateway (one shared instance).
 */
public class OrderBO extends SessionBO {
    public static final String API_ORDER = "mtop.1688.buycenter.MtopOrderService.makeOrder";

    /**
     * The single shared instance, so the lastData it inherits from SessionBO is shared by every
     * caller of instance().
     */
    private static final OrderBO INSTANCE = new OrderBO();

    public static OrderBO instance() {
        return INSTANCE;
    }

    /** Only SKUs with a picked count go out; none picked fails at once (code 0) without a request. */
    public void order(List<SkuBOModel> skuBOList, long offerId, String mixOrder,
                      SkuCreditInstallmentInfo installmentInfo, ResponseCallback<OrderBO> callback) {
        // Example: a colour group whose sizes are picked 2, 0 and 3 yields two cargos, the first
        // spec with quantity 2 and the third with quantity 3. The size picked 0 is dropped.
        JSONArray cargos = new JSONArray();
        if (skuBOList != null) {
            for (SkuBOModel group : skuBOList) {
                for (SkuBOInfoMap item : group.getSkuItems()) {
                    // Entries without a SkuInfoModel are skipped. getSkuItems never returns null,
                    // so the inner loop needs no null check.
                    if (item.getSkuInfo() != null && item.getSkuInfo().getSelectCount() > 0) {
                        JSONObject cargo = new JSONObject();
                        cargo.put("specId", item.getSkuInfo().getSpecId());
                        cargo.put("quantity", item.getSkuInfo().getSelectCount());
                        cargos.add(cargo);
                    }
                }
            }
        }
        // A null or empty SKU list also ends here.
        if (cargos.isEmpty()) {
            if (callback != null) {
                callback.onFail(this, 0, "nothing to order");
            }
            return;
        }
        MtopApi api = new MtopApi();
        api.API_NAME = API_ORDER;
        api.VERSION = "1.0";
        // An order always needs the signed-in session, whereas CartBO leaves that choice to its
        // caller.
        api.NEED_SESSION = true;
        api.put("offerId", offerId);
        // The cargos travel as one JSON string, not as a nested object. The instalment choice
        // below is serialized the same way with fastjson.
        api.put("cargos", cargos.toJSONString());
        // When mixOrder or installment is null, that key is left out of the request entirely.
        if (mixOrder != null) {
            api.put("mixOrder", mixOrder);
        }
        if (installmentInfo != null) {
            api.put("installment", JSON.toJSONString(installmentInfo));
        }
        send(api, this, callback);
    }
}
