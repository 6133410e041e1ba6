/*
 * Builds a settings sidebar page on Kuikly. It shows tool shortcuts, a link back to the task chat,
 * a two-tab history area (task sessions and query history), the logged-in user row and a row of
 * management shortcuts. On every viewWillAppear event the page checks login through
 * aliMemberBridgeModule and closes itself if no user is logged in. Otherwise it fires four
 * independent mtop requests whose callbacks write into observable fields, and the reactive body
 * and ClawSessionListView re-render from those fields. When the user id changes between
 * appearances, all cached data is cleared before the new requests go out.
 */
package com.next.next1688biz

import com.next.next1688biz.base.BasePager
import com.next.next1688biz.base.aliMemberBridgeModule
import com.next.next1688biz.base.mtopBridgeModule
import com.next.next1688biz.base.navBridgeModule
import com.next.next1688biz.base.utBridgeModule
import com.next.next1688biz.common.CommonConstants
import com.next.next1688biz.common.ToastHelper
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.base.ViewContainer
import com.tencent.kuikly.core.base.ViewRef
import com.tencent.kuikly.core.base.event.didAppear
import com.tencent.kuikly.core.directives.vbind
import com.tencent.kuikly.core.directives.velseif
import com.tencent.kuikly.core.directives.vfor
import com.tencent.kuikly.core.directives.vforIndex
import com.tencent.kuikly.core.directives.vif
import com.tencent.kuikly.core.layout.FlexAlign
import com.tencent.kuikly.core.layout.FlexDirection
import com.tencent.kuikly.core.layout.FlexJustifyContent
import com.tencent.kuikly.core.module.CodecModule
import com.tencent.kuikly.core.nvi.serialization.json.JSONObject
import com.tencent.kuikly.core.reactive.handler.observable
import com.tencent.kuikly.core.reactive.handler.observableList
import com.tencent.kuikly.core.views.Image
import com.tencent.kuikly.core.views.List
import com.tencent.kuikly.core.views.PageList
import com.tencent.kuikly.core.views.PageListView
import com.tencent.kuikly.core.views.Text
import com.tencent.kuikly.core.views.View

/**
 * Page state lives in observable fields so that the mtop callbacks can write them at any time and
 * the body re-renders. The page holds no loading lock, so a second viewWillAppear can start a new
 * round of requests while an earlier round is still running.
 */
class ClawSettingPage : BasePager() {

    /**
     * Selects the highlighted tab button. The click handlers also use it to scroll the PageList to
     * the matching HistoryTab index.
     */
    private var sessionSelected by observable(HistoryTab.CLAW)
    /**
     * Upper shortcut rows, filled once in created(). The shop-binding entry's url is later swapped
     * by fetchShopInfo and resetAllData, and they find that entry by its display text.
     */
    private var toolItems by observableList<MediaItem>()
    /**
     * Starts with the default avatar and an empty nick. onReceivePagerEvent replaces it with a
     * copy, so the vbind block showing it rebuilds.
     */
    private var userInfo by observable(MediaItem("https://gw.alicdn.com/imgextra/i3/O1CN014BJMUp1FDWYlf3Ac2_!!6000000000453-2-tps-108-108.png", ""))
    /**
     * Bottom icon row. It is filled once in created() and never changes afterwards.
     */
    private var manageItems by observableList<MediaItem>()
    /**
     * Assigned in the PageList ref callback while body renders. The tab click handlers read it, so
     * they must not run before the first render.
     */
    lateinit var pageListRef: ViewRef<PageListView<*, *>>

    val shopData = ShopDataModel(this)
    val toast = ToastHelper()
    var clawSessionList by observableList<JSONObject>()
    /**
     * Three-state load flag for task sessions. null means loading (shown only when nothing is
     * cached), false means the last request failed, and true means the last request succeeded,
     * even if it returned no sessions. ClawSessionListView picks its status text from this value
     * together with whether clawSessionList is empty.
     */
    var clawSessionLoadState: Boolean? by observable(null)
    /**
     * Holds every record of the last successful query-history response. todayQueryList and
     * earlierQueryList split the same records by their "today" flag.
     */
    var queryHistoryList by observableList<JSONObject>()
    var todayQueryList by observableList<JSONObject>()
    var earlierQueryList by observableList<JSONObject>()
    /**
     * Each balance holds the raw result object whose poolId matched. It stays null until a
     * matching pool arrives, and resetAllData sets it back to null.
     */
    var domesticTokenBalance: JSONObject? by observable(null)
    var foreignTokenBalance: JSONObject? by observable(null)

