/*
 * Handles a coupon-claim tap from a Dinamic template by finding the matching promotion item in the
 * bound JSON and claiming it. Items of type RHYL instead open a pop page, and the claim result
 * comes back as a CouponApplyEvent on EventBus. All other types are claimed directly through
 * CouponBO. After a successful claim the item is marked claimed in place, and the template is
 * rebound through the DX3 component or through Dinamic.bindData. The weak references and the
 * selected id and type fields carry state from handleRHYL to onEvent. EventBus registration lasts
 * from when the popup shows until it is dismissed or cancelled.
 */
package com.alibaba.wireless.detail_dx.dxui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.detail.netdata.CouponBO;
import com.alibaba.wireless.detail_dx.dxui.service.ServicePopUpEventHandler;
import com.alibaba.wireless.detail_dx.event.CouponApplyEvent;
import com.alibaba.wireless.detail_dx.pop.odyacht.ODPopPageWindow;
import com.alibaba.wireless.detail_dx.util.ODUrlUtils;
import com.alibaba.wireless.popwindow.core.PopPageWindow;
import com.alibaba.wireless.roc.component.DinamicUIComponent;
import com.alibaba.wireless.roc.component.RocUIComponent;
import com.alibaba.wireless.roc.data.DinamicComponentData;
import com.alibaba.wireless.roc.dinamicx.DinamicContext;
import com.alibaba.wireless.roc.dinamicx.compat.DinamicRender;
import com.alibaba.wireless.ut.DetailUTHelper;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.util.Handler_;
import com.alibaba.wireless.util.ToastUtil;
import com.taobao.android.dinamic.Dinamic;
import com.taobao.android.dinamic.dinamic.AbsDinamicEventHandler;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import kotlin.Pair;

public class InteractiveCouponApplyEventHandler extends AbsDinamicEventHandler {

    /**
     * A promotionInfoType equal to this value routes the tap to the pop page instead of a direct
     * claim.
     */
    private static final String PROMOTION_TYPE_RHYL = "RHYL";
    private static final String PROMOTION_TYPE_SCYL = "SCYL";
    /**
     * Bound template data kept for onEvent. It is weak, so onEvent skips the update once the data
     * object is gone.
     */
    private WeakReference<JSONObject> mOrgWeakRef = null;
    private WeakReference<DinamicContext> mCtxWeakRef = null;
    /**
     * Set only on the RHYL path and read by onEvent to locate the item after the pop page reports
     * success.
     */
    private String mSelectedCouponId = null;
    private String mSelectedPromotionType = null;

    @Override
    public void handleEvent(final View view, String eventName, Object eventData, final Object data, final Object ctx) {
        super.handleEvent(view, eventName, eventData, data, ctx);
        if (!(ctx instanceof DinamicContext)) {
            return;
        }
        // eventData must be an ArrayList whose first element is the coupon id string. An optional
        // second element is a JSONObject carrying promotionInfoType.
        if (!(eventData instanceof ArrayList)) {
            return;
        }
        ArrayList eventParams = (ArrayList) eventData;
        if (eventParams.size() == 0) {
            return;
        }
        String couponID = (String) eventParams.get(0);
        if (TextUtils.isEmpty(couponID)) {
            return;
        }
        if (!(data instanceof JSONObject)) {
            return;
        }
        // Cleared on each tap that gets this far, so a type left over from an earlier tap cannot
        // narrow this lookup.
        mSelectedPromotionType = null;
        if (eventParams.size() > 1 && eventParams.get(1) instanceof JSONObject) {
            JSONObject promotionTypeInfo = (JSONObject) eventParams.get(1);
            mSelectedPromotionType = promotionTypeInfo.getString("promotionInfoType");
        }

        final JSONObject org = (JSONObject) data;
        JSONArray promotionItems = org.getJSONArray("promotionItems");
        String linkUrl = org.getString("linkUrl");

        JSONObject promotionItemData = findByCouponId(promotionItems, couponID, mSelectedPromotionType);
        final JSONObject promotionItem = promotionItemData.getJSONObject("promotionItem");
        final int index = promotionItemData.getIntValue("index");

        // The index check is what detects "not found", because findByCouponId can return a
        // non-null item even when nothing matched.
        if (promotionItem == null || index == -1) {
            return;
        }

        // 检查是否可领取
        Boolean canApply = promotionItem.getBoolean("canApply");
        // Only an explicit false blocks the claim. A missing canApply value passes this check.
        if (Boolean.FALSE.equals(canApply)) {
            ToastUtil.showToast("券已领完");
            return;
        }

        // 检查是否已领取
        Boolean applied = promotionItem.getBoolean("applied");
        // The item must say applied=false explicitly. A missing value or true returns silently, so
        // an item without an "applied" key is never claimed.
        if (!Boolean.FALSE.equals(applied)) {
            return;
        }

        String promotionType = promotionItem.getString("promotionInfoType");
        if (PROMOTION_TYPE_RHYL.equals(promotionType)) {
            // 如果优惠类型是：PROMOTION_TYPE_RHYL，则打开含有服务弹窗
            mOrgWeakRef = new WeakReference<JSONObject>(org);
            mCtxWeakRef = new WeakReference<DinamicContext>((DinamicContext) ctx);
            mSelectedCouponId = couponID;
            handleRHYL(view, linkUrl);
        } else {
            // 默认直接领取
            sendCouponApplyAndFollowRequest(promotionItem, new OnApplyCallback() {
                @Override
                public void success() {
                    // 领取成功后更新为已领取
                    updateApplyState((DinamicContext) ctx, org, couponID, index, mSelectedPromotionType);
                }

                @Override
                public void failed() {

                }
            });
        }
    }

