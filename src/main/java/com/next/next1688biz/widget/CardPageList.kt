/*
 * Builds a paged list where each page is sized pageWidth by pageHeight and filled by itemContent
 * for one element of the observable list. Page changes are passed to the caller as the index taken
 * from the event payload.
 */
package com.next.next1688biz.widget

import com.tencent.kuikly.core.base.ViewContainer
import com.tencent.kuikly.core.directives.vforIndex
import com.tencent.kuikly.core.nvi.serialization.json.JSONObject
import com.tencent.kuikly.core.reactive.collection.ObservableList
import com.tencent.kuikly.core.views.PageList
import com.tencent.kuikly.core.views.View

fun <T> ViewContainer<*, *>.CardPageList(
    itemsProvider: () -> ObservableList<T>,
    pageWidth: Float,
    pageHeight: Float,
    onPageIndexChanged: (Int) -> Unit,
    itemContent: ViewContainer<*, *>.(T, Int) -> Unit
) {
    PageList {
        attr {
            width(pageWidth)
            height(pageHeight)
            pageDirection(true)
            showScrollerIndicator(false)
            keepItemAlive(true)
        }
        // itemsProvider is passed as a lambda so vforIndex can read the list reactively; each page
        // repeats the page size so it fills exactly one page.
        vforIndex(itemsProvider) { item, index, _ ->
            View {
                attr {
                    width(pageWidth)
                    height(pageHeight)
                }
                itemContent(item, index)
            }
        }
        event {
            pageIndexDidChanged {
                // optInt returns 0 if index is absent; the cast throws when the payload is not a
                // JSONObject.
                onPageIndexChanged((it as JSONObject).optInt("index"))
            }
        }
    }
}
