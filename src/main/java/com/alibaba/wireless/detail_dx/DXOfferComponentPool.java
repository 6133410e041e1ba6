/*
 * Holds the legacy detail page's theme values and performs its one-time registration with the
 * rendering engines. init registers Dinamic event handlers under the names templates call them by,
 * one native bottom-bar component with the roc ComponentRegister, and the page's DinamicX widgets
 * with the roc DinamicX engine under each node's id constant. The class cannot be instantiated;
 * everything is static.
 */
package com.alibaba.wireless.detail_dx;

import android.graphics.Color;

import com.alibaba.wireless.proxy.Supplier;
import com.alibaba.wireless.roc.component.RocUIComponent;
import com.alibaba.wireless.roc.register.ComponentRegister;
import com.alibaba.wireless.util.AppUtil;

import com.alibaba.lite.R;
import com.alibaba.wireless.detail_dx.bottombar.component.BottomBarComponent;
import com.alibaba.wireless.detail_dx.bottomfloat.PostBottomFloatEventHandler;
import com.alibaba.wireless.detail_dx.dxui.InteractiveCouponApplyEventHandler;
import com.alibaba.wireless.detail_dx.dxui.OfferFreeCreditPopEventHandler;
import com.alibaba.wireless.detail_dx.dxui.OfferPopPageEventHandler;
import com.alibaba.wireless.detail_dx.dxui.OfferRefreshEventHandler;
import com.alibaba.wireless.detail_dx.dxui.WangWangEventHandler;
import com.alibaba.wireless.detail_dx.dxui.comment.CommentOpenEventHandler;
import com.alibaba.wireless.detail_dx.dxui.consign.ConsignEventHandler;
import com.alibaba.wireless.detail_dx.dxui.deliver.DeliverInfoPopupEventHandler;
import com.alibaba.wireless.detail_dx.dxui.instructions.InstructionsEventHandler;
import com.alibaba.wireless.detail_dx.dxui.limit.LimitPopUpEventHandler;
import com.alibaba.wireless.detail_dx.dxui.pricepower.PricePowerEventHandler;
import com.alibaba.wireless.detail_dx.dxui.service.ServicePopUpEventHandler;
import com.alibaba.wireless.detail_dx.dxui.share.ShareEventHandler;
import com.alibaba.wireless.detail_dx.dxui.widgetnode.DXAMOfferDetailTitleView_24V1WidgetNode;
import com.alibaba.wireless.detail_dx.dxui.widgetnode.banner.DXCBUODShapeViewWidgetNode;
import com.alibaba.wireless.detail_dx.dxui.widgetnode.banner.DXODBannerWidgetNode;
import com.alibaba.wireless.detail_dx.dxui.widgetnode.banner.DXODBigImageBannerV2WidgetNode;
import com.alibaba.wireless.detail_dx.dxui.widgetnode.banner.DXODBigImageBannerWidgetNode;
import com.alibaba.wireless.detail_dx.dxui.widgetnode.banner.DXODMroBigImageBannerWidgetNode;
import com.alibaba.wireless.detail_dx.dxui.widgetnode.countdown.DXAMOfferDetailCountDownViewWidgetNode;
import com.alibaba.wireless.detail_dx.dxui.widgetnode.countdown.DXAMOfferDetailNewCountDownViewWidgetNode;
import com.alibaba.wireless.detail_dx.dxui.widgetnode.icondialog.DXCBUODPriceFrameLayoutWidgetNode;
import com.alibaba.wireless.detail_dx.pop.DXODJumpWWWithMessageHandler;
import com.alibaba.wireless.detail_dx.pop.DXODUniversalPopupEventHandler;
import com.alibaba.wireless.roc.dinamicx.RocDinamicxManager;
import com.taobao.android.dinamic.Dinamic;
import com.taobao.android.dinamicx.DinamicXEngine;

/**
 * The legacy detail page's component pool: its theme (tab colours and icons) and the Dinamic
 * event handlers and DinamicX widgets its templates use, registered once (init) before the page
 * renders. Handlers go to Dinamic under the name a template calls them by; widgets go to the roc
 * DinamicX engine under their node id; native components go to the roc ComponentRegister under the
 * component type the page protocol names.
 */
public final class DXOfferComponentPool {
    /**
     * The theme values are public and mutable, so they can be reassigned. Readers such as
     * ODTabPopWin take the current value each time they build views.
     */
    public static int sThemeColor = Color.parseColor("#FF6A00");
    public static int sThemeTextColor = Color.parseColor("#FF6A00");
    public static int sTabSceneSelectedIcon = R.drawable.detail_tab_scene_selected;
    public static int sTabArrowThemeIcon = R.drawable.qx_od_title_arrow_down;

