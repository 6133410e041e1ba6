/*
 * Shows a paged carousel of shop preview cards, with a progress indicator under it, and reports
 * exposure and click events for the cards. Data comes from the page params at creation and again
 * from each refresh event; both pass through refreshData, which parses them with
 * ShopPreviewBannerDataParser into the observable bannerItems and hasShop. CardPageList reads
 * bannerItems through a provider and reports page changes. Those changes set currentIndex, which
 * moves the indicator and is also the index used to find the item for click tracking.
 * exposedBusinessIndexSet keeps each page index from being reported as exposed more than once.
 */
package com.next.next1688biz.widget

import com.next.next1688biz.base.BasePager
import com.next.next1688biz.base.navBridgeModule
import com.next.next1688biz.base.systemBridgeModule
import com.next.next1688biz.base.utBridgeModule
import com.tencent.kuikly.core.base.Animation
import com.tencent.kuikly.core.base.Border
import com.tencent.kuikly.core.base.BorderStyle
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.base.ViewBuilder
import com.tencent.kuikly.core.base.ViewContainer
import com.tencent.kuikly.core.directives.vif
import com.tencent.kuikly.core.nvi.serialization.json.JSONObject
import com.tencent.kuikly.core.reactive.handler.observable
import com.tencent.kuikly.core.reactive.handler.observableList
import com.tencent.kuikly.core.views.ImageSpan
import com.tencent.kuikly.core.views.Image
import com.tencent.kuikly.core.views.RichText
import com.tencent.kuikly.core.views.Span
import com.tencent.kuikly.core.views.Text
import com.tencent.kuikly.core.views.View

/**
 * Shop preview banner page.
 */
class ShopPreviewBannerPage : BasePager() {
    /**
     * Reactive list that CardPageList, the indicator and the vif condition all read. refreshData
     * changes it in place with clear and addAll and never reassigns it.
     */
    private var bannerItems by observableList<ShopPreviewItem>()

    /**
     * Set only by CardPageList's onPageIndexChanged callback and starts at 0. It drives the
     * indicator offset and picks the item for click tracking.
     */
    private var currentIndex by observable(0)
    /**
     * Read only by the refresh equality check and by the has_shop field of the exposure arguments.
     */
    private var hasShop by observable(false)

    /**
     * Page indexes already reported as exposed. Set.add returns false for a duplicate, which makes
     * trackBusinessExposeIfNeeded report each index at most once while this page lives.
     */
    private val exposedBusinessIndexSet = linkedSetOf<Int>()

    override fun created() {
        super.created()
        // isFirstCreated = true makes refreshData apply the data even if it matches the empty
        // initial state, and makes it report exposure for the starting index.
        refreshData(pageData.params, isFirstCreated = true)
    }

    override fun onReceivePagerEvent(pagerEvent: String, eventData: JSONObject) {
        super.onReceivePagerEvent(pagerEvent, eventData)
        // The refresh event's data is handed to the same parser as the page params, so it is
        // expected to have the same shape; all other events are ignored.
        if (pagerEvent == EVENT_REFRESH_SHOP_PREVIEW_DATA) {
            refreshData(eventData, isFirstCreated = false)
        }
    }

