/*
 * Renders the recent AI query history for the ClawSetting page in two groups, today and the last
 * seven days, each with a small label shown only when that group has entries. QueryHistoryListView
 * reads ctx.todayQueryList and ctx.earlierQueryList and passes each JSONObject entry to
 * QueryHistoryItemView, which shows the action label, the time, any input images and the query
 * word. Tapping an entry logs a click, then handleQueryHistoryItemClick builds a replay URL from
 * the entry's fields, URL-encoding values through the codec module, and opens it. A footer row
 * below the list opens the full history page.
 */
package com.next.next1688biz

import com.next.next1688biz.base.navBridgeModule
import com.next.next1688biz.base.utBridgeModule
import com.next.next1688biz.common.CommonConstants
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.base.ViewContainer
import com.tencent.kuikly.core.base.event.didAppear
import com.tencent.kuikly.core.directives.vforIndex
import com.tencent.kuikly.core.directives.vif
import com.tencent.kuikly.core.layout.FlexAlign
import com.tencent.kuikly.core.layout.FlexDirection
import com.tencent.kuikly.core.module.CalendarModule
import com.tencent.kuikly.core.module.CodecModule
import com.tencent.kuikly.core.nvi.serialization.json.JSONObject
import com.tencent.kuikly.core.views.Image
import com.tencent.kuikly.core.views.List
import com.tencent.kuikly.core.views.Text
import com.tencent.kuikly.core.views.View

/**
 * Maps an entry's actionName to its display label. Two keys share the label "AI搜索". A name missing
 * from the map yields null, which QueryHistoryItemView shows as an empty label.
 */
val actionNameMap: Map<String, String> = mapOf(
    "SEARCH_TEXT_SEARCH" to "AI搜索",
    "SEARCH_IMAGE_SEARCH" to "AI图搜",
    "SEARCH_TEXT_TO_IMAGE" to "AI创款",
    "SEARCH_IMAGE_TO_IMAGE" to "AI改款",
    "SEARCH_DEEP_RESEARCH" to "AI参谋",
    "SEARCH_FACTORY_SEARCH" to "AI找厂",
    "SEARCH_TEST_SEARCH" to "AI测款",
    "DEEP_RESEARCH" to "深度研究",
    "TEXT_SEARCH_V2" to "AI搜索",
    "NEW_USER_OPEN_SHOP" to "AI开店",
)

fun ViewContainer<*, *>.QueryHistoryListView(ctx: ClawSettingPage) {
    View {
        attr {
            padding(top = 0f, left = 16f, bottom = 0f, right = 16f)
        }
        // flex(1f) makes the list take the height left over, so the footer row stays below it
        // instead of scrolling with the entries.
        List {
            attr {
                flex(1f)
                bouncesEnable(false)
            }
            event {
                didAppear {
                    // The list's exposure event uses the same id, taskarea.his_chat, that
                    // QueryHistoryItemView logs when an entry is clicked.
                    ctx.utBridgeModule.expo("taskarea.his_chat", "Page_ClawSetting")
                }
            }
            // The label and the items below it read the same list, so the "今天" label shows exactly
            // when there is at least one entry for today.
            vif({ ctx.todayQueryList.isNotEmpty() }) {
                View {
                    attr {
                        marginTop(12f)
                        flexDirection(FlexDirection.ROW)
                    }
                    View {
                        attr {
                            padding(top = 3f, left = 12f, bottom = 3f, right = 12f)
                            backgroundColor(Color(0L, 0.04f))
                            borderRadius(4f)
                        }
                        Text {
                            attr {
                                fontSize(13f)
                                fontWeight400()
                                color(Color(0L, 0.4f))
                                text("今天")
                            }
                        }
                    }
                }
            }
            vforIndex({ ctx.todayQueryList }) { query, _, _ ->
                QueryHistoryItemView(query, ctx)
            }
            // Same pattern as the today group: the "最近7天" label appears only when earlierQueryList
            // has entries.
            vif({ ctx.earlierQueryList.isNotEmpty() }) {
                View {
                    attr {
                        marginTop(12f)
                        flexDirection(FlexDirection.ROW)
                    }
                    View {
                        attr {
                            padding(top = 3f, left = 12f, bottom = 3f, right = 12f)
                            backgroundColor(Color(0L, 0.04f))
                            borderRadius(4f)
                        }
                        Text {
                            attr {
                                fontSize(13f)
                                fontWeight400()
                                color(Color(0L, 0.4f))
                                text("最近7天")
                            }
                        }
                    }
                }
            }
            vforIndex({ ctx.earlierQueryList }) { query, _, _ ->
                QueryHistoryItemView(query, ctx)
            }
        }
        View {
            attr {
                padding(top = 20f, left = 0f, bottom = 20f, right = 0f)
                flexDirection(FlexDirection.ROW)
                alignItems(FlexAlign.CENTER)
            }
            event {
                click {
                    ctx.utBridgeModule.click("taskarea.more_hischat", "Page_ClawSetting")
                    // The path is relative. buildUrl receives it together with the page's debug
                    // flag to produce the address that gets opened.
                    navBridgeModule.openPage(
                        CommonConstants.buildUrl(
                            ctx.pagerData.isDebug,
                            "/kapp/1688-share-boost/share-page/x-history-search?needLogin=true&__existtitle__=1&__immersive__=1&__removesafearea__=1&__bounces__=0"
                        )
                    )
                }
                // The footer logs its exposure with the same id as its click,
                // taskarea.more_hischat.
                didAppear {
                    ctx.utBridgeModule.expo("taskarea.more_hischat", "Page_ClawSetting")
                }
            }
            Image {
                attr {
                    size(16f, 16f)
                    src("https://cdn.example/imgextra/i2/O1CN01P9SfxB1oOWciPWaAd_!!6000000005215-2-tps-48-48.png")
                }
            }
            Text {
                attr {
                    marginLeft(10f)
                    fontSize(16f)
                    fontWeight500()
                    color(Color(0xFF222222))
                    text("查看历史对话")
                }
            }
        }
    }
}

