/*
 * Places an order, or adds items to the cart, for an offer, with an optional consignment check
 * first. When the check is requested and no session id is stored, the code only starts login and
 * skips the action. Otherwise it asks ConsignRequestCenter for the seller's and offer's
 * consignment condition. It runs the action only when the reply says "true"; on any other reply it
 * shows the returned message and opens the returned link. Results reach the caller's Callback
 * through success or fail, and in the checked path a null or refused reply triggers no callback.
 */
package com.alibaba.wireless.trade;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.wireless.detail.netdata.CartBO;
import com.alibaba.wireless.detail.netdata.OrderBO;
import com.alibaba.wireless.detail.netdata.SessionBO;
import com.alibaba.wireless.detail.netdata.cartdata.CartDataBuilder;
import com.alibaba.wireless.detail.netdata.offerdatanet.sku.SkuBOInfoMap;
import com.alibaba.wireless.detail.netdata.offerdatanet.sku.SkuBOModel;
import com.alibaba.wireless.detail.netdata.offerdatanet.sku.SkuCreditInstallmentInfo;
import com.alibaba.wireless.detail_ng.utils.consign.ConsignConditionEntity;
import com.alibaba.wireless.detail_ng.utils.consign.ConsignConditionResponse;
import com.alibaba.wireless.detail_ng.utils.consign.ConsignRequestCenter;
import com.alibaba.wireless.nav.Nav;
import com.alibaba.wireless.nav.Navn;
import com.alibaba.wireless.net.NetDataListener;
import com.alibaba.wireless.net.NetResult;
import com.alibaba.wireless.user.AliMemberHelper;
import com.alibaba.wireless.user.LoginStorage;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.util.ToastUtil;

import java.util.List;

public class TradeService {
    /**
     * Without the check the order is placed at once. With the check, the method returns after
     * queuing the network request, and any order happens later in onDataArrive.
     */
    public void order(Activity activity, boolean needCheckConsign, String consignUrl, final String sellerId, final String offerId, final String mixOrder, final SkuCreditInstallmentInfo installmentInfo, final List<SkuBOModel> skuBOList, final Callback finishCallback) {
        if (needCheckConsign) {
            // A null or empty sid is treated as logged out: login is requested and this order is
            // dropped, so the caller has to trigger it again after login.
            if (TextUtils.isEmpty(LoginStorage.getInstance().getSid())) {
                AliMemberHelper.getService().login(true);
            } else {
                ConsignRequestCenter.getConsignCondition(sellerId, offerId, new NetDataListener() {
                    @Override
                    public void onProgress(String desc, int progress, int total) {

                    }

                    @Override
                    public void onDataArrive(NetResult data) {
                        if (data != null) {
                            // The payload is cast to ConsignConditionResponse. A null NetResult,
                            // null payload or null entity ends the flow here with neither success
                            // nor fail called.
                            ConsignConditionEntity entity = data.getData() == null ? null : ((ConsignConditionResponse) data.getData()).getData();
                            if (entity != null) {
                                // Only the exact string "true" allows the order; null, "false" or
                                // any other value takes the refusal branch.
                                if ("true".equals(entity.getIsSuccess())) {
                                    orderInner(offerId, mixOrder, installmentInfo, skuBOList, finishCallback);
                                } else { // 不可下单：提示原因并打开返回的链接
                                    if (!TextUtils.isEmpty(entity.getResultMsg())) {
                                        ToastUtil.show(AppUtil.getApplication(), entity.getResultMsg());
                                    }

                                    if (entity.getResultObject() != null && !TextUtils.isEmpty(entity.getResultObject().getRemark())) {
                                        // The remark is parsed as a URI and navigated to. The
                                        // toast and the navigation are checked separately, so
                                        // either can happen without the other.
                                        Nav.from(null).to(Uri.parse(entity.getResultObject().getRemark()));
                                    }
                                }
                            }
                        }
                    }
                });
            }
        } else {
            orderInner(offerId, mixOrder, installmentInfo, skuBOList, finishCallback);
        }
    }