    override fun body(): ViewBuilder {
        val ctx = this
        return {
            // Every card, metric and indicator size comes from this layout, which is built from
            // the page view's width and height.
            val layout = ShopPreviewBannerLayout(
                pageViewWidth = ctx.pageData.pageViewWidth,
                pageViewHeight = ctx.pageData.pageViewHeight,
            )
            attr {
                backgroundColor(Color.TRANSPARENT)
                paddingBottom(10f)
            }

            View {
                attr {
                    width(layout.cardWidth())
                    height(layout.containerHeight())
                    backgroundColor(Color(0xFFF7F7F7))
                    borderRadius(14f)
                    border(Border(0.5f, BorderStyle.SOLID, Color(0x1A000000)))
                    marginLeft(12f)
                    marginRight(12f)
                }

                // The items are passed as a lambda so the list is read when CardPageList needs it.
                // The page-change callback updates currentIndex, which re-runs the indicator's
                // attr block, and then reports exposure for the new page.
                CardPageList(
                    itemsProvider = { ctx.bannerItems },
                    pageWidth = layout.cardWidth(),
                    pageHeight = layout.cardHeight(),
                    onPageIndexChanged = { pageIndex ->
                        ctx.currentIndex = pageIndex
                        ctx.trackBusinessExposeIfNeeded(pageIndex)
                    },
                ) { item, _ ->
                    ctx.bannerCardView(
                        parent = this,
                        ctx = ctx,
                        layout = layout,
                        item = item,
                    )
                }

                // The indicator exists only while there are at least two cards, and it appears or
                // disappears as bannerItems changes.
                vif({ ctx.bannerItems.size > 1 }) {
                    View {
                        attr {
                            width(layout.indicatorTotalWidth())
                            height(2f)
                            marginTop(16f)
                            marginBottom(16f)
                            borderRadius(1f)
                            backgroundColor(Color(0x0A000000))
                            alignSelfCenter()
                        }

                        View {
                            attr {
                                val dataCount = ctx.bannerItems.size
                                val activeWidth = layout.indicatorActiveWidth(dataCount)
                                val movableDistance = layout.indicatorTotalWidth() - activeWidth
                                // The active bar moves in equal steps across the free track. For
                                // example, with a total width of 60 and an active width of 20, the
                                // movable distance is 40; with three items, index 1 gives an
                                // offset of 20 and index 2 gives 40. The dataCount <= 1 branch
                                // keeps the division from using a zero divisor.
                                val progressOffset = if (dataCount <= 1) {
                                    0f
                                } else {
                                    movableDistance * ctx.currentIndex / (dataCount - 1)
                                }

                                width(activeWidth)
                                height(2f)
                                borderRadius(1f)
                                backgroundColor(Color(0xFF6E50FF))
                                marginLeft(progressOffset)
                                // Because the animation is keyed on currentIndex, each page change
                                // slides the marginLeft over 0.3 s with ease-in-out.
                                animate(Animation.easeInOut(0.3f), ctx.currentIndex)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds one card as a column: header, metrics and recommend entry, spread apart by
     * justifyContentSpaceBetween. A tap on the card first reports a click, then switches the home
     * tab and passes the card's shopCode and channel as page data.
     */
    private fun bannerCardView(
        parent: ViewContainer<*, *>,
        ctx: ShopPreviewBannerPage,
        layout: ShopPreviewBannerLayout,
        item: ShopPreviewItem,
    ) {
        parent.View {
            attr {
                width(layout.cardWidth())
                height(layout.cardHeight())
                padding(16f, 16f, 14f, 16f)
                justifyContentSpaceBetween()
            }
            event {
                click {
                    // The tracked item is looked up by currentIndex, not taken from the captured
                    // item, so the report assumes the tapped card is the current page.
                    ctx.trackBusinessClick(
                        eventId = "/1688ai.aimain.business.shopcard",
                        pageIndex = ctx.currentIndex,
                    )
                    ctx.systemBridgeModule.switchHomeTabPage(
                        targetTab = 2,
                        pageData = JSONObject().apply {
                            put("shopCode", item.shopInfo.shopCode)
                            put("channel", item.shopInfo.channel)
                        },
                    )
                }
            }

            ctx.cardHeaderView(
                parent = this,
                item = item,
            )
            ctx.metricListView(
                parent = this,
                ctx = ctx,
                layout = layout,
                item = item,
            )
            ctx.recommendEntryView(
                parent = this,
                ctx = ctx,
                layout = layout,
                item = item,
            )
        }
    }

    /**
     * Builds the header row. The channel icon sits in an 18pt orange circle, and flex(1f) lets the
     * single-line shop name fill the space and push the trailing text to the right edge.
     */
    private fun cardHeaderView(
        parent: ViewContainer<*, *>,
        item: ShopPreviewItem,
    ) {
        parent.View {
            attr {
                height(18f)
                flexDirectionRow()
                alignItemsCenter()
            }

            View {
                attr {
                    size(18f, 18f)
                    borderRadius(9f)
                    backgroundColor(Color(0xFFFF7A1A))
                    allCenter()
                    marginRight(3f)
                }

                Image {
                    attr {
                        size(18f, 18f)
                        src(item.shopInfo.channelIcon)
                    }
                }
            }

            Text {
                attr {
                    flex(1f)
                    text(item.shopInfo.shopName)
                    fontSize(15f)
                    fontWeight600()
                    color(Color(0xFF3A3740))
                    lines(1)
                }
            }

            Text {
                attr {
                    text("")
                    fontSize(14f)
                    fontWeight400()
                    color(Color(0xFF9B98A3))
                    lines(1)
                }
            }
        }
    }

    /**
     * Shows at most four metrics, each as a label above a count, an optional suffix and an arrow.
     * For example, with six metrics, four are shown, showEllipsis is true, and "..." follows only
     * the fourth metric's arrow.
     */
    private fun metricListView(
        parent: ViewContainer<*, *>,
        ctx: ShopPreviewBannerPage,
        layout: ShopPreviewBannerLayout,
        item: ShopPreviewItem,
    ) {
        val shopInfo = item.shopInfo
        val showMetrics = item.metrics.take(4)
        val showEllipsis = item.metrics.size > showMetrics.size

        parent.View {
            attr {
                height(40f)
                marginTop(16f)
                flexDirectionRow()
                alignItemsCenter()
            }

            showMetrics.forEachIndexed { index, metric ->
                View {
                    attr {
                        // Each cell's width depends on how many cells are shown. The 22f right
                        // margin goes on every cell except the last.
                        width(layout.metricItemWidth(showMetrics.size))
                        height(36f)
                        if (index < showMetrics.lastIndex) {
                            marginRight(22f)
                        }
                    }

                    Text {
                        attr {
                            text(metric.label)
                            fontSize(13f)
                            fontWeight400()
                            color(Color(0x99000000))
                            lines(1)
                        }
                    }

                    View {
                        attr {
                            marginTop(8f)
                            flexDirectionRow()
                            alignItemsCenter()
                        }

                        Text {
                            attr {
                                text(metric.count)
                                fontSize(13f)
                                fontWeight600()
                                color(Color(0xDE000000))
                                lines(1)
                            }
                        }

                        // The suffix is added only when it is non-empty, and it is prefixed with a
                        // space so it sits apart from the count.
                        if (metric.text.isNotEmpty()) {
                            Text {
                                attr {
                                    text(" ${metric.text}")
                                    fontSize(13f)
                                    fontWeight600()
                                    color(Color(0xDE000000))
                                    lines(1)
                                }
                            }
                        }

                        Image {
                            attr {
                                size(12f, 12f)
                                src(MORE_ARROW_ICON_URL)
                            }
                        }

                        if (showEllipsis && index == showMetrics.lastIndex) {
                            Text {
                                attr {
                                    text("...")
                                    fontSize(11f)
                                    fontWeight600()
                                    color(Color(0xDE000000))
                                    lines(1)
                                }
                            }
                        }
                    }

                    // shopInfo comes from the item the card was built with. If the shop is
                    // expired, the tap switches tabs without page data; otherwise openUrl opens
                    // the metric's jumpUrl. Metric taps are not tracked.
                    event {
                        click {
                            if (shopInfo.shopExpired) {
                                ctx.systemBridgeModule.switchHomeTabPage(targetTab = 2)
                            } else {
                                ctx.openUrl(metric.jumpUrl)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds the single-line recommend bar. The tip text is parsed into rich-text fragments, and
     * the right side shows rightText with a tinted arrow.
     */
    private fun recommendEntryView(
        parent: ViewContainer<*, *>,
        ctx: ShopPreviewBannerPage,
        layout: ShopPreviewBannerLayout,
        item: ShopPreviewItem,
    ) {
        parent.View {
            attr {
                height(28f)
                borderRadius(10f)
                backgroundColor(Color.WHITE)
                padding(6f)
                flexDirectionRow()
                alignItemsCenter()
                marginTop(16f)
            }

            RichText {
                attr {
                    flex(1f)
                    fontSize(13f)
                    lines(1)
                }

                // A fragment with a non-empty imageUrl becomes an ImageSpan of the fragment's
                // size. Any other fragment becomes a text span with its own color and bold or
                // normal weight.
                ShopPreviewBannerTipTextParser.parse(item.tip.text).forEach { fragment ->
                    if (fragment.imageUrl.isNotEmpty()) {
                        ImageSpan {
                            src(fragment.imageUrl)
                            size(fragment.imageWidth, fragment.imageHeight)
                        }
                    } else {
                        Span {
                            text(fragment.text)
                            color(fragment.textColor)
                            if (fragment.isBold) fontWeight600() else fontWeight400()
                        }
                    }
                }
            }

            View {
                attr {
                    flexDirectionRow()
                    alignItemsCenter()
                }

                Text {
                    attr {
                        text(item.tip.rightText)
                        fontSize(13f)
                        fontWeight600()
                        color(Color(0xFF6E50FF))
                    }
                }

                Image {
                    attr {
                        size(12f, 12f)
                        tintColor(Color(0xFF6E50FF))
                        src(MORE_ARROW_ICON_URL)
                    }
                }
            }

            // Reports a click with its own event id, then opens landingUrl. Unlike openUrl, this
            // call is made without first checking for an empty string.
            event {
                click {
                    ctx.trackBusinessClick(
                        eventId = "/1688ai.aimain.business.skillsbar",
                        pageIndex = ctx.currentIndex,
                    )
                    ctx.navBridgeModule.openPageWithLoginCheck(item.shopInfo.landingUrl)
                }
            }
        }
    }

    /**
     * An empty jumpUrl does nothing, so metrics without a target are inert when tapped.
     */
    private fun openUrl(jumpUrl: String) {
        if (jumpUrl.isNotEmpty()) {
            navBridgeModule.openPageWithLoginCheck(jumpUrl)
        }
    }

    /**
     * Parses both the items and the hasShop flag from params. On a later refresh it returns early
     * when the items and the flag equal the current state. Otherwise it replaces the list contents
     * and updates the flag; exposure is reported here only on the first creation.
     */
    private fun refreshData(
        params: JSONObject,
        isFirstCreated: Boolean = false,
    ) {
        val nextItems = ShopPreviewBannerDataParser.parse(params)
        val nextHasShop = ShopPreviewBannerDataParser.parseHasShop(params)
        // toList takes a snapshot of the observable list so the two lists can be compared with
        // List equality, which checks element by element.
        if (!isFirstCreated && nextItems == bannerItems.toList() && nextHasShop == hasShop) {
            return
        }

        // The list is always cleared, so a parse that returns nothing leaves no cards and hides
        // the indicator.
        bannerItems.clear()
        if (nextItems.isNotEmpty()) {
            bannerItems.addAll(nextItems)
        }
        hasShop = nextHasShop

        if (isFirstCreated) {
            // This reports the starting page at creation; later pages are reported through
            // onPageIndexChanged.
            trackBusinessExposeIfNeeded(currentIndex)
        }
    }

    private fun trackBusinessExposeIfNeeded(pageIndex: Int) {
        // An out-of-range index, such as any index while the list is empty, returns before being
        // added to the set. That index can still be reported once an item exists for it.
        val item = bannerItems.getOrNull(pageIndex) ?: return
        if (!exposedBusinessIndexSet.add(pageIndex)) {
            return
        }

        utBridgeModule.expo(
            "/1688ai.aimain.business.expose",
            "Page_AIMain",
            buildBusinessExposeArgs(item),
        )
    }

    /**
     * Unlike exposure, clicks are not deduplicated, so every tap with an item at pageIndex is
     * reported.
     */
    private fun trackBusinessClick(
        eventId: String,
        pageIndex: Int,
    ) {
        val item = bannerItems.getOrNull(pageIndex) ?: return
        utBridgeModule.click(
            eventId,
            "Page_AIMain",
            buildBusinessClickArgs(item),
        )
    }

    /**
     * The exposure arguments record the platform, the selected shop's code and whether the user
     * has a shop, as "1" or "0".
     */
    private fun buildBusinessExposeArgs(item: ShopPreviewItem): Map<String, String> {
        val shopInfo = item.shopInfo
        return mapOf(
            "terminal_origin" to if (pagerData.isIOS) "iOS" else "Android",
            "selected_shop_code" to shopInfo.shopCode,
            "has_shop" to if (hasShop) "1" else "0",
        )
    }

    /**
     * The click arguments record the platform, the shop's code, name and channel, and whether its
     * authorization is "expired" or "valid".
     */
    private fun buildBusinessClickArgs(item: ShopPreviewItem): Map<String, String> {
        val shopInfo = item.shopInfo
        return mapOf(
            "terminal_origin" to if (pagerData.isIOS) "iOS" else "Android",
            "shop_code" to shopInfo.shopCode,
            "shop_name" to shopInfo.shopName,
            "platform" to shopInfo.channel,
            "shop_auth_status" to if (shopInfo.shopExpired) "expired" else "valid",
        )
    }

    companion object {
        /**
         * Public so that a sender of the pager event can use the same name that
         * onReceivePagerEvent matches.
         */
        const val EVENT_REFRESH_SHOP_PREVIEW_DATA = "refreshShopPreviewData"
        private const val MORE_ARROW_ICON_URL =
            "https://gw.alicdn.com/imgextra/i1/O1CN01iv4UMh1YTzUv5Nuee_!!6000000003061-2-tps-24-24.png"
    }
}
