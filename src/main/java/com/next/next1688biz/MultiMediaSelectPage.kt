/*
 * Renders a bottom-sheet style panel with two groups of fixed entries: a row of media tiles and a
 * column of tool cards below it. created() fills two observable lists once, and body() builds one
 * view per element through vforIndex and vfor. Tapping an entry with a usable url asks
 * navBridgeModule to open it with a login check, then posts a "kKmpPopupClose" notification naming
 * this page 100 ms later. The photo tile on iOS skips that notification.
 */
package com.next.next1688biz

import com.next.next1688biz.base.BasePager
import com.next.next1688biz.base.navBridgeModule
import com.next.next1688biz.base.setTimeout
import com.tencent.kuikly.core.annotations.Page
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.base.ViewBuilder
import com.tencent.kuikly.core.directives.vfor
import com.tencent.kuikly.core.directives.vforIndex
import com.tencent.kuikly.core.layout.FlexAlign
import com.tencent.kuikly.core.layout.FlexDirection
import com.tencent.kuikly.core.layout.FlexJustifyContent
import com.tencent.kuikly.core.module.NotifyModule
import com.tencent.kuikly.core.nvi.serialization.json.JSONObject
import com.tencent.kuikly.core.reactive.ObservableThreadSafetyMode
import com.tencent.kuikly.core.reactive.collection.ObservableList
import com.tencent.kuikly.core.reactive.handler.observableList
import com.tencent.kuikly.core.views.Image
import com.tencent.kuikly.core.views.RichText
import com.tencent.kuikly.core.views.Span
import com.tencent.kuikly.core.views.Text
import com.tencent.kuikly.core.views.View

@Page("multiMediaSelect")
class MultiMediaSelectPage : BasePager() {
    /**
     * Media tiles for the top row, all sharing the row width equally. NONE thread-safety means no
     * synchronization, so changes must stay on the UI thread.
     */
    private var mediaItems: ObservableList<MediaItem> by observableList(ObservableThreadSafetyMode.NONE)
    /**
     * Tool cards stacked under the tile row, one card per element in list order.
     */
    private var toolItems: ObservableList<MediaItem> by observableList(ObservableThreadSafetyMode.NONE)

    override fun created() {
        super.created()
        // Because these lists are observable, the vfor directives in body() create one view per
        // element and follow any later change to the lists.
        mediaItems.addAll(
            listOf(
                MediaItem(
                    icon = "https://img.cdn.example/imgextra/i2/O1CN011gs9nl1hbAF63Bezi_!!6000000004295-2-tps-72-72.png",
                    text = "拍照",
                    tip = "(最多3张)",
                    url = "http://scan.lite.1688.com?type=1&isNeedTab=0&closeWithPic=true",
                ),
                MediaItem(
                    icon = "https://img.cdn.example/imgextra/i4/O1CN01BQLGtr231pEH05ARC_!!6000000007196-2-tps-72-72.png",
                    text = "照片",
                    tip = "(最多3张)",
                    url = "https://ai.imagepicker.lite.1688.com?maxCount=3&needCloseNoti=true&fromPageName=multiMediaSelect",
                ),
            )
        )
        // The order of these items sets the top-to-bottom order of the cards.
        toolItems.addAll(
            listOf(
                MediaItem(
                    icon = "https://img.cdn.example/imgextra/i1/O1CN01gWrw5r1NDztejkfjP_!!6000000001537-2-tps-72-72.png",
                    text = "开店赚钱",
                    tip = "淘宝/抖音/小红书，当天赚钱",
                    url = "https://ai.unisearch.lite.1688.com?type=openShop",
                ),
                MediaItem(
                    icon = "https://img.cdn.example/imgextra/i2/O1CN01spy7IG1c5xAkMTuYJ_!!6000000003550-2-tps-73-72.png",
                    text = "智能图搜",
                    tip = "同款货源，精准匹配",
                    url = "http://scan.lite.1688.com?type=1&isNeedTab=0",
                ),
                MediaItem(
                    icon = "https://img.cdn.example/imgextra/i1/O1CN01GvjnTq1JQaJc1PMDu_!!6000000001023-2-tps-72-72.png",
                    text = "AI找厂",
                    tip = "源头产地，工厂低价",
                    url = "https://ai.unisearch.lite.1688.com/?type=findFactory",
                ),
                MediaItem(
                    icon = "https://img.cdn.example/imgextra/i1/O1CN01b4DkBN1Rafy5Dvr1W_!!6000000002128-2-tps-72-72.png",
                    text = "深度研究",
                    tip = "深度研究，5分钟飞5小时",
                    url = "https://ai.unisearch.lite.1688.com/?type=deepThink",
                )
            )
        )
    }