    /**
     * User id seen on the previous successful login check. It is null before the first check, and
     * a later mismatch triggers resetAllData.
     */
    private var lastUserId: String? = null

    override fun created() {
        super.created()
        // Every URL built in created() passes this debug flag to CommonConstants.buildUrl. That
        // choice is fixed once at creation and is not re-evaluated.
        fun isDebug(): Boolean = pagerData.isDebug

        // Order here is the display order of the shortcut rows. Only items whose actionType is
        // "openUrl" and whose url is not blank open a page when clicked.
        toolItems.addAll(
            listOf(
                MediaItem(
                    "https://gw.alicdn.com/imgextra/i3/O1CN01M5Qluu1pkL6TMiqny_!!6000000005398-2-tps-48-48.png",
                    "渠道",
                    url = CommonConstants.buildUrl(isDebug(), "/kapp/cbu-fe/ai-app/x-claw-channel?needLogin=true&__existtitle__=1&__immersive__=1&__removesafearea__=1&__bounces__=0"),
                    spmcd = "sidebar.channel_btn"
                ),
                MediaItem(
                    "https://gw.alicdn.com/imgextra/i3/O1CN01kd0WGE1MeH05JsbsD_!!6000000001459-2-tps-48-48.png",
                    "远程控制电脑",
                    actionType = "toast",
                    spmcd = "sidebar.computer"
                ),
                MediaItem(
                    "https://gw.alicdn.com/imgextra/i1/O1CN0168Q27u1Ca1A9NM9zS_!!6000000000096-2-tps-48-48.png",
                    "技能",
                    url = CommonConstants.buildUrl(isDebug(), "/kapp/cbu-fe/ai-app/x-skill-square?needLogin=true&__existtitle__=1&__immersive__=1&__removesafearea__=1&__bounces__=0"),
                    spmcd = "sidebar.skillsquare"
                ),
                MediaItem(
                    "https://gw.alicdn.com/imgextra/i2/O1CN01yQ11301ygWLKmsrnK_!!6000000006608-2-tps-48-48.png",
                    "店铺绑定",
                    hint = "快去绑定吧",
                    url = CommonConstants.buildUrl(isDebug(), "/kapp/1688-share-boost/share-page/x-open-shop?__existtitle__=1&__immersive__=1&__removesafearea__=1&__bounces__=0&needLogin=true&session_id=5cb1c79158754367a2ca2249dcd212a3&keyword=%E6%8B%BC%E5%A4%9A%E5%A4%9A%2F%E6%8A%96%E9%9F%B3%E7%AD%89%E7%88%86%E6%AC%BE%E7%9B%B4%E6%8E%A5%E6%90%AC%EF%BC%8C%E9%A9%AC%E4%B8%8A%E5%87%BA%E5%8D%95%E5%A5%BD%E5%BA%97&is_showcase=true&is_push=true"),
                    spmcd = "sidebar.bindshop"
                )
            )
        )

        // The first two entries open the same page path with a different displayMode. The third
        // keeps a fixed absolute URL that does not go through buildUrl, so it ignores the debug
        // flag.
        manageItems.addAll(
            listOf(
                MediaItem(
                    "https://gw.alicdn.com/imgextra/i2/O1CN01DoyVZo1E1mnGC84GL_!!6000000000292-2-tps-48-48.png",
                    "密钥",
                    url = CommonConstants.buildUrl(isDebug(), "/kapp/1688-ai-app/pages/clawSetting?displayMode=ak"),
                    spmcd = "bottom.apikey"
                ),
                MediaItem(
                    "https://gw.alicdn.com/imgextra/i4/O1CN01lP9yUf1obLiNYzLI9_!!6000000005243-2-tps-48-48.png",
                    "管理",
                    url = CommonConstants.buildUrl(isDebug(), "/kapp/1688-ai-app/pages/clawSetting?displayMode=manager"),
                    spmcd = "bottom.management"
                ),
                MediaItem(
                    "https://gw.alicdn.com/imgextra/i4/O1CN01lweYFh1tWptHPJfLs_!!6000000005910-2-tps-48-48.png",
                    "设置",
                    url = "https://ai.kmp.lite.1688.com?pageName=mySetting",
                    spmcd = "bottom.workspace_setting"
                )
            )
        )
    }