    /**
     * Goes from false to true once and is never reset.
     */
    private static boolean sInit;

    private DXOfferComponentPool() {
    }

    /**
     * Synchronized together with the flag, so concurrent or repeated calls register everything at
     * most once. Every call after the first returns at once.
     */
    public static synchronized void init() {
        if (sInit) {
            return;
        }
        sInit = true;
        // Each string is the event name a template uses to reach the handler created next to it.
        Dinamic.registerEventHandler("offerPopPage", new OfferPopPageEventHandler());
        Dinamic.registerEventHandler("offerRefresh", new OfferRefreshEventHandler());
        Dinamic.registerEventHandler("offerFreeCreditPop", new OfferFreeCreditPopEventHandler());
        Dinamic.registerEventHandler("pricePower", new PricePowerEventHandler());
        Dinamic.registerEventHandler("share", new ShareEventHandler());
        Dinamic.registerEventHandler("instructions", new InstructionsEventHandler());
        Dinamic.registerEventHandler("deliverInfoPopup", new DeliverInfoPopupEventHandler());
        Dinamic.registerEventHandler("servicePopUp", new ServicePopUpEventHandler());
        Dinamic.registerEventHandler("limitPopUp", new LimitPopUpEventHandler());
        Dinamic.registerEventHandler("commentOpen", new CommentOpenEventHandler());
        Dinamic.registerEventHandler("postBottomFloat", new PostBottomFloatEventHandler());
        Dinamic.registerEventHandler("odUniversalPopup", new DXODUniversalPopupEventHandler());
        Dinamic.registerEventHandler("wangWang", new WangWangEventHandler());
        Dinamic.registerEventHandler("odJumpWWWithMessage", new DXODJumpWWWithMessageHandler());
        Dinamic.registerEventHandler("consign", new ConsignEventHandler());
        Dinamic.registerEventHandler("interactiveCouponApply", new InteractiveCouponApplyEventHandler());

        // "detail_od_bottom_bar" is the component type in the page data. Each get() builds a new
        // BottomBarComponent on the application context, not an activity.
        ComponentRegister.register("detail_od_bottom_bar", new Supplier<RocUIComponent>() {
            @Override
            public RocUIComponent get() {
                return new BottomBarComponent(AppUtil.getApplication());
            }
        });

        // Widgets are registered on the DinamicX engine held by the roc manager's singleton. Each
        // is keyed by its node class's id constant and built by that class's Builder.
        DinamicXEngine engine = RocDinamicxManager.getInstance().getDinamicXEngine();
        engine.registerWidget(DXAMOfferDetailTitleView_24V1WidgetNode.DXAMOFFERDETAILTITLEVIEW_24V1_AMOFFERDETAILTITLEVIEW_24V1,
                new DXAMOfferDetailTitleView_24V1WidgetNode.Builder());
        engine.registerWidget(DXCBUODPriceFrameLayoutWidgetNode.DXCBUODPRICEFRAMELAYOUT_CBUODPRICEFRAMELAYOUT,
                new DXCBUODPriceFrameLayoutWidgetNode.Builder());
        engine.registerWidget(DXAMOfferDetailCountDownViewWidgetNode.DXAMOFFERDETAILCOUNTDOWNVIEW_AMOFFERDETAILCOUNTDOWNVIEW,
                new DXAMOfferDetailCountDownViewWidgetNode.Builder());
        engine.registerWidget(DXAMOfferDetailNewCountDownViewWidgetNode.DXAMOFFERDETAILNEWCOUNTDOWNVIEW_AMOFFERDETAILNEWCOUNTDOWNVIEW,
                new DXAMOfferDetailNewCountDownViewWidgetNode.Builder());
        engine.registerWidget(DXCBUODShapeViewWidgetNode.DXCBUODSHAPEVIEW_CBUODSHAPEVIEW,
                new DXCBUODShapeViewWidgetNode.Builder());
        // The following registrations add the banner widget variants.
        engine.registerWidget(DXODBannerWidgetNode.DXODBANNER_ODBANNER, new DXODBannerWidgetNode.Builder());
        engine.registerWidget(DXODBigImageBannerWidgetNode.DXODBIGIMAGEBANNER_ODBIGIMAGEBANNER,
                new DXODBigImageBannerWidgetNode.Builder());
        engine.registerWidget(DXODBigImageBannerV2WidgetNode.DXODBIGIMAGEBANNERV2_ODBIGIMAGEBANNERV2,
                new DXODBigImageBannerV2WidgetNode.Builder());
        engine.registerWidget(DXODMroBigImageBannerWidgetNode.DXODMROBIGIMAGEBANNER_ODMROBIGIMAGEBANNER,
                new DXODMroBigImageBannerWidgetNode.Builder());
    }
}