    override fun body(): ViewBuilder {
        return {
            // This view fills the page with a transparent background, and FLEX_END pushes the
            // panel to the bottom, so the panel sits over whatever shows through above it.
            View {
                attr {
                    backgroundColor(Color.TRANSPARENT)
                    flex(1f)
                    flexDirection(FlexDirection.COLUMN)
                    justifyContent(FlexJustifyContent.FLEX_END)
                }

                View {
                    attr {
                        // The panel is capped at 80% of device height. For example, a screen 800
                        // tall allows at most 640.
                        maxHeight(pagerData.deviceHeight * 0.8f)
                        width(pagerData.deviceWidth)
                        backgroundColor(Color(0xFFF5F5F5))
                        // Only the two top corners are rounded, which matches a sheet attached to
                        // the bottom edge.
                        borderRadius(8f, 8f, 0f, 0f)
                        // The bottom padding is the safe-area bottom inset, so the last card stays
                        // clear of the device's bottom inset. The top padding is a fixed 34.
                        padding(34f, 12f, pagerData.safeAreaInsets.bottom, 12f)
                    }
                    View {
                        attr {
                            flexDirection(FlexDirection.ROW)
                            // The fixed height of 78 has to fit the 24 icon, the 8 top margin and
                            // one line of 13-size text.
                            height(78f)
                        }
                        // The index controls spacing. Tile 0 gets no left margin and every later
                        // tile gets 10, so two tiles split the row width minus 10 equally.
                        vforIndex({ mediaItems }) { item, index, _ ->
                            View {
                                attr {
                                    flex(1f)
                                    if (index > 0) marginLeft(10f)
                                    alignItems(FlexAlign.CENTER)
                                    justifyContent(FlexJustifyContent.CENTER)
                                    backgroundColor(Color.WHITE)
                                    borderRadius(12f)
                                }
                                event {
                                    click {
                                        // A click does nothing unless actionType is "openUrl" and
                                        // url is non-blank. actionType is not passed in created(),
                                        // so its value comes from MediaItem's own declaration.
                                        if (item.actionType == "openUrl") {
                                            if (!item.url.isNullOrBlank()) {
                                                navBridgeModule.openPageWithLoginCheck(item.url)
                                                // On iOS the photo entry does not post the popup close notification
                                                if (item.text == "照片" && pagerData.isIOS) return@click
                                                // The module is acquired when the timer fires, not
                                                // at click time. Listeners receive pageName
                                                // "multiMediaSelect" and can use it to tell which
                                                // popup to close.
                                                setTimeout(100) {
                                                    val notifyModule = acquireModule<NotifyModule>(NotifyModule.MODULE_NAME)
                                                    notifyModule.postNotify(
                                                        "kKmpPopupClose",
                                                        JSONObject().put("pageName", "multiMediaSelect")
                                                    )
                                                }
                                            }
                                        }
                                    }
                                }
                                Image {
                                    attr {
                                        size(24f, 24f)
                                        src(item.icon)
                                    }
                                }
                                // Name and tip are spans of one RichText, so they share the 13
                                // font size on a single line and differ only in color.
                                RichText {
                                    attr {
                                        fontSize(13f)
                                        marginTop(8f)
                                    }
                                    Span {
                                        text(item.text)
                                        color(Color(0xFF222222))
                                    }
                                    Span {
                                        text(item.tip)
                                        color(Color(0xFF999999))
                                    }
                                }
                            }
                        }
                    }
                    // Unlike the tiles, every card, including the first, gets a top margin of 10.
                    // That margin separates the first card from the tile row.
                    vfor({ toolItems }) { item ->
                        View {
                            attr {
                                marginTop(10f)
                                borderRadius(12f)
                                padding(20f, 13f, 20f, 13f)
                                flexDirection(FlexDirection.ROW)
                                alignItems(FlexAlign.CENTER)
                                backgroundColor(Color.WHITE)
                            }
                            event {
                                click {
                                    // This is the same open-then-notify flow as the tiles but
                                    // without the iOS exception. Every tool card therefore posts
                                    // the close notification after its open request.
                                    if (item.actionType == "openUrl") {
                                        if (!item.url.isNullOrBlank()) {
                                            navBridgeModule.openPageWithLoginCheck(item.url)
                                            // As with the tiles, the notification is posted 100 ms
                                            // after openPageWithLoginCheck is called, not
                                            // immediately with it.
                                            setTimeout(100) {
                                                val notifyModule = acquireModule<NotifyModule>(NotifyModule.MODULE_NAME)
                                                notifyModule.postNotify(
                                                    "kKmpPopupClose",
                                                    JSONObject().put("pageName", "multiMediaSelect")
                                                )
                                            }
                                        }
                                    }
                                }
                            }
                            Image {
                                attr {
                                    size(24f, 24f)
                                    src(item.icon)
                                }
                            }
                            View {
                                attr {
                                    flex(1f)
                                    marginLeft(14f)
                                    // The text column is fixed at 37 high with SPACE_BETWEEN,
                                    // which pins the title to the top and the tip to the bottom
                                    // regardless of font metrics.
                                    height(37f)
                                    justifyContent(FlexJustifyContent.SPACE_BETWEEN)
                                }
                                Text {
                                    attr {
                                        fontSize(15f)
                                        // This Color is black at 0.87 opacity. The tip below uses
                                        // 0.4, so it reads lighter than the title.
                                        color(Color(0L, 0.87f))
                                        text(item.text)
                                    }
                                }
                                Text {
                                    attr {
                                        fontSize(12f)
                                        color(Color(0L, 0.4f))
                                        text(item.tip)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