    /**
     * Page-view analytics is tied to appear and disappear, so each appear is paired with the
     * pageDisappear below.
     */
    override fun pageDidAppear() {
        super.pageDidAppear()
        utBridgeModule.pageAppear("Page_ClawSetting")
    }

    override fun pageDidDisappear() {
        super.pageDidDisappear()
        utBridgeModule.pageDisappear()
    }

    /**
     * Only "viewWillAppear" is handled, so the login check and every data refresh rerun each time
     * the page is about to become visible again, not just on first creation.
     */
    override fun onReceivePagerEvent(pagerEvent: String, eventData: JSONObject) {
        super.onReceivePagerEvent(pagerEvent, eventData)
        if (pagerEvent == "viewWillAppear") {
            // getLoginInfo answers through a callback, so everything below runs later and may
            // interleave with responses from an earlier appearance.
            aliMemberBridgeModule.getLoginInfo { loginInfo ->
                val isLogin = loginInfo?.optBoolean("isLogin") == true
                val userId = loginInfo?.optString("userId")
                // A missing loginInfo, isLogin false, or a null or blank userId all close the
                // page. The early return skips every fetch. Past this check, userId is smart-cast
                // to a non-null String for fetchClawSessionHistory.
                if (!isLogin || userId.isNullOrBlank()) {
                    navBridgeModule.closePage()
                    return@getLoginInfo
                }

                // A blank or missing avatar falls back to the default image used when userInfo was
                // first set. A missing nick becomes an empty string.
                userInfo = userInfo.copy(
                    icon = loginInfo?.optString("avatar")?.takeIf { it.isNotBlank() } ?: "https://gw.alicdn.com/imgextra/i3/O1CN014BJMUp1FDWYlf3Ac2_!!6000000000453-2-tps-108-108.png",
                    text = loginInfo?.optString("nick") ?: ""
                )

                // A different account logged in: drop the previous user's data
                if (lastUserId != null && lastUserId != userId) {
                    // Example: user A appears (lastUserId null, so no reset), then user B appears.
                    // The ids differ, so A's sessions, queries, balances and shops are cleared
                    // before B's requests run. The same user appearing again keeps the cached
                    // data, which stays on screen until fresh responses replace it.
                    resetAllData()
                }
                lastUserId = userId

                // The four requests are independent and are not awaited. Each callback updates
                // only its own fields, so they may finish in any order.
                fetchShopInfo()
                fetchTokenBalance()
                fetchClawSessionHistory(userId)
                fetchQueryHistory()
            }
        }
    }

    /**
     * Brings every per-user field back to its starting state. shopData.hasShop must return to
     * false together with the binding URL, because fetchShopInfo only rewrites the URL when the
     * fetched hasShop differs from the stored one.
     */
    private fun resetAllData() {
        clawSessionList.clear()
        clawSessionLoadState = null
        queryHistoryList.clear()
        todayQueryList.clear()
        earlierQueryList.clear()
        domesticTokenBalance = null
        foreignTokenBalance = null
        shopData.shops.clear()
        shopData.hasShop = false
        // The shop entry is found by its text. If that text changes in created(), the lookup
        // returns -1 and the URL is silently not restored.
        val shopIndex = toolItems.indexOfFirst { it.text == "店铺绑定" }
        if (shopIndex >= 0) {
            toolItems[shopIndex] = toolItems[shopIndex].copy(url = CommonConstants.buildUrl(pagerData.isDebug, "/kapp/1688-share-boost/share-page/x-open-shop?__existtitle__=1&__immersive__=1&__removesafearea__=1&__bounces__=0&needLogin=true&session_id=5cb1c79158754367a2ca2249dcd212a3&keyword=%E6%8B%BC%E5%A4%9A%E5%A4%9A%2F%E6%8A%96%E9%9F%B3%E7%AD%89%E7%88%86%E6%AC%BE%E7%9B%B4%E6%8E%A5%E6%90%AC%EF%BC%8C%E9%A9%AC%E4%B8%8A%E5%87%BA%E5%8D%95%E5%A5%BD%E5%BA%97&is_showcase=true&is_push=true"))
        }
        shopData.dataType = ""
    }

