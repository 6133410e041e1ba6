/*
 * Registers the offer-detail widget builders, event-chain ability builders, event handlers and one
 * data parser with ComponentRenderer.dxRenderer. Each call passes Constant.OFFER_DETAIL_BIZ, a
 * null second argument and a fixed Long that is distinct for each entry. init runs the five
 * registration steps in a fixed order and only on its first call, through the isInit flag.
 * registerNativeComponent currently registers nothing, so only four steps have any effect.
 */
package com.alibaba.wireless.detail_ng

import com.alibaba.wireless.cyber.v2.component.ComponentRenderer
import com.alibaba.wireless.detail_ng.components.circulation.DXAMOfferDetailCirculationViewWidgetNode
import com.alibaba.wireless.detail_dx.dxui.widgetnode.countdown.DXAMOfferDetailCountDownViewWidgetNode
import com.alibaba.wireless.detail_dx.dxui.widgetnode.countdown.DXAMOfferDetailNewCountDownViewWidgetNode
import com.alibaba.wireless.detail_ng.components.navbar.DXCBUODSearchBarWidgetNode
import com.alibaba.wireless.detail_ng.event.dataparser.DXDataParserODGetStatusBarHeight
import com.alibaba.wireless.detail_ng.event.dxevent.DXOd_open_discount_popEventHandler
import com.alibaba.wireless.detail_ng.event.dxevent.DXOd_open_sku_eventEventHandler
import com.alibaba.wireless.detail_ng.event.dxevent.DXOd_share_clickEventHandler
import com.alibaba.wireless.detail_ng.event.eventchain.OdCacheComponentDataAbility
import com.alibaba.wireless.detail_ng.event.eventchain.OdCloseBottomFloatViewAbility
import com.alibaba.wireless.detail_ng.event.eventchain.OdOpenPopupAbility
import com.alibaba.wireless.detail_ng.view.icondialog.DXCBUODPriceFrameLayoutWidgetNode

object InitTask {

    /**
     * Shared process-wide state of this object; once true, every later init call returns
     * immediately.
     */
    var isInit = false

    fun init() {

        // 防重
        if (isInit) {
            return
        }
        // Set before any register call, so if a registration throws, later init calls will not
        // retry the rest.
        isInit = true

        // Each step only calls register, and the steps do not read each other's results.
        registerNativeComponent()
        registerDXComponent()
        registerEventChain()
        registerDXEvent()
        registerDataParser()
    }

    private fun registerNativeComponent() {
        // 注册Native widgets

    }

    private fun registerDXComponent() {
        // Widget nodes are passed as Builder objects rather than node instances; each of the five
        // uses its own Long.
        ComponentRenderer.dxRenderer.register(
            Constant.OFFER_DETAIL_BIZ,
            null,
            -701332810196236025L,
            DXAMOfferDetailCirculationViewWidgetNode.Builder()
        )

        ComponentRenderer.dxRenderer.register(
            Constant.OFFER_DETAIL_BIZ,
            null,
            -1678120765453275306L,
            DXAMOfferDetailNewCountDownViewWidgetNode.Builder()
        )

        ComponentRenderer.dxRenderer.register(
            Constant.OFFER_DETAIL_BIZ,
            null,
            -5198430280522388183L,
            DXAMOfferDetailCountDownViewWidgetNode.Builder()
        )

        ComponentRenderer.dxRenderer.register(
            Constant.OFFER_DETAIL_BIZ,
            null,
            1044152192220622054L,
            DXCBUODSearchBarWidgetNode.Builder()
        )

        ComponentRenderer.dxRenderer.register(
            Constant.OFFER_DETAIL_BIZ,
            null,
            -1733130019063237410L,
            DXCBUODPriceFrameLayoutWidgetNode.Builder()
        )
    }

    /**
     * Abilities are also registered as Builder objects, under the same business constant as the
     * widgets.
     */
    private fun registerEventChain() {
        // 打开弹浮层
        ComponentRenderer.dxRenderer.register(
            Constant.OFFER_DETAIL_BIZ,
            null,
            4511966838310724996L,
            OdOpenPopupAbility.Builder()
        )
        // 缓存组件数据
        ComponentRenderer.dxRenderer.register(
            Constant.OFFER_DETAIL_BIZ,
            null,
            -1497547388414138136L,
            OdCacheComponentDataAbility.Builder()
        )
        // 底弹层关闭事件
        ComponentRenderer.dxRenderer.register(
            Constant.OFFER_DETAIL_BIZ,
            null,
            -1393148583615896347L,
            OdCloseBottomFloatViewAbility.Builder()
        )
    }

    private fun registerDXEvent() {
        // Event handlers are passed as single instances created here once, unlike the widget and
        // ability entries, which pass Builders.
        ComponentRenderer.dxRenderer.register(
            Constant.OFFER_DETAIL_BIZ,
            null,
            -7883299870771909010L,
            DXOd_open_discount_popEventHandler()
        )
        ComponentRenderer.dxRenderer.register(
            Constant.OFFER_DETAIL_BIZ,
            null,
            470068287850265528L,
            DXOd_share_clickEventHandler()
        )
        ComponentRenderer.dxRenderer.register(
            Constant.OFFER_DETAIL_BIZ,
            null,
            -6028887072921989336L,
            DXOd_open_sku_eventEventHandler()
        )
    }

    /**
     * The only data parser registered, passed as one instance like the event handlers.
     */
    private fun registerDataParser() {
        // 获取状态栏高度
        ComponentRenderer.dxRenderer.register(
            Constant.OFFER_DETAIL_BIZ,
            null,
            2766065286643413689L,
            DXDataParserODGetStatusBarHeight()
        )
    }
}
