/*
 * A Kuikly pager that draws one rounded card with a title line and up to three banner rows, each
 * with an icon, a one-line title and a pill button that opens the row's action URL. Rows come from
 * the yunYingList array in the page params when the pager is created. They are replaced wholesale
 * when a refreshBannerData pager event arrives. Both paths go through parseYunYingList and are cut
 * to three items. bannerItems is an observable list, so clearing and refilling it makes the
 * vforIndex loop in body rebuild the rows.
 */
package com.next.next1688biz.widget

import com.next.next1688biz.base.BasePager
import com.next.next1688biz.base.navBridgeModule
import com.tencent.kuikly.core.base.Border
import com.tencent.kuikly.core.base.BorderStyle
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.base.ViewBuilder
import com.tencent.kuikly.core.directives.vforIndex
import com.tencent.kuikly.core.log.KLog
import com.tencent.kuikly.core.nvi.serialization.json.JSONObject
import com.tencent.kuikly.core.reactive.collection.ObservableList
import com.tencent.kuikly.core.reactive.handler.observable
import com.tencent.kuikly.core.reactive.handler.observableList
import com.tencent.kuikly.core.views.Image
import com.tencent.kuikly.core.views.Text
import com.tencent.kuikly.core.views.View

class AIAutoShelfBannerPage : BasePager() {

    companion object {
        private const val TAG = "AIAutoShelfBanner"
        private const val KEY_TITLE = "title"
        private const val KEY_YUN_YING_LIST = "yunYingList"
        private const val DEFAULT_IMAGE_URL =
            "https://static.example/banner-icon.png"
        private const val DEFAULT_ACTION_URL =
            "https://docs.example/consent.html"
        private const val DEFAULT_BUTTON_TEXT = "开启"
        // 刷新 banner 数据的页面事件
        const val EVENT_REFRESH_BANNER_DATA = "refreshBannerData"
    }

    /**
     * After parsing, imageUrl, actionUrl and actionText are never empty because each falls back to
     * a default, while title may stay empty.
     */
    data class BannerItem(
        val title: String,
        val imageUrl: String,
        val actionUrl: String,
        val actionText: String,
    )

    /**
     * Observable so that vforIndex in body re-renders the rows whenever items are cleared or
     * added.
     */
    private var bannerItems: ObservableList<BannerItem> by observableList()

    /**
     * Only read by the button label: true shows the item's actionText, false shows the fixed text
     * instead.
     */
    private var isEnabled: Boolean by observable(true)

    /**
     * Read from pageData.params on every access rather than cached, so the title tracks the page
     * params and is not part of the banner data replaced by refresh events.
     */
    private val pageTitle: String
        get() = pageData.params.optString(KEY_TITLE)

    // 解析运营位列表，空字段使用默认值
    private fun parseYunYingList(params: JSONObject): List<BannerItem> {
        // A missing yunYingList key yields an empty list, so a refresh event without it clears
        // every row.
        val array = params.optJSONArray(KEY_YUN_YING_LIST) ?: return emptyList()
        val list = ArrayList<BannerItem>()
        for (i in 0 until array.length()) {
            // Non-object entries are skipped, so positions shift: [obj, 5, obj] yields two items.
            val itemObject = array.optJSONObject(i) ?: continue
            list.add(
                BannerItem(
                    itemObject.optString(KEY_TITLE).ifEmpty { "" },
                    itemObject.optString("imageUrl").ifEmpty { DEFAULT_IMAGE_URL },
                    itemObject.optString("actionUrl").ifEmpty { DEFAULT_ACTION_URL },
                    itemObject.optString("actionText").ifEmpty { DEFAULT_BUTTON_TEXT },
                )
            )
        }
        return list
    }

    override fun created() {
        super.created()
        val initialItems = parseYunYingList(pageData.params)
        // Keeps only the first three parsed items; five entries in the params give three rows.
        bannerItems.addAll(initialItems.take(3))
    }

    override fun onReceivePagerEvent(pagerEvent: String, eventData: JSONObject) {
        super.onReceivePagerEvent(pagerEvent, eventData)
        when (pagerEvent) {
            EVENT_REFRESH_BANNER_DATA -> {
                // Parsed and capped before clearing, so the old rows are dropped only once the new
                // list is ready.
                val newItems = parseYunYingList(eventData).take(3)
                // Clear then addAll replaces the rows instead of appending to them.
                bannerItems.clear()
                bannerItems.addAll(newItems)
                // Logs the capped count, so an event carrying five entries logs itemCount=3.
                KLog.i(TAG, "received refreshBannerData, itemCount=${newItems.size}")
            }
        }
    }

    override fun body(): ViewBuilder {
        return {
            attr {
                backgroundColor(Color.TRANSPARENT)
                paddingLeft(12f)
                paddingRight(12f)
            }

            View {
                attr {
                    backgroundColor(Color(0xFFF8F8F8))
                    borderRadius(12f)
                    padding(14f)
                    border(Border(0.5f, BorderStyle.SOLID, Color(0xFFDBDBDB)))
                    // The card height is fixed regardless of how many rows exist, so fewer items
                    // leave blank space inside the card.
                    height(154f)
                }

                Text {
                    attr {
                        text(pageTitle)
                        fontSize(15f)
                        fontWeight600()
                        color(Color(0xDE000000))
                    }
                }

                // The index and the other lambda arguments are ignored; each row is built only
                // from its BannerItem.
                vforIndex({ bannerItems }) { item, _, _ ->
                    bannerItemView(item).invoke(this)
                }
            }
        }
    }

    fun bannerItemView(item: BannerItem): ViewBuilder {
        return {
            View {
                attr {
                    height(26f)
                    flexDirectionRow()
                    alignItemsCenter()
                    marginTop(12f)
                }

                Image {
                    attr {
                        size(20f, 20f)
                        marginRight(2f)
                        marginLeft(2f)
                        src(item.imageUrl)
                    }
                }

                Text {
                    attr {
                        flex(1f)
                        text(item.title)
                        fontSize(15f)
                        fontWeight400()
                        color(Color(0xFF1A1A1A))
                        lines(1)
                        marginLeft(6f)
                        marginRight(8f)
                    }
                }

                View {
                    attr {
                        height(26f)
                        paddingLeft(12f)
                        paddingRight(12f)
                        borderRadius(16f)
                        backgroundColor(Color(0xDE000000))
                        allCenter()
                    }
                    event {
                        click {
                            // The qualified this reaches the pager's navBridgeModule from inside
                            // the nested view scope; the item's actionUrl is captured when the row
                            // is built.
                            this@AIAutoShelfBannerPage.navBridgeModule.openPageWithLoginCheck(item.actionUrl)
                        }
                    }
                    Text {
                        attr {
                            text(if (isEnabled) item.actionText else "查看")
                            fontSize(12f)
                            fontWeight600()
                            color(Color.WHITE)
                        }
                    }
                }
            }
        }
    }
}