    /**
     * On failure, or when there is no data object, nothing is changed, so the previous shop state
     * stays as it was.
     */
    private fun fetchShopInfo() {
        mtopBridgeModule.mtopRequest("mtop.1688.next.shop.data.query", "1.0") { response ->
            val success = response?.optBoolean("success") == true
            if (!success) return@mtopRequest
            val data = response.optJSONObject("data") ?: return@mtopRequest
            val hasShop = data.optBoolean("hasShop")
            // The shop entry's URL is rewritten only on a change of state. Example: stored false
            // and fetched true switches the row to the distribution manager page. Fetching true
            // again leaves the row alone.
            if (hasShop != shopData.hasShop) {
                val index = toolItems.indexOfFirst { it.text == "店铺绑定" }
                val url = CommonConstants.buildUrl(
                    pagerData.isDebug,
                    if (hasShop) "/app/channel-fe/distribute-manage/manager.html?__existtitle__=1&__removesafearea__=1"
                    else "/kapp/1688-share-boost/share-page/x-open-shop?__existtitle__=1&__immersive__=1&__removesafearea__=1&__bounces__=0&needLogin=true&session_id=5cb1c79158754367a2ca2249dcd212a3&keyword=%E6%8B%BC%E5%A4%9A%E5%A4%9A%2F%E6%8A%96%E9%9F%B3%E7%AD%89%E7%88%86%E6%AC%BE%E7%9B%B4%E6%8E%A5%E6%90%AC%EF%BC%8C%E9%A9%AC%E4%B8%8A%E5%87%BA%E5%8D%95%E5%A5%BD%E5%BA%97&is_showcase=true&is_push=true"
                )
                // The row is replaced with a copy rather than mutated in place, so the observable
                // list notices the change and the vfor row re-renders with the new URL.
                if (index >= 0 && url.isNotBlank()) {
                    toolItems[index] = toolItems[index].copy(url = url)
                }
            }
            // dataType and hasShop are stored before the shops array is checked. A response
            // without "shops" therefore updates these two fields but keeps the previous shop list.
            shopData.dataType = data.optString("dataType")
            shopData.hasShop = hasShop

            val shopsArray = data.optJSONArray("shops") ?: return@mtopRequest
            val shops = mutableListOf<JSONObject>()
            // Entries that are not JSON objects are skipped. The list is filled into a local
            // first, so shopData.shops is cleared and refilled in one step only after parsing
            // succeeds.
            for (i in 0 until shopsArray.length()) {
                shopsArray.optJSONObject(i)?.let { shops.add(it) }
            }
            shopData.shops.clear()
            shopData.shops.addAll(shops)
        }
    }

    /**
     * Each result entry is routed by its poolId, and unknown pool ids are ignored. A pool missing
     * from the response keeps its earlier balance rather than being cleared. If two entries share
     * a pool id, the later one wins.
     */
    private fun fetchTokenBalance() {
        mtopBridgeModule.mtopRequest("mtop.1688.next.claw.token.balance", "1.0") { response ->
            val success = response?.optBoolean("success") == true
            if (!success) return@mtopRequest
            val data = response.optJSONObject("data") ?: return@mtopRequest
            val resultArray = data.optJSONArray("result") ?: return@mtopRequest
            for (i in 0 until resultArray.length()) {
                val item = resultArray.optJSONObject(i) ?: continue
                when (item.optString("poolId")) {
                    "domestic" -> domesticTokenBalance = item
                    "foreign" -> foreignTokenBalance = item
                }
            }
        }
    }

    private fun fetchClawSessionHistory(userId: String) {
        // Shows the loading text only when no sessions are cached yet. With a cached list the old
        // items stay visible during the refresh.
        if (clawSessionList.isEmpty()) clawSessionLoadState = null
        // Requests the first page of five sessions for the given user id, sent as POST.
        mtopBridgeModule.mtopRequest(
            "mtop.1688.next.claw.session.list", "1.0",
            type = "POST",
            data = mapOf(
                "user_id" to userId,
                "page_size" to 5,
                "page" to 1
            )
        ) { response ->
            val success = response?.optBoolean("success") == true
            // On failure the existing list is not cleared. The failure text therefore appears only
            // when the list is already empty, and otherwise the stale list stays visible.
            if (!success) {
                clawSessionLoadState = false
                return@mtopRequest
            }
            // If data or sessions is missing from a successful response, the list becomes empty
            // and the state becomes true, which shows the empty-list text instead of the failure
            // text.
            val sessionsArray = response.optJSONObject("data")?.optJSONArray("sessions")
            val list = mutableListOf<JSONObject>()
            if (sessionsArray != null) {
                for (i in 0 until sessionsArray.length()) {
                    sessionsArray.optJSONObject(i)?.let { list.add(it) }
                }
            }
            clawSessionList.clear()
            clawSessionList.addAll(list)
            clawSessionLoadState = true
        }
    }