    /**
     * Uses the same gating as order. addCartInner receives isConsign true after a passed check and
     * false on the path that skips the check.
     */
    public void addCart(Activity activity, boolean needCheckConsign, String consignUrl, final String sellerId, final String offerId, final String cartType, final List<SkuBOModel> skuBOList, final Callback finishCallback) {
        if (needCheckConsign) {
            if (TextUtils.isEmpty(LoginStorage.getInstance().getSid())) {
                AliMemberHelper.getService().login(true);
            } else {
                ConsignRequestCenter.getConsignCondition(sellerId, offerId, new NetDataListener() {
                    @Override
                    public void onProgress(String desc, int progress, int total) {

                    }

                    @Override
                    public void onDataArrive(NetResult data) {
                        if (data != null) {
                            ConsignConditionEntity entity = data.getData() == null ? null : ((ConsignConditionResponse) data.getData()).getData();
                            if (entity != null) {
                                if ("true".equals(entity.getIsSuccess())) {
                                    addCartInner(sellerId, offerId, cartType, true, skuBOList, finishCallback);
                                } else { // 不可加购：提示原因并打开返回的链接
                                    if (!TextUtils.isEmpty(entity.getResultMsg())) {
                                        ToastUtil.show(AppUtil.getApplication(), entity.getResultMsg());
                                    }

                                    if (entity.getResultObject() != null && !TextUtils.isEmpty(entity.getResultObject().getRemark())) {
                                        Navn.from().to(Uri.parse(entity.getResultObject().getRemark()));
                                    }
                                }
                            }
                        }
                    }
                });
            }
        } else {
            addCartInner(sellerId, offerId, cartType, false, skuBOList, finishCallback);
        }
    }


    /**
     * Long.parseLong throws NumberFormatException for a null or non-numeric offerId, before any
     * request is sent.
     */
    private void orderInner(final String offerId, String mixOrder, SkuCreditInstallmentInfo installmentInfo, List<SkuBOModel> skuBOList, final Callback finishCallback) {
        OrderBO.instance().order(skuBOList, Long.parseLong(offerId), mixOrder, installmentInfo, new SessionBO.ResponseCallback<OrderBO>() {
            @Override
            public void onDone(OrderBO sessionBO) {
                // finishCallback may be null, in which case the result is dropped.
                if (finishCallback != null) {
                    finishCallback.success();
                }
            }

            @Override
            public void onFail(OrderBO sessionBO, int i, String s) {
                if (finishCallback != null) {
                    finishCallback.fail(i, s);
                }
            }
        });
    }

    /**
     * Builds a single cart request from the selected SKU lines of every model, then sends it with
     * a new CartBO.
     */
    private void addCartInner(String sellerId, String offerId, String cartType, boolean isConsign, List<SkuBOModel> skuBOList, final Callback finishCallback) {
        CartDataBuilder addCartBuilder = new CartDataBuilder(sellerId, offerId);
        // skuBOList and each getSkuItems() must be non-null, or the loops throw
        // NullPointerException. Example: three items with counts 2, 0 and 1, where only the first
        // has a specId, add one SKU entry of 2 and one non-SKU entry of 1; the zero-count item is
        // skipped.
        for (SkuBOModel skuBOModel : skuBOList) {
            for (SkuBOInfoMap infoMap : skuBOModel.getSkuItems()) {
                if (infoMap.getSkuInfo().getSelectCount() > 0) { // Only add items which count > 0
                    // A non-empty specId is added as a SKU with its count. Otherwise only the
                    // count is added, through addNonBiz.
                    if (!TextUtils.isEmpty(infoMap.getSkuInfo().getSpecId())) { // 有specId的商品，使用SKU
                        addCartBuilder.addSkuBiz(infoMap.getSkuInfo().getSpecId(), infoMap.getSkuInfo().getSelectCount());
                    } else {
                        addCartBuilder.addNonBiz(infoMap.getSkuInfo().getSelectCount());
                    }
                }
            }
        }

        new CartBO(true).addCart(addCartBuilder, cartType, new SessionBO.ResponseCallback<CartBO>() {
            @Override
            public void onDone(CartBO sessionBO) {
                if (finishCallback != null) {
                    finishCallback.success();
                }
            }

            @Override
            public void onFail(CartBO sessionBO, int i, String s) {
                if (finishCallback != null) {
                    finishCallback.fail(i, s);
                }
            }
        });
    }

    /**
     * fail receives the code and message exactly as the order or cart request passed them to its
     * onFail.
     */
    public interface Callback {
        void success();

        void fail(int code, String message);
    }
}
