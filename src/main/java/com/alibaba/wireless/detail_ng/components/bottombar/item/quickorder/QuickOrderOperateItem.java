/*
 * Handles the bottom-bar order button. On click it reads globalData from the detail data and
 * either opens an H5 quick-order pop-up window or falls back to the native SKU panel through
 * SkuUtil. The item registers on the detail event bus in onCreate and unregisters in onDestroy, so
 * QuickOrderEvent callbacks arrive only between those two calls. Those events clear the
 * onQuickOrderShow flag, and a render error also falls back to the native SKU panel. The flag
 * stops a second pop-up from opening while one is already showing.
 */
package com.alibaba.wireless.detail_ng.components.bottombar.item.quickorder;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.detail_ng.components.bottombar.BottomBar;
import com.alibaba.wireless.detail_ng.components.bottombar.item.base.BaseUIOperateItem;
import com.alibaba.wireless.detail_ng.components.bottombar.model.BaseItemModel;
import com.alibaba.wireless.detail_ng.components.bottombar.model.BottomBarModel;
import com.alibaba.wireless.detail_ng.components.bottombar.view.ButtonView;
import com.alibaba.wireless.detail_ng.components.bottombar.view.CountDownButtonView;
import com.alibaba.wireless.detail_ng.context.DetailContext;
import com.alibaba.wireless.detail_ng.utils.ODJSONUtil;
import com.alibaba.wireless.detail_ng.utils.sku.SkuUtil;
import com.alibaba.wireless.detail_ng.widget.odyacht.ODPopPageWindow;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

public class QuickOrderOperateItem extends BaseUIOperateItem {

    /**
     * Set when a pop-up is started, and cleared by a DISMISS or RENDER_ERROR event or by
     * onDestroy; quickOrder does nothing while it is true.
     */
    private boolean onQuickOrderShow;
    private ODPopPageWindow mPopPageWindow;

    public QuickOrderOperateItem(DetailContext context) {
        super(context);
    }

    @Override
    public void onItemClick(View view, Context context, BottomBarModel bottomBarModel, BaseItemModel baseItemModel) {
        String quickOrderLink = null;
        boolean isQuickOrder = false;
        // A missing or empty globalData leaves isQuickOrder false, so the click falls through to
        // normalOrder.
        JSONObject globalData = detailContext.getDetailData().getJSONObject("globalData");
        if (ODJSONUtil.isNotEmpty(globalData)) {
            // A non-empty h5CommonSkuUrl takes precedence and forces quick order, whatever
            // isQuickOrder says; otherwise the link and the flag both come from globalData.
            if (!TextUtils.isEmpty(globalData.getString("h5CommonSkuUrl"))) {
                isQuickOrder = true;
                quickOrderLink = globalData.getString("h5CommonSkuUrl");
            } else {
                quickOrderLink = globalData.getString("quickOrderLink");
                isQuickOrder = globalData.getBooleanValue("isQuickOrder");
            }
        }

        // Both conditions are required. For example, isQuickOrder=true with an empty
        // quickOrderLink still opens the native SKU panel.
        if (isQuickOrder && !TextUtils.isEmpty(quickOrderLink)) {
            quickOrder(context, quickOrderLink);
        } else {
            normalOrder();
        }

    }

    @Override
    public void onCreate(BottomBar bottomBar, String spm) {
        super.onCreate(bottomBar, spm);

        // Without this registration, onQuickOrderEvent never runs and the pop-up flag is never
        // cleared.
        detailContext.getEventBus().register(this);
    }

    /**
     * Runs on the main thread. SHOW has no case here because quickOrder already set the flag when
     * it opened the window.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onQuickOrderEvent(QuickOrderEvent event) {
        @QuickOrderEvent.State int state = event.getState();
        switch (state) {
            case QuickOrderEvent.State.DISMISS:
                onQuickOrderShow = false;
                break;
            case QuickOrderEvent.State.RENDER_ERROR:
                onQuickOrderShow = false;
                // If the H5 page fails to render, the user still reaches ordering through the
                // native SKU panel.
                normalOrder();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        onQuickOrderShow = false;
        mPopPageWindow = null;

        // Stops event delivery to this destroyed item.
        detailContext.getEventBus().unregister(this);
    }

    private void quickOrder(Context context, String quickOrderLink) {
        // Context must be an Activity, because it is cast below when the window is created.
        if (!onQuickOrderShow && context != null) {
            // Adds the scene, the spm built from getSpmb(), actionType and the click time in
            // milliseconds as extra query parameters, each joined with '&'.
            quickOrderLink += "&scene=nativeOD&spm=" + getSpmb() + "bottombar/h5quickorder.1"
                    + "&actionType=quickOrder" + "&clickTime=" + System.currentTimeMillis();

            mPopPageWindow = ODPopPageWindow.newInstance((Activity) context, quickOrderLink);
            mPopPageWindow.setContentType("QUICK_ORDER_SKU");
            mPopPageWindow.setShowNow(true);
            // The flag is set before startShow, so a repeated tap while the window is showing is
            // ignored.
            onQuickOrderShow = true;
            mPopPageWindow.startShow();
            // Records on the shared DetailContext that an H5 SKU container is open.
            detailContext.setHasH5SkuContainerOpen(true);
        }
    }

    private void normalOrder() {
        SkuUtil.INSTANCE.openSku(detailContext, "order", "");
    }

    @Override
    protected ButtonView getButtonView(Context context) {
        // The button uses the count-down variant of ButtonView.
        return new CountDownButtonView(context);
    }

    @Override
    protected int bgColor() {
        // Opaque ARGB red background.
        return 0xFFFF2922;
    }

    @Override
    protected int textColor() {
        // Opaque white text.
        return 0xFFFFFFFF;
    }
}