    /**
     * Asks for the first three search records. Failure or a missing dataList leaves all three
     * lists as they were.
     */
    fun fetchQueryHistory() {
        mtopBridgeModule.mtopRequest(
            "mtop.1688.aiapp.search.record.pagequery", "1.0",
            data = mapOf(
                "pageSize" to 3,
                "pageNo" to 1,
                "queryAllActionName" to true,
                "lastResponseIndex" to 0
            )
        ) { response ->
            val success = response?.optBoolean("success") == true
            if (!success) return@mtopRequest
            val dataList = response.optJSONObject("data")?.optJSONArray("dataList") ?: return@mtopRequest
            // The lists are cleared only after dataList is known to exist, so they are never left
            // half-empty by a bad response.
            queryHistoryList.clear()
            todayQueryList.clear()
            earlierQueryList.clear()
            // Example: three records flagged today true, false and true give queryHistoryList 3
            // entries, todayQueryList 2 and earlierQueryList 1. Non-object entries are skipped and
            // counted in none of the lists.
            for (i in 0 until dataList.length()) {
                val item = dataList.optJSONObject(i) ?: continue
                queryHistoryList.add(item)
                if (item.optBoolean("today")) {
                    todayQueryList.add(item)
                } else {
                    earlierQueryList.add(item)
                }
            }
        }
    }