/**
 * Reads the entry's fields up front. If extendInfo is absent, imageUrls is null and queryWord is
 * empty, so neither the image row nor the query text is built.
 */
fun ViewContainer<*, *>.QueryHistoryItemView(query: JSONObject, ctx: ClawSettingPage) {
    val extendInfo = query.optJSONObject("extendInfo")
    val actionName = query.optString("actionName")
    val imageUrls = extendInfo?.optJSONArray("userInputImageUrlList")
    val queryWord = extendInfo?.optString("userInputQueryWord") ?: ""
    View {
        attr {
            marginTop(12f)
            flexDirection(FlexDirection.COLUMN)
        }
        event {
            click {
                ctx.utBridgeModule.click("taskarea.his_chat", "Page_ClawSetting")
                handleQueryHistoryItemClick(query, ctx)
            }
        }
        Text {
            attr {
                fontSize(12f)
                color(Color(0L, 0.4f))
                // Joins the mapped action label and the formatted time, for example "AI搜索 14:05".
                // An unknown action leaves a leading space, and a bad timestamp leaves a trailing
                // space.
                text("${actionNameMap[actionName] ?: ""} ${formatQueryTime(query, ctx)}")
            }
        }
        // The image row is built only when the array has at least one element.
        imageUrls?.takeIf { it.length() > 0 }?.let { jsonArray ->
            View {
                attr {
                    flexDirection(FlexDirection.ROW)
                    marginTop(4f)
                }
                for (i in 0 until jsonArray.length()) {
                    // Any index for which optString gives null produces no image. The index still
                    // advances, so later images keep their left margin.
                    jsonArray.optString(i)?.let { url ->
                        Image {
                            attr {
                                size(32f, 32f)
                                borderRadius(4f)
                                // The first image gets no left margin, so the 4f gap appears only
                                // between images.
                                if (i > 0) {
                                    marginLeft(4f)
                                }
                                src(url)
                            }
                        }
                    }
                }
            }
        }
        // The query word is limited to one line and cut at the tail. An empty word adds no row.
        queryWord.takeIf { it.isNotEmpty() }?.let {
            Text {
                attr {
                    marginTop(6f)
                    fontSize(16f)
                    color(Color(0xFF111111))
                    text(queryWord)
                    lines(1)
                    textOverFlowTail()
                }
            }
        }
    }
}