    private void sendCouponApplyAndFollowRequest(JSONObject promotionItem, OnApplyCallback callback) {
        // couponId is read as a number here, while findByCouponId compares it as a string.
        final long couponId = promotionItem.getLong("couponId");
        int couponType = promotionItem.getInteger("couponType");
        String getSourceType = promotionItem.getString("promotionInfoType");

        // Both outcomes show a toast before calling the callback. Only success records a click
        // event carrying the coupon id.
        CouponBO.GetCouponListener listener = new CouponBO.GetCouponListener() {
            @Override
            public void onSuccess(long coponId) {
                String msg = "领取成功";
                ToastUtil.showToast(msg);
                if (null != callback) {
                    callback.success();
                }

                Map<String, String> args = new HashMap<String, String>();
                args.put("couponId", "" + couponId);
                args.put("spm-cnt", "a262eq.8239380.0.0");
                DetailUTHelper.commitClickEvent("cartGetCoupon", args);
            }

            @Override
            public void onFail(long couponId1, String msg, String backUrl) {
                String toastMsg = "领取失败";

                if (!TextUtils.isEmpty(msg)) {
                    toastMsg = toastMsg + ", " + msg;
                }

                ToastUtil.showToast(toastMsg);
                if (null != callback) {
                    callback.failed();
                }
            }
        };

        CouponBO couponBO = new CouponBO();
        // The claim uses the seller id, the coupon id, the coupon type, and promotionInfoType as
        // the source type.
        couponBO.getCouponAndFollow(promotionItem.getLong("sellerId"),
                couponId, couponType, getSourceType, listener);
    }

    /**
     * Needs both a resolvable Activity and a non-empty link. The link gets a ytContentColor query
     * of fully transparent black before the pop page opens.
     */
    private void handleRHYL(View currentView, String linkUrl) {
        Activity act = ServicePopUpEventHandler.getActivity(currentView);
        if (act == null || TextUtils.isEmpty(linkUrl)) {
            return;
        }
        // 打开弹窗
        ODPopPageWindow popPageWindow = ODPopPageWindow.newInstance(
                act, ODUrlUtils.appendQuery(linkUrl, false,
                        new Pair<String, String>("ytContentColor", "#00000000"))
        );
        PopPageWindow popupWindow = popPageWindow.getPopupWindow();

        // A single listener handles show, dismiss and cancel, which ties this handler's EventBus
        // subscription to the popup's lifetime.
        PopupWindowActionListener onActionListener = new PopupWindowActionListener();
        popupWindow.setOnShowListener(onActionListener);
        popupWindow.setOnDismissListener(onActionListener);
        popupWindow.setOnCancelListener(onActionListener);//返回键

        popPageWindow.startShow();
    }

    private class PopupWindowActionListener implements DialogInterface.OnShowListener
            , DialogInterface.OnDismissListener
            , DialogInterface.OnCancelListener {
        @Override
        public void onCancel(DialogInterface dialog) {
            EventBus.getDefault().unregister(InteractiveCouponApplyEventHandler.this);
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            EventBus.getDefault().unregister(InteractiveCouponApplyEventHandler.this);
        }

        @Override
        public void onShow(DialogInterface dialog) {
            // Guarded so that a repeated show does not register the same subscriber twice.
            if (!EventBus.getDefault().isRegistered(InteractiveCouponApplyEventHandler.this)) {
                EventBus.getDefault().register(InteractiveCouponApplyEventHandler.this);
            }
        }
    }