    override fun body(): (ViewContainer<*, *>.() -> Unit) = {
        val page = this@ClawSettingPage
        View {
            attr {
                // Top padding clears the status bar. Bottom padding adds 10 to the safe-area inset
                // so the footer row does not touch the home indicator.
                padding(page.pagerData.statusBarHeight, 0f, page.pagerData.safeAreaInsets.bottom + 10f, 0f)
                absolutePositionAllZero()
            }
            View {
                attr { flexDirection(FlexDirection.ROW); alignItems(FlexAlign.CENTER) }
                View {
                    attr { padding(10f, 10f, 10f, 10f); allCenter() }
                    // The close button only closes this page and does not track a click.
                    event { click { page.navBridgeModule.closePage() } }
                    Image {
                        attr {
                            size(24f, 24f)
                            src("https://gw.alicdn.com/imgextra/i4/O1CN01V45krF1hbcdCChKzX_!!6000000004296-2-tps-48-48.png")
                        }
                    }
                }
            }
            View {
                attr { margin(12f, 16f, 19f, 16f); flexDirection(FlexDirection.ROW); alignItems(FlexAlign.CENTER) }
                event {
                    click {
                        page.utBridgeModule.click("sidebar.backtoclaw", "Page_ClawSetting")
                        // Without source=claw in the page params, this page closes itself and
                        // opens the chat page with source=backclaw. When it was opened from there,
                        // closing is enough to return.
                        if (page.pagerData.params.optString("source") != "claw") {
                            page.navBridgeModule.closePage(false)
                            val url = CommonConstants.buildUrl(page.pagerData.isDebug, "/kapp/1688-ai-app/next-chat/chat?__existtitle__=1&__removesafearea__=1") + "&source=backclaw"
                            page.navBridgeModule.openPage(url)
                        } else {
                            page.navBridgeModule.closePage()
                        }
                    }
                    didAppear { page.utBridgeModule.expo("sidebar.backtoclaw", "Page_ClawSetting") }
                }
                Text {
                    attr {
                        fontSize(16f)
                        color(0xff222222)
                        fontWeight600()
                        text("回到Claw任务")
                    }
                }
                Image {
                    attr {
                        marginLeft(5f)
                        size(8f, 8f)
                        src("https://gw.alicdn.com/imgextra/i4/O1CN01cpT7kQ1SVT59O9iYW_!!6000000002252-2-tps-27-27.png")
                    }
                }
            }
            // One row per shortcut. Clicks and exposures report each item's own spmcd. The hint
            // text is added only when it is non-blank.
            vfor({ page.toolItems }) { item ->
                View {
                    attr {
                        flexDirection(FlexDirection.ROW)
                        alignItems(FlexAlign.CENTER)
                        padding(10f, 16f, 10f, 16f)
                    }
                    event {
                        click {
                            page.utBridgeModule.click(item.spmcd, "Page_ClawSetting")
                            // Both conditions must hold. An item with another actionType, or with
                            // a null or blank url, is tracked but navigates nowhere.
                            if (item.actionType == "openUrl" && item.url?.isNotBlank() == true) {
                                page.navBridgeModule.openPage(item.url)
                            }
                        }
                        didAppear { page.utBridgeModule.expo(item.spmcd, "Page_ClawSetting") }
                    }
                    Image {
                        attr { size(16f, 16f); src(item.icon) }
                    }
                    Text {
                        attr { marginLeft(10f); fontSize(16f); color(Color(0xff222222)); text(item.text) }
                    }
                    if (item.hint?.isNotBlank() == true) {
                        Text {
                            attr { marginLeft(8f); fontSize(12f); color(Color(0xff999999)); text(item.hint ?: "") }
                        }
                    }
                }
            }

            // 分隔线
            View {
                attr { margin(5f, 16f, 16f, 16f); height(1f); backgroundColor(0xffe2e2e2) }
            }

            // 新任务
            View {
                attr {
                    flexDirection(FlexDirection.ROW)
                    alignItems(FlexAlign.CENTER)
                    padding(10f, 16f, 10f, 16f)
                }
                event {
                    click {
                        page.utBridgeModule.click("taskarea.new_task", "Page_ClawSetting")
                        // A new task always opens a fresh chat page with source=create and leaves
                        // this page open beneath it.
                        val url = CommonConstants.buildUrl(page.pagerData.isDebug, "/kapp/1688-ai-app/next-chat/chat?__existtitle__=1&__removesafearea__=1") + "&source=create"
                        page.navBridgeModule.openPage(url)
                    }
                    didAppear { page.utBridgeModule.expo("taskarea.new_task", "Page_ClawSetting") }
                }
                Image {
                    attr {
                        size(16f, 16f)
                        src("https://gw.alicdn.com/imgextra/i4/O1CN01kT9faw1V5lhfxyhcw_!!6000000002602-2-tps-48-48.png")
                    }
                }
                Text {
                    attr {
                        marginLeft(10f)
                        fontSize(16f)
                        color(Color(0xff222222))
                        fontWeight500()
                        text("新任务")
                    }
                }
            }
            // Two segment buttons share one grey track. The selected one is filled purple with
            // white bold text, and both read sessionSelected, so they re-render together.
            View {
                attr {
                    flexDirection(FlexDirection.ROW)
                    margin(16f, 16f, 4f, 16f)
                    backgroundColor(0xfff5f5f5)
                    borderRadius(6f)
                    allCenter()
                }
                View {
                    attr {
                        allCenter()
                        flex(1f)
                        height(28f)
                        borderRadius(6f)
                        if (page.sessionSelected == HistoryTab.CLAW) backgroundColor(0xff6e50ff)
                        else backgroundColor(Color.TRANSPARENT)
                    }
                    event {
                        click {
                            // Re-clicking the active tab does nothing. Switching updates the
                            // highlight and animates the PageList to that tab's index through
                            // pageListRef.
                            if (page.sessionSelected != HistoryTab.CLAW) {
                                page.sessionSelected = HistoryTab.CLAW
                                page.pageListRef.view?.scrollToPageIndex(HistoryTab.CLAW.index, true)
                            }
                        }
                    }
                    Text {
                        attr {
                            fontSize(13f)
                            if (page.sessionSelected == HistoryTab.CLAW) fontWeight600() else fontWeight400()
                            color(Color(if (page.sessionSelected == HistoryTab.CLAW) 0xffffffff else 0xff222222))
                            textAlignCenter()
                            text("历史任务")
                        }
                    }
                }
                // Mirrors the task-history button above for HistoryTab.QUERY, with the same
                // highlight and scroll behaviour.
                View {
                    attr {
                        allCenter()
                        flex(1f)
                        height(28f)
                        borderRadius(6f)
                        if (page.sessionSelected == HistoryTab.QUERY) backgroundColor(0xff6e50ff)
                        else backgroundColor(Color.TRANSPARENT)
                    }
                    event {
                        click {
                            if (page.sessionSelected != HistoryTab.QUERY) {
                                page.sessionSelected = HistoryTab.QUERY
                                page.pageListRef.view?.scrollToPageIndex(HistoryTab.QUERY.index, true)
                            }
                        }
                    }
                    Text {
                        attr {
                            fontSize(13f)
                            if (page.sessionSelected == HistoryTab.QUERY) fontWeight600() else fontWeight400()
                            color(Color(if (page.sessionSelected == HistoryTab.QUERY) 0xffffffff else 0xff222222))
                            textAlignCenter()
                            text("历史对话")
                        }
                    }
                }
            }
            // Horizontal paging list with each page one page-width wide. The children must stay in
            // HistoryTab order, ClawSessionListView at index 0 and QueryHistoryListView at index
            // 1, because scrollToPageIndex uses the enum index.
            PageList {
                ref { page.pageListRef = it }
                attr {
                    flex(1f)
                    pageDirection(true)
                    pageItemWidth(page.pagerData.pageViewWidth)
                    showScrollerIndicator(false)
                }
                ClawSessionListView(page)
                QueryHistoryListView(page)
            }
            View {
                attr { height(1f); backgroundColor(0xffe2e2e2) }
            }
            View {
                attr {
                    marginTop(20f)
                    padding(0f, 16f, 0f, 16f)
                    flexDirection(FlexDirection.ROW)
                    alignItems(FlexAlign.CENTER)
                    justifyContent(FlexJustifyContent.SPACE_BETWEEN)
                }
                // vbind rebuilds the avatar and nick block whenever userInfo is reassigned. That
                // is why onReceivePagerEvent replaces the whole value with copy().
                vbind({ page.userInfo }) {
                    View {
                        attr { flex(1f); flexDirection(FlexDirection.ROW); alignItems(FlexAlign.CENTER) }
                        Image {
                            attr {
                                borderRadius(18f)
                                size(36f, 36f)
                                src(page.userInfo.icon)
                            }
                        }
                        Text {
                            attr {
                                marginLeft(4f)
                                fontSize(14f)
                                color(Color(0xff222222))
                                lines(1)
                                textOverFlowTail()
                                text(page.userInfo.text)
                            }
                        }
                    }
                }
                View {
                    attr { flexDirection(FlexDirection.ROW); alignItems(FlexAlign.CENTER) }
                    // The first icon gets a 6 margin and every later one 24. With three items, the
                    // margins are 6, 24, 24.
                    vforIndex({ page.manageItems }) { item, index, _ ->
                        View {
                            attr { alignItems(FlexAlign.CENTER); marginLeft(if (index > 0) 24f else 6f) }
                            event {
                                click {
                                    page.utBridgeModule.click(item.spmcd, "Page_ClawSetting")
                                    // Same rule as the shortcut rows: only openUrl items with a
                                    // non-blank url navigate, while tracking fires for every
                                    // click.
                                    if (item.actionType == "openUrl") {
                                        if (item.url?.isNotBlank() == true) {
                                            page.navBridgeModule.openPage(item.url)
                                        }
                                    }
                                }
                                didAppear { page.utBridgeModule.expo(item.spmcd, "Page_ClawSetting") }
                            }
                            Image {
                                attr { size(16f, 16f); src(item.icon) }
                            }
                            Text {
                                attr { marginTop(4f); fontSize(14f); color(Color(0xff222222)); text(item.text) }
                            }
                        }
                    }
                }
            }
            // The toast view is appended as the last child of the root container, after the
            // footer.
            page.toast.toastView(page).invoke(this)
        }
    }