// Builds the replay page URL for a history entry and opens it.
private fun handleQueryHistoryItemClick(query: JSONObject, ctx: ClawSettingPage) {
    val actionName = query.optString("actionName")
    val targetObjectId = query.optString("targetObjectId")
    val extendInfo = query.optJSONObject("extendInfo")
    val queryWord = extendInfo?.optString("userInputQueryWord") ?: ""
    // Only the first input image is used for the replay. With no list, or an empty one, imageUrl
    // is "".
    val imageUrl = extendInfo?.optJSONArray("userInputImageUrlList")?.optString(0) ?: ""
    val jumpUrl = extendInfo?.optString("jumpUrl") ?: ""

    val encodedQueryWord = encodeUrlParam(queryWord, ctx)
    val encodedImageUrl = encodeUrlParam(imageUrl, ctx)
    // Cases are checked in order. A stored jumpUrl takes precedence over every action and only
    // gets source=history appended. NEW_USER_OPEN_SHOP goes to x-open-shop. The four text-style
    // actions go to x-result. Every other action, including unknown ones, falls into the image or
    // maker branch.
    val finalUrl = when {
        jumpUrl.isNotEmpty() -> appendSourceParam(jumpUrl, "history")
        actionName == "NEW_USER_OPEN_SHOP" -> "https://share.example/kapp/1688-share-boost/share-page/x-open-shop?keyword=$encodedQueryWord&session_id=$targetObjectId&is_replay=true&__existtitle__=1&__immersive__=1&__removesafearea__=1&__bounces__=0&source=history"
        actionName == "SEARCH_TEXT_SEARCH" || actionName == "SEARCH_FACTORY_SEARCH" || actionName == "DEEP_RESEARCH" || actionName == "TEXT_SEARCH_V2" -> {
            val scene = when {
                actionName == "SEARCH_FACTORY_SEARCH" -> "factory_search"
                actionName == "DEEP_RESEARCH" -> "deep_research"
                else -> "main"
            }
            // SEARCH_FACTORY_SEARCH reaches x-result without session_id or is_replay, so its URL
            // carries only scene and keyword. The other three actions also pass targetObjectId as
            // the session.
            val sessionParams = if (actionName == "SEARCH_TEXT_SEARCH" || actionName == "TEXT_SEARCH_V2" || actionName == "DEEP_RESEARCH") {
                "&session_id=$targetObjectId&is_replay=true"
            } else {
                ""
            }
            "https://share.example/kapp/1688-share-boost/share-page/x-result?scene=$scene&keyword=$encodedQueryWord$sessionParams&__existtitle__=1&__immersive__=1&__removesafearea__=1&__bounces__=0&source=history"
        }
        else -> {
            // Only SEARCH_IMAGE_SEARCH uses x-search. Every other action reaching this branch,
            // including unmapped names, uses x-ai-maker.
            val baseUrl = if (actionName == "SEARCH_IMAGE_SEARCH") {
                "https://share.example/kapp/1688-share-boost/share-page/x-search"
            } else {
                "https://share.example/kapp/1688-share-boost/share-page/x-ai-maker"
            }
            // The scene depends on whether an image exists, not on the action. For example,
            // SEARCH_TEXT_TO_IMAGE with no image gives scene=main and no httpUrl parameter.
            val scene = if (imageUrl.isNotEmpty()) "image_search" else "main"
            "$baseUrl?scene=$scene&keyword=$encodedQueryWord${if (imageUrl.isNotEmpty()) "&httpUrl=$encodedImageUrl" else ""}&__existtitle__=1&__immersive__=1&__removesafearea__=1&__bounces__=0&source=history"
        }
    }
    ctx.navBridgeModule.openPage(finalUrl)
}

private fun formatQueryTime(query: JSONObject, ctx: ClawSettingPage): String {
    // The entry's own today flag picks the format, HH:mm for today and MM-dd otherwise. A missing
    // or non-numeric gmtCreate returns "" before the calendar module is acquired.
    val isToday = query.optBoolean("today")
    val timestamp = query.optString("gmtCreate").toLongOrNull() ?: return ""
    val calendar = ctx.acquireModule<CalendarModule>("KRCalendarModule")
    return if (isToday) {
        calendar.formatTime(timestamp, "HH:mm")
    } else {
        calendar.formatTime(timestamp, "MM-dd")
    }
}

/**
 * An empty value returns "" without acquiring the codec module. A missing keyword therefore still
 * appears in the URL, as "keyword=" with nothing after it.
 */
private fun encodeUrlParam(value: String, ctx: ClawSettingPage): String {
    if (value.isEmpty()) {
        return ""
    }
    return ctx.acquireModule<CodecModule>("KRCodecModule").urlEncode(value)
}

/**
 * If url or source is empty, the url comes back unchanged. Otherwise the separator depends on
 * whether a query string already exists: "a/b" becomes "a/b?source=history" and "a/b?x=1" becomes
 * "a/b?x=1&source=history".
 */
private fun appendSourceParam(url: String, source: String): String {
    if (url.isEmpty() || source.isEmpty()) {
        return url
    }
    return url + (if (url.contains("?")) "&" else "?") + "source=" + source
}