    /**
     * Runs on the main thread. It acts only for a successful claim and only while the stashed
     * coupon id, data and context are all still present. The -1 index makes updateApplyState
     * search by id and type. It then sends a local "finish" broadcast limited to this package,
     * which the comment says closes the pop page.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEvent(final CouponApplyEvent couponApplyEvent) {
        // 如果领券成功。关闭含服务弹窗
        if (couponApplyEvent.isSucceed() && !TextUtils.isEmpty(mSelectedCouponId) &&
                mOrgWeakRef != null && mOrgWeakRef.get() != null &&
                mCtxWeakRef != null && mCtxWeakRef.get() != null) {

            updateApplyState(mCtxWeakRef.get(), mOrgWeakRef.get(), mSelectedCouponId, -1,
                    mSelectedPromotionType); // 领券成功后更新优惠券状态
            Activity act = ServicePopUpEventHandler.getActivity(mCtxWeakRef.get().getRootView());
            if (null != act) {
                Intent intent = new Intent("finish");
                intent.setPackage(act.getPackageName());
                LocalBroadcastManager.getInstance(act).sendBroadcast(intent);
            }
        }
    }

    /**
     * Marks the coupon as claimed by changing orgData in place, then rebinds the whole data
     * object. A non-negative index is trusted as the slot; -1 triggers a search by id and optional
     * type.
     */
    private void updateApplyState(DinamicContext dinamicContext, JSONObject orgData, String couponID, int index, String promotionType) {
        if (dinamicContext == null || orgData == null || TextUtils.isEmpty(couponID)) {
            return;
        }
        JSONArray promotionItems = orgData.getJSONArray("promotionItems");

        if (promotionItems == null) {
            return;
        }
        JSONObject promotionItem;
        if (index >= 0) {
            // 存在索引
            promotionItem = promotionItems.getJSONObject(index);
        } else {
            JSONObject promotionItemData = findByCouponId(promotionItems, couponID, promotionType);
            promotionItem = promotionItemData.getJSONObject("promotionItem");
            index = promotionItemData.getIntValue("index");
        }

        if (promotionItem == null || index == -1) {
            return;
        }

        // 更新promotionItem为已申请
        promotionItem.put("actionName", "已领取");
        promotionItem.put("applied", true);
        promotionItems.set(index, promotionItem);

        // 刷新
        if (isDX3(dinamicContext)) {
            updateDX3TemplateData(dinamicContext.getRootView(), orgData, dinamicContext);
        } else {
            Dinamic.bindData(dinamicContext.getRootView(), orgData, dinamicContext);
        }
    }

    /**
     * A linear scan that keeps the first match, returned as a holder with "index" and
     * "promotionItem". For example, with items [{couponId:"7", promotionInfoType:"RHYL"},
     * {couponId:"7", promotionInfoType:"SCYL"}] and id "7": type "SCYL" gives index 1, and a null
     * type gives index 0. With no match, index stays -1 but promotionItem holds the last item
     * scanned, or null for an empty array.
     */
    private JSONObject findByCouponId(JSONArray promotionItems, String couponID, String promotionType) {
        JSONObject returnData = new JSONObject();
        returnData.put("index", -1);
        returnData.put("promotionItem", null);

        if (promotionItems == null || couponID == null) {
            return returnData;
        }

        JSONObject promotionItem = null;
        int foundIndex = -1;

        for (int i = 0; i < promotionItems.size(); i++) {
            // getString turns a numeric couponId into text, so numeric ids in the JSON still match
            // the string from the event.
            promotionItem = promotionItems.getJSONObject(i);
            if (promotionType != null) {
                if (couponID.equals(promotionItem.getString("couponId"))
                        && TextUtils.equals(promotionType, promotionItem.getString("promotionInfoType"))) {
                    foundIndex = i;
                    break;
                }
            } else {
                if (couponID.equals(promotionItem.getString("couponId"))) {
                    foundIndex = i;
                    break;
                }
            }
        }
        returnData.put("index", foundIndex);
        returnData.put("promotionItem", promotionItem);

        return returnData;
    }

    private interface OnApplyCallback {
        void success();

        void failed();
    }


    /**
     * Wraps orgData in a new DinamicComponentData and binds it to the component. It runs inline on
     * the main thread; from any other thread it is posted through Handler_.
     */
    private void updateDX3TemplateData(final View rootView, final JSONObject orgData, final Object ctx) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (rootView != null && ctx instanceof DinamicContext) {
                    RocUIComponent uiComponent = ((DinamicContext) ctx).getUiComponent();
                    if (uiComponent != null && ((DinamicUIComponent) uiComponent).getDinamicRender() != null) {
                        DinamicComponentData componentData = new DinamicComponentData();
                        componentData.putAll(orgData);
                        ((DinamicUIComponent) uiComponent).bindData(componentData);
                    }
                }
            }
        };

        if (Thread.currentThread().equals(Looper.getMainLooper().getThread())) {
            runnable.run();
        } else {
            Handler_.getInstance().post(runnable);
        }
    }

    /**
     * True only for a DinamicUIComponent whose render has a template reporting Dinamic v3 support.
     */
    private boolean isDX3(DinamicContext ctx) {
        if (ctx != null) {
            RocUIComponent component = ctx.getUiComponent();
            if (component instanceof DinamicUIComponent) {
                DinamicRender dinamicRender = ((DinamicUIComponent) component).getDinamicRender();
                return dinamicRender != null && dinamicRender.getTemplate() != null && dinamicRender.getTemplate().isSupportDinamicV3();
            }
        }
        return false;
    }
}