    /**
     * Each index is the PageList page position of that tab's list, so the enum order and the
     * PageList child order must agree.
     */
    private enum class HistoryTab(val index: Int) {
        CLAW(0), QUERY(1)
    }
}

/**
 * Page name shared with ClawSessionListView for its tracking calls. The page class itself passes
 * the same name as a literal string.
 */
const val Page_ClawSetting = "Page_ClawSetting"

private const val SHOP_BIND = "店铺绑定"

// I 任务列表
internal fun ViewContainer<*, *>.ClawSessionListView(ctx: ClawSettingPage) {
    // Task-history tab content for ClawSettingPage. It reads clawSessionLoadState and
    // clawSessionList from ctx reactively and opens chat or history pages through ctx's bridge
    // modules.
    View {
        attr {
            padding(0f, 16f, 0f, 16f)
        }
        // I 历史记录加载中、加载失败、暂无任务
        vif({ ctx.clawSessionLoadState == null }) {
            Text {
                attr {
                    marginTop(22f)
                    color(Color(0L, 0.87f))
                    fontSize(16f)
                    text("历史记录加载中...")
                }
            }
        }
        // Failure text shows only when nothing is cached. Its exposure reports success=false, as
        // opposed to the success=true exposure from the list below.
        velseif({ ctx.clawSessionLoadState == false && ctx.clawSessionList.isEmpty() }) {
            Text {
                attr {
                    marginTop(22f)
                    color(Color(0L, 0.87f))
                    fontSize(16f)
                    text("加载失败，请稍后重试")
                }
                event {
                    didAppear {
                        ctx.utBridgeModule.expo("taskarea.his_task", Page_ClawSetting, mapOf("success" to "false"))
                    }
                }
            }
        }
        // A successful load with zero sessions shows the create-task prompt instead of an empty
        // list.
        velseif({ ctx.clawSessionLoadState == true && ctx.clawSessionList.isEmpty() }) {
            Text {
                attr {
                    marginTop(22f)
                    color(Color(0L, 0.87f))
                    fontSize(16f)
                    text("暂无任务，快去创建新任务吧")
                }
            }
        }
        // I 正常历史任务列表
        List {
            attr {
                flex(1f)
                bouncesEnable(false)
            }
            event {
                // T 曝光
                didAppear {
                    ctx.utBridgeModule.expo("taskarea.his_task", Page_ClawSetting, mapOf("success" to "true"))
                }
            }
            // One row per session object, in response order, so at most five rows come from a
            // single fetch.
            vforIndex({ ctx.clawSessionList }) { cardData, _, _ ->
                View {
                    attr {
                        padding(4f, 0f, 4f, 0f)
                        marginTop(18f)
                        alignItems(FlexAlign.CENTER)
                        flexDirection(FlexDirection.ROW)
                        justifyContent(FlexJustifyContent.SPACE_BETWEEN)
                    }
                    event {
                        // T 历史任务点击
                        click {
                            ctx.utBridgeModule.click("taskarea.his_task", Page_ClawSetting)
                            // The session id and the page source are appended to the chat URL. The
                            // title is URL-encoded through CodecModule so spaces, ampersands or
                            // non-ASCII characters in it cannot split the query string.
                            val url = CommonConstants.buildUrl(
                                ctx.pagerData.isDebug,
                                "/kapp/1688-ai-app/next-chat/chat?__existtitle__=1&__removesafearea__=1"
                            ) + "&sessionKey=${cardData.optString("chat_session_id")}&source=history_claw_setting&header_title=${ctx.acquireModule<CodecModule>(CodecModule.MODULE_NAME).urlEncode(cardData.optString("title"))}"
                            ctx.navBridgeModule.openPage(url)
                        }
                    }
                    Text {
                        attr {
                            flex(1f)
                            fontSize(16f)
                            color(Color(0L, 0.87f))
                            text(cardData.optString("title"))
                            lines(1)
                            textOverFlowTail()
                        }
                    }
                    View {
                        attr {
                            // The badge is hidden unless message_count is above zero. A missing
                            // count reads as 0 and hides it, while a count of 3 shows "3".
                            visibility(cardData.optInt("message_count") > 0)
                            padding(0f, 4f, 0f, 4f)
                            marginLeft(4f)
                            borderRadius(8f)
                            backgroundColor(0xFF6E50FF)
                            allCenter()
                        }
                        Text {
                            attr {
                                fontSize(11f)
                                color(Color(0xFFFFFFFF))
                                text(cardData.optInt("message_count").toString())
                            }
                        }
                    }
                }
            }
        }
        // I 查看全部历史任务按钮
        View {
            attr {
                padding(20f, 0f, 20f, 0f)
                flexDirection(FlexDirection.ROW)
                alignItems(FlexAlign.CENTER)
            }
            // Opens the full task-history page. This row sits below the list and shows in every
            // load state.
            event {
                // T 历史任务点击
                click {
                    ctx.utBridgeModule.click("taskarea.more_histask", Page_ClawSetting)
                    ctx.navBridgeModule.openPage(
                        CommonConstants.buildUrl(
                            ctx.pagerData.isDebug,
                            "/kapp/cbu-fe/ai-app/x-claw-history?needLogin=true&__existtitle__=1&__immersive__=1&__removesafearea__=1&__bounces__=0"
                        )
                    )
                }
                // T 曝光
                didAppear {
                    ctx.utBridgeModule.expo("taskarea.more_histask", Page_ClawSetting)
                }
            }
            Image {
                attr {
                    size(16f, 16f)
                    src("https://gw.alicdn.com/imgextra/i2/O1CN01P9SfxB1oOWciPWaAd_!!6000000005215-2-tps-48-48.png")
                }
            }
            Text {
                attr {
                    marginLeft(10f)
                    fontSize(16f)
                    fontWeight500()
                    color(Color(0xFF222222))
                    text("查看历史任务")
                }
            }
        }
    }
}
