/*
 * Renders a horizontally paged card of skill groups with a page indicator and a footer of global
 * stats, and gates each skill's action button behind login and an invitation-quota lookup. JSON
 * enters through created() and the refresh pager event. refreshData parses it into
 * HomeAutoOpsInfo, mirrors it into observable fields that the view closures read, and calls
 * fetchWhitelistStatus on every path. The quota result is stored in quotaResponse and read only
 * when the action button is clicked, so a click before the lookup returns sees the empty default
 * status. Tag and highlight rows are cut to fit using per-character width estimates rather than
 * measured text.
 */
package com.next.next1688biz.widget

import com.next.next1688biz.base.BasePager
import com.next.next1688biz.base.aliMemberBridgeModule
import com.next.next1688biz.base.mtopBridgeModule
import com.next.next1688biz.base.navBridgeModule
import com.next.next1688biz.base.systemBridgeModule
import com.next.next1688biz.base.utBridgeModule
import com.tencent.kuikly.core.base.Animation
import com.tencent.kuikly.core.base.Border
import com.tencent.kuikly.core.base.BorderStyle
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.base.ColorStop
import com.tencent.kuikly.core.base.Direction
import com.tencent.kuikly.core.base.ViewContainer
import com.tencent.kuikly.core.directives.vfor
import com.tencent.kuikly.core.directives.vif
import com.tencent.kuikly.core.log.KLog
import com.tencent.kuikly.core.module.NotifyModule
import com.tencent.kuikly.core.nvi.serialization.json.JSONObject
import com.tencent.kuikly.core.reactive.ObservableThreadSafetyMode
import com.tencent.kuikly.core.reactive.collection.ObservableList
import com.tencent.kuikly.core.reactive.handler.observable
import com.tencent.kuikly.core.reactive.handler.observableList
import com.tencent.kuikly.core.views.Image
import com.tencent.kuikly.core.views.Text
import com.tencent.kuikly.core.views.View

/**
 * Reactive fields are written only by refreshData, fetchWhitelistStatus and the page-change
 * callback in body, and are read by the view closures that body and its helpers build.
 */
class CreateAITaskPage : BasePager() {
    /**
     * Parsed snapshot of one dashboard payload. As a data class with list fields it compares
     * structurally, and refreshData relies on this to skip payloads that have not changed.
     */
    data class HomeAutoOpsInfo(
        val globalStats: List<HomeAutoOpsGlobalStat>,
        val skillData: List<HomeAutoOpsSkillData>,
        val moreClickInfo: HomeAutoOpsMoreClickInfo,
    )

    data class HomeAutoOpsButtonInfo(
        val text: String = "",
        val jumpUrl: String = "",
    )

    /**
     * One highlight, shown as value then suffix. A value of "..." with an empty suffix is what
     * isOtherEllipsisItem treats as the ellipsis marker.
     */
    data class HomeAutoOpsHighlight(
        val suffix: String,
        val value: String,
    )

    /**
     * One page of the card. title comes from skillGroupName and skillType from skillGroupType.
     * whiteListSupport, read from isWhiteList, decides whether the action button goes through the
     * quota check.
     */
    data class HomeAutoOpsSkillData(
        val skillGroupTags: List<String> = emptyList(),
        val highlights: List<HomeAutoOpsHighlight> = emptyList(),
        val skillType: String = "",
        val icon: String = "",
        val buttonInfo: HomeAutoOpsButtonInfo = HomeAutoOpsButtonInfo(),
        val title: String = "",
        val skillGroupId: String = "",
        val category: String = "",
        val whiteListSupport: Boolean = false,
    )

    /**
     * Footer stat: at most the first three icon URLs are stacked as avatars in front of text.
     */
    data class HomeAutoOpsGlobalStat(
        val icon: List<String>,
        val text: String,
    )

    /**
     * These defaults match the fallbacks in parseHomeAutoOpsMoreClickInfo, so a missing node and
     * blank fields give the same values.
     */
    data class HomeAutoOpsMoreClickInfo(
        val text: String = DEFAULT_MORE_TEXT,
        val jumpUrl: String = DEFAULT_ACTION_URL,
    )

    /**
     * Result of the last quota lookup. The default's empty quotaStatus matches no named case in
     * openTaskActionPage and lands in its else branch.
     */
    data class InvitationQuotaResponse(
        val quotaStatus: String = "",
        val errMsg: String = "",
        val expiredDialog: String = "",
        val expireTime: Long = 0L
    )

    companion object {
        private const val TAG = "CreateAITask"
        private const val KEY_HOME_DASHBOARD_DATA = "homeDashboardData"
        private const val KEY_GLOBAL_STATS = "globalStats"
        private const val KEY_HIGHLIGHTS = "highlights"
        private const val KEY_ICON = "icon"
        private const val KEY_BUTTON_INFO = "buttonInfo"
        private const val KEY_MORE_CLICK_INFO = "moreClickInfo"
        private const val DEFAULT_ACTION_URL = "https://terms.alicdn.com/legal-agreement/terms/privacy_policy_full/20260603180103710/20260603180103710.html"
        private const val MORE_ARROW_ICON_URL = "https://gw.alicdn.com/imgextra/i1/O1CN01iv4UMh1YTzUv5Nuee_!!6000000003061-2-tps-24-24.png"
        private const val KEY_SKILL_DATA = "skillData"
        private const val KEY_SKILL_GROUP_TAGS = "skillGroupTags"
        private const val KEY_SKILL_GROUP_TYPE = "skillGroupType"
        private const val KEY_SKILL_GROUP_NAME = "skillGroupName"
        private const val DEFAULT_MORE_TEXT = "更多技能"
        /**
         * The only non-private constant: the pager event name for which onReceivePagerEvent
         * reparses the event data.
         */
        const val EVENT_REFRESH_TASK_DATA = "refreshCreateAITaskData"
        /**
         * Broadcast through NotifyModule after a sign-in that the action button started.
         */
        private const val EVENT_REFRESH_HOME = "refresh_home"
    }

    // Reactive page state; ObservableThreadSafetyMode.NONE adds no locking.
    private var taskInfo: HomeAutoOpsInfo by observable(
        ObservableThreadSafetyMode.NONE,
        HomeAutoOpsInfo(
            globalStats = emptyList(),
            skillData = emptyList(),
            moreClickInfo = HomeAutoOpsMoreClickInfo(),
        ),
    )
    /**
     * Card pages. refreshData clears and refills this list, and CardPageList, the indicator and
     * the tracking helpers read it by index.
     */
    private var skillDataItems: ObservableList<HomeAutoOpsSkillData> by observableList(ObservableThreadSafetyMode.NONE)
    /**
     * Footer stats rendered through vfor. They can be read from the module, but only this class
     * can reassign the field.
     */
    internal var globalStatItems: ObservableList<HomeAutoOpsGlobalStat> by observableList(ObservableThreadSafetyMode.NONE)
        private set
    private var moreClickInfo: HomeAutoOpsMoreClickInfo by observable(ObservableThreadSafetyMode.NONE, HomeAutoOpsMoreClickInfo())
    /**
     * Index of the visible page, set by the page-change callback. The indicator offset, click
     * tracking and openTaskActionPage all resolve the current skill through it.
     */
    private var currentIndex: Int by observable(ObservableThreadSafetyMode.NONE, 0)
    /**
     * Written asynchronously by fetchWhitelistStatus and read when the action button is clicked.
     */
    private var quotaResponse: InvitationQuotaResponse by observable(ObservableThreadSafetyMode.NONE, InvitationQuotaResponse())

    // Page indices whose exposure has already been reported.
    private val exposedSkillIndexSet = mutableSetOf<Int>()

    override fun created() {
        super.created()
        // isFirstCreated forces the assignment even when the parsed info equals the empty default,
        // and it starts the first quota lookup.
        refreshData(pageData.params, isFirstCreated = true)
    }

    override fun onReceivePagerEvent(pagerEvent: String, eventData: JSONObject) {
        super.onReceivePagerEvent(pagerEvent, eventData)
        if (pagerEvent == EVENT_REFRESH_TASK_DATA) {
            // The event data is parsed the same way as the launch params, so it may carry a
            // homeDashboardData node or the fields at its top level.
            refreshData(eventData)
            // Logged after refreshData, so the counts reflect the new lists.
            KLog.i(TAG, "received refreshCreateAITaskData, skillCount=${skillDataItems.size}, globalStatsCount=${globalStatItems.size}")
        }
    }

    override fun body(): ViewContainer<*, *>.() -> Unit {
        return {
            val layout = CreateAITaskCardLayout(
                pageViewWidth = pagerData.pageViewWidth,
                pageViewHeight = pageData.pageViewHeight,
            )
            attr {
                TransparentBackgroundAttr()
            }
            View {
                attr {
                    width(layout.cardWidth())
                    height(layout.containerHeight())
                    backgroundColor(Color(0x66F8F1FFL))
                    borderRadius(12f)
                    border(Border(0.5f, BorderStyle.SOLID, Color(0x1A000000L)))
                    // 左右各 12px 间距
                    marginLeft(12f)
                    marginRight(12f)
                }
                // Each page is built by skillPageContentView. Switching pages updates currentIndex
                // and reports that page's exposure at most once.
                CardPageList(
                    itemsProvider = { this@CreateAITaskPage.skillDataItems },
                    pageWidth = layout.cardWidth(),
                    pageHeight = layout.cardHeight(),
                    onPageIndexChanged = { pageIndex ->
                        this@CreateAITaskPage.currentIndex = pageIndex
                        trackSkillExposeIfNeeded(pageIndex)
                    },
                ) { item, _ ->
                    skillPageContentView(this, item, layout)
                }
                // The indicator track is shown only when there are two or more pages.
                vif({ this@CreateAITaskPage.skillDataItems.size > 1 }) {
                    View {
                        attr {
                            width(layout.indicatorTotalWidth())
                            height(2f)
                            marginTop(16f)
                            marginBottom(16f)
                            borderRadius(1f)
                            backgroundColor(Color(0x0A000000L))
                            alignSelfCenter()
                        }
                        View {
                            attr {
                                val itemCount = this@CreateAITaskPage.skillDataItems.size
                                val itemWidth = layout.indicatorActiveWidth(itemCount)
                                val maxOffset = layout.indicatorTotalWidth() - itemWidth
                                // The thumb moves across the free part of the track in equal
                                // steps. With a track of 40, a thumb of 10 and 4 pages, page 2
                                // sits at 30 * 2 / 3 = 20, and the last page lands flush right.
                                // The itemCount check keeps the division away from zero.
                                val offset = if (itemCount <= 1) 0f else maxOffset * this@CreateAITaskPage.currentIndex / (itemCount - 1)
                                width(itemWidth)
                                height(2f)
                                borderRadius(1f)
                                backgroundColor(Color(0xFF6E50FFL))
                                marginLeft(offset)
                                // Keyed on currentIndex, so the change in left margin animates
                                // over 0.3 s each time the page changes.
                                animate(Animation.easeInOut(0.3f), this@CreateAITaskPage.currentIndex)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * A page is the task header with its tag row, followed by the footer. The footer reads
     * page-level state instead of the item, so it shows the same content on every page.
     */
    private fun skillPageContentView(container: ViewContainer<*, *>, item: HomeAutoOpsSkillData, layout: CreateAITaskCardLayout) {
        container.View {
            attr {
                width(layout.cardWidth())
                height(layout.cardHeight())
                padding(top = 12f, left = 16f, right = 16f, bottom = 16f)
            }
            // The builder helpers return lambdas that must be invoked on the current container,
            // which is why each call ends with ().
            taskItemView(item, 0)()
            bottomExtInfoView()()
        }
    }

    private fun taskItemView(item: HomeAutoOpsSkillData, index: Int): ViewContainer<*, *>.() -> Unit {
        // Fixed per item before the closure runs; see taskItemHeight.
        val itemHeight = taskItemHeight(item)
        return {
            View {
                attr { height(itemHeight) }
                View {
                    attr {
                        flexDirectionRow()
                        alignItemsCenter()
                        height(26f)
                    }
                    View {
                        attr {
                            flex(1f)
                            flexDirectionRow()
                            alignItemsCenter()
                        }
                        Text {
                            attr {
                                text(item.title)
                                fontSize(15f)
                                fontWeight600()
                                color(Color(0xDE000000L))
                                lines(1)
                            }
                        }
                    }
                    View {
                        // claw_skill items get the chat label and a 14 icon. Every other skill
                        // type gets the use label and an 8 icon.
                        val isChatSkill = item.skillType == "claw_skill"
                        val buttonText = if (isChatSkill) "对话" else "使用"
                        val buttonIcon = if (isChatSkill) "https://gw.alicdn.com/imgextra/i3/O1CN018WsR4g26gzgJXbICi_!!6000000007692-2-tps-22-22.png" else "https://gw.alicdn.com/imgextra/i3/O1CN01n8j1Mj1grMdi96qgT_!!6000000004195-2-tps-11-11.png"
                        val buttonIconSize = if (isChatSkill) 14f else 8f
                        attr {
                            height(26f)
                            borderRadius(13f)
                            backgroundColor(Color(0xFF00001CL))
                            flexDirectionRow()
                            alignItemsCenter()
                            justifyContentCenter()
                            paddingLeft(12f)
                            paddingRight(10f)
                            marginLeft(12f)
                        }
                        event {
                            click {
                                // The item's own jumpUrl is passed, but openTaskActionPage uses
                                // currentIndex to find the skill for tracking and for the
                                // whitelist flag.
                                this@CreateAITaskPage.openTaskActionPage(item.buttonInfo.jumpUrl)
                            }
                        }
                        View {
                            attr {
                                width(42f)
                                height(26f)
                                borderRadius(13f)
                                // Decorative gradient that sticks out 8 past the button's left and
                                // bottom edges.
                                absolutePosition(left = -8f, bottom = -8f)
                                backgroundLinearGradient(
                                    Direction.TO_TOP,
                                    ColorStop(Color(0x665B0AFCL), 0.0f),
                                    ColorStop(Color(0x005B0AFCL), 1.0f),
                                )
                            }
                        }
                        Text {
                            attr {
                                text(buttonText)
                                fontSize(12f)
                                fontWeight600()
                                color(Color.WHITE)
                            }
                        }
                        Image {
                            attr {
                                size(buttonIconSize, buttonIconSize)
                                src(buttonIcon)
                                marginLeft(2f)
                            }
                        }
                    }
                }
                skillsListView(item.skillGroupTags)()
            }
        }
    }

    private fun skillsListView(items: List<String>): ViewContainer<*, *>.() -> Unit {
        return {
            // displaySkillItems drops tags that do not fit on one row before any views are
            // created.
            val displayItems = this@CreateAITaskPage.displaySkillItems(items)
            if (displayItems.isNotEmpty()) {
                View {
                    attr {
                        flexDirectionRow()
                        alignItemsCenter()
                        marginTop(14f)
                        width(this@CreateAITaskPage.skillListAvailableWidth())
                    }
                    val itemCount = displayItems.size
                    val spacingWidth = if (itemCount > 1) this@CreateAITaskPage.skillListItemSpacingWidth() * (itemCount - 1) else 0f
                    // Each tag reserves 16 for its 12 icon plus 4 margin, and each gap takes 18.
                    // On a 375 page the row is 319, so three tags get (319 - 48 - 36) / 3 ≈ 78.3
                    // of text width each.
                    val availableTextWidth = this@CreateAITaskPage.skillListAvailableWidth() - 16f * itemCount - spacingWidth
                    // Clamped at zero so a very narrow page cannot produce a negative maxWidth.
                    val perItemTextWidth = (availableTextWidth / itemCount).coerceAtLeast(0f)
                    displayItems.forEachIndexed { index, skill ->
                        View {
                            attr {
                                flexDirectionRow()
                                alignItemsCenter()
                                if (index > 0) {
                                    // Matches skillListItemSpacingWidth, which both the fitting
                                    // and the width split assume.
                                    marginLeft(18f)
                                }
                            }
                            Image {
                                attr {
                                    size(12f, 12f)
                                    src("https://gw.alicdn.com/imgextra/i4/O1CN0159cuXN1CmqFtG9wpg_!!6000000000124-2-tps-24-24.png")
                                    marginRight(4f)
                                }
                            }
                            Text {
                                attr {
                                    text(skill)
                                    fontSize(13f)
                                    fontWeight400()
                                    color(Color(0xFF4A4652L))
                                    lines(1)
                                    maxWidth(perItemTextWidth)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Highlight row, trimmed by displayOtherItems and ended with grey "..." text when items were
     * cut. isSkillsListEmpty removes the top margin when no tag row sits above it.
     */
    private fun otherListView(items: List<HomeAutoOpsHighlight>, isSkillsListEmpty: Boolean): ViewContainer<*, *>.() -> Unit {
        return {
            val displayItems = this@CreateAITaskPage.displayOtherItems(items)
            if (displayItems.isNotEmpty()) {
                View {
                    attr {
                        flexDirectionRow()
                        alignItemsCenter()
                        marginTop(if (isSkillsListEmpty) 0f else 12f)
                    }
                    displayItems.forEachIndexed { index, item ->
                        if (index > 0) {
                            View {
                                attr {
                                    width(1f)
                                    height(14f)
                                    backgroundColor(Color(0xFFD7D2DFL))
                                    marginLeft(6f)
                                    marginRight(6f)
                                }
                            }
                        }
                        // The ellipsis is recognised by its content, so a real highlight whose
                        // value is "..." and whose suffix is empty renders the same way.
                        if (this@CreateAITaskPage.isOtherEllipsisItem(item)) {
                            Text {
                                attr {
                                    text("...")
                                    fontSize(12f)
                                    fontWeight400()
                                    color(Color(0xFFA09BA8L))
                                    lines(1)
                                }
                            }
                        } else {
                            View {
                                attr {
                                    flexDirectionRow()
                                    alignItemsCenter()
                                }
                                Text {
                                    attr {
                                        text(item.value)
                                        fontSize(12f)
                                        fontWeight400()
                                        color(Color(0xFF6D5BFFL))
                                        lines(1)
                                    }
                                }
                                Text {
                                    attr {
                                        text(item.suffix)
                                        fontSize(12f)
                                        fontWeight400()
                                        color(Color(0xFFA09BA8L))
                                        lines(1)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 26 is the header row alone. With tags, 50 also leaves room for the tag row and its 14 top
     * margin.
     */
    private fun taskItemHeight(item: HomeAutoOpsSkillData): Float {
        return if (item.skillGroupTags.isEmpty()) 26f else 50f
    }

    /**
     * Footer with the global stats filling the free width and the more-skills entry on the right.
     * It reacts to globalStatItems and moreClickInfo, not to the page item.
     */
    private fun bottomExtInfoView(): ViewContainer<*, *>.() -> Unit {
        return {
            View {
                attr {
                    height(28f)
                    flexDirectionRow()
                    alignItemsCenter()
                    marginTop(16f)
                    backgroundColor(Color.WHITE)
                    borderRadius(10f)
                    padding(6f)
                }
                View {
                    attr {
                        flex(1f)
                        flexDirectionRow()
                        alignItemsCenter()
                    }
                    vfor({ this@CreateAITaskPage.globalStatItems }) { item ->
                        this@CreateAITaskPage.extInfoItemView(item)()
                    }
                }
                moreSkillEntryView()()
            }
        }
    }

    internal fun extInfoItemView(item: HomeAutoOpsGlobalStat): ViewContainer<*, *>.() -> Unit {
        return {
            View {
                attr {
                    flex(1f)
                    height(16f)
                    flexDirectionRow()
                    alignItemsCenter()
                }
                if (item.icon.isNotEmpty()) {
                    // 最多叠放 3 个头像，后续每个向左重叠 5px
                    val iconStackWidth = 16f + 11f * (item.icon.take(3).size - 1).coerceAtLeast(0)
                    View {
                        attr {
                            width(iconStackWidth)
                            height(16f)
                            flexDirectionRow()
                            alignItemsCenter()
                        }
                        item.icon.take(3).forEachIndexed { index, iconUrl ->
                            Image {
                                attr {
                                    size(16f, 16f)
                                    borderRadius(8f)
                                    border(Border(1f, BorderStyle.SOLID, Color.WHITE))
                                    src(iconUrl)
                                    if (index > 0) {
                                        marginLeft(-5f)
                                    }
                                }
                            }
                        }
                    }
                }
                Text {
                    attr {
                        // The text takes whatever width is left and is cut to one line.
                        flex(1f)
                        text(item.text)
                        fontSize(13f)
                        fontWeight400()
                        color(Color(0xFF88868FL))
                        lines(1)
                        marginLeft(4f)
                    }
                }
            }
        }
    }

    private fun moreSkillEntryView(): ViewContainer<*, *>.() -> Unit {
        return {
            View {
                attr {
                    height(16f)
                    flexDirectionRow()
                    alignItemsCenter()
                    paddingLeft(8f)
                }
                event {
                    click {
                        // Tracks the click against the skill on the current page. If that index
                        // has no item, tracking is skipped but navigation still happens.
                        this@CreateAITaskPage.trackBusinessClick(
                            "/1688ai.aimain.homeserach.skillsquare_entry",
                            this@CreateAITaskPage.currentIndex,
                        )
                        // The target falls back to DEFAULT_ACTION_URL when the payload gives none.
                        this@CreateAITaskPage.navBridgeModule.openPageWithLoginCheck(this@CreateAITaskPage.moreClickInfo.jumpUrl)
                    }
                }
                Text {
                    attr {
                        // Falls back again at render time, although parsing already substitutes
                        // the default for a blank text.
                        text(this@CreateAITaskPage.moreClickInfo.text.ifEmpty { DEFAULT_MORE_TEXT })
                        fontSize(13f)
                        fontWeight600()
                        color(Color(0xFF6E50FFL))
                    }
                }
                Image {
                    attr {
                        size(12f, 12f)
                        src(MORE_ARROW_ICON_URL)
                        tintColor(Color(0xFF6E50FFL))
                    }
                }
            }
        }
    }

    /**
     * Reports each page index at most once for the life of the page, because Set.add returns false
     * on a repeat. An index without an item returns before the set is touched. The set is keyed by
     * index, not by skill, and refreshData does not clear it, so a new skill shown at an index
     * that was already reported is not reported again.
     */
    private fun trackSkillExposeIfNeeded(pageIndex: Int) {
        val item = skillDataItems.getOrNull(pageIndex) ?: return
        if (!exposedSkillIndexSet.add(pageIndex)) return

        utBridgeModule.expo(
            arg1 = "/1688ai.aimain.homeserach.skillsquare_expose",
            pageName = "Page_AIMain",
            args = mapOf(
                "terminal_origin" to if (pagerData.isIOS) "iOS" else "Android",
                "task_name" to item.category,
            ),
        )
    }

    /**
     * Sends the same args as the exposure event under the given spm. Nothing is sent when
     * pageIndex has no item.
     */
    private fun trackBusinessClick(spm: String, pageIndex: Int) {
        val item = skillDataItems.getOrNull(pageIndex) ?: return
        utBridgeModule.click(
            arg1 = spm,
            pageName = "Page_AIMain",
            args = mapOf(
                "terminal_origin" to if (pagerData.isIOS) "iOS" else "Android",
                "task_name" to item.category,
            ),
        )
    }

    // "使用" 按钮点击：
    // 非白名单技能 → 带登录校验直接跳 jumpUrl
    // 白名单技能已登录 → 按配额状态处理；未登录 → 先登录，登录后刷新白名单状态并通知首页刷新
    private fun openTaskActionPage(jumpUrl: String) {
        // Tracked before any check, so the tap is recorded even when nothing is opened afterwards.
        trackBusinessClick(
            "/1688ai.aimain.homeserach.skillsquare_start",
            currentIndex,
        )
        // With no item at currentIndex, the tap ends after tracking.
        val currentItem = skillDataItems.getOrNull(currentIndex) ?: return
        val whiteListSupport = currentItem.whiteListSupport
        // Skills without the whitelist flag skip login info and quota. An empty jumpUrl means the
        // tap only tracks.
        if (!whiteListSupport) {
            if (jumpUrl.isNotEmpty()) {
                navBridgeModule.openPageWithLoginCheck(jumpUrl)
            }
            return
        }

        aliMemberBridgeModule.getLoginInfo { result ->
            val isLogin = result?.optBoolean("isLogin") == true
            if (isLogin) {
                // Uses the status from the most recent lookup without fetching a new one. Before
                // the first response arrives, the empty default status reaches the else branch.
                val quotaResponse = quotaResponse
                when (quotaResponse.quotaStatus) {
                    // 未在内测名单
                    "NOT_IN_TARGET" -> {
                        systemBridgeModule.toast("该功能仅针对内测用户开放，敬请期待~")
                    }

                    // 已在内测名单 - 体验期已过期
                    "EXPIRED" -> {
                        openExpiredDialog(jumpUrl)
                    }

                    // 已在内测名单 - 配额已满
                    "QUOTA_FULL" -> {
                        // Prefers the server's errMsg and uses fixed text when it is empty.
                        systemBridgeModule.toast(quotaResponse.errMsg.ifEmpty { "配额已满，暂时无法使用" })
                    }

                    // 已在内测名单 - 可用，跳转技能页面
                    "AVAILABLE" -> {
                        if (jumpUrl.isNotEmpty()) {
                            // Plain openPage, since login was just confirmed.
                            navBridgeModule.openPage(jumpUrl)
                        }
                    }

                    else -> {
                        // 兜底：未知状态同样提示仅对内测用户开放
                        systemBridgeModule.toast("该功能仅针对内测用户开放，敬请期待~")
                    }
                }
                return@getLoginInfo
            }
            // 未登录，登录后刷新数据
            aliMemberBridgeModule.signIn {
                fetchWhitelistStatus()
                notifyHomeRefreshAfterLogin()
            }
        }
    }

    // 体验期已过期：以弹窗形式打开过期提示页
    private fun openExpiredDialog(jumpUrl: String) {
        // jumpUrl only picks one of two host prefixes, by whether it contains "pre-", and is not
        // opened itself. The contentUrl is inserted into the popup query as it stands.
        val encodedUrl = "https%253A%252F%252F" +
            (if(jumpUrl.contains("pre-")) "pre-air" else "air") +
            ".1688.com%252Fkapp%252F1688-ai-app%252Fnext-chat%252FserviceExpired%253Fspm%253Ddefwork.home.0.0.71975c4b8TKUQa%2526cornerRadius%253D12x12x0x0%2526ytContentColor%253D00000000"
        val popupUrl =
            "http://popups.m.1688.com/index.htm?version=2.0&contentType=h5&orientation=cover&heightDimension=heightRatio&widthDimension=widthRatio&showNow=true&cornerRadius=12x12x0x0&windowMaskColor=000000&windowMaskAlpha=0.3&contentUrl=$encodedUrl&ytContentColor=00000000&widthRatio=1&heightRatio=1"
        // The popup is opened without a login check.
        navBridgeModule.openPage(popupUrl)
    }

    /**
     * Posts EVENT_REFRESH_HOME, with this page's TAG as source, through the module acquired under
     * the name KRNotifyModule.
     */
    private fun notifyHomeRefreshAfterLogin() {
        (acquireModule<NotifyModule>("KRNotifyModule")).postNotify(
            eventName = EVENT_REFRESH_HOME,
            data = JSONObject()
                .put("source", TAG),
        )
    }

    // 查询白名单配额状态；已登录时带上 user_id，未登录传空串
    private fun fetchWhitelistStatus() {
        // Login info is read again instead of reusing the caller's, so the lookup also works right
        // after signIn.
        aliMemberBridgeModule.getLoginInfo { loginInfo ->
            val isLogin = loginInfo?.optBoolean("isLogin") == true
            // A null login info ends the lookup with no request and leaves quotaResponse as it
            // was. Otherwise user_id is the userId when logged in and an empty string when not.
            val userId = loginInfo?.optString("userId") ?: return@getLoginInfo
            val params = mapOf(
                "user_id" to (if (isLogin) userId else "")
            )
            mtopBridgeModule.mtopRequest(
                "mtop.1688.next.invitation.quota",
                "1.0",
                data = params
            ) { response ->
                if (response == null || !response.optBoolean("success")) {
                    val errMsg = response?.optString("retMsg") ?: ""
                    quotaResponse = InvitationQuotaResponse(errMsg = errMsg)
                    return@mtopRequest
                }
                // The status sits two levels deep, in data.data. If either level is missing,
                // quotaResponse is left unchanged.
                val data1 = response.optJSONObject("data")
                if (data1 != null) {
                    val data2 = data1.optJSONObject("data")
                    if (data2 != null) {
                        val quotaStatus = data2.optString("quotaStatus")
                        // errMsg is taken from the top-level response, not from the nested data.
                        val errMsg = response.optString("errMsg")
                        val dialog = data2.optJSONObject("expiredDialog")
                        // The dialog URL is empty when the expiredDialog object is absent.
                        val dialogUrl = dialog?.optString("url") ?: ""
                        val expireTime = data2.optLong("expireTime")
                        quotaResponse = InvitationQuotaResponse(
                            quotaStatus = quotaStatus,
                            errMsg = errMsg,
                            expiredDialog = dialogUrl,
                            expireTime = expireTime
                        )
                    }
                }
            }
        }
    }

    /**
     * Compares the parsed payload with the current one using data-class equality. An equal payload
     * only re-checks the quota.
     */
    private fun refreshData(params: JSONObject, isFirstCreated: Boolean = false) {
        val info = parseHomeAutoOpsInfo(params)
        if (!isFirstCreated && info == taskInfo) {
            // 数据未变化时仅刷新白名单配额状态
            fetchWhitelistStatus()
            return
        }

        // 首次加载（isFirstCreated）或数据变更时才赋值并替换 ObservableList
        taskInfo = info
        moreClickInfo = info.moreClickInfo
        // Both lists are cleared and refilled in place, and an empty payload leaves them empty.
        skillDataItems.clear()
        if (info.skillData.isNotEmpty()) {
            skillDataItems.addAll(info.skillData)
        }
        globalStatItems.clear()
        if (info.globalStats.isNotEmpty()) {
            globalStatItems.addAll(info.globalStats)
        }

        fetchWhitelistStatus()
    }

    // 数据优先取 homeDashboardData 节点，缺失时直接使用传入对象
    private fun parseHomeAutoOpsInfo(obj: JSONObject): HomeAutoOpsInfo {
        val dashboard = obj.optJSONObject(KEY_HOME_DASHBOARD_DATA) ?: obj
        return HomeAutoOpsInfo(
            globalStats = parseHomeAutoOpsGlobalStats(dashboard),
            skillData = parseHomeAutoOpsSkillData(dashboard),
            moreClickInfo = parseHomeAutoOpsMoreClickInfo(dashboard),
        )
    }

    private fun parseHomeAutoOpsSkillData(obj: JSONObject): List<HomeAutoOpsSkillData> {
        // Entries that are not objects, or whose skillGroupName is empty, are skipped, so page
        // indices may differ from positions in the JSON array.
        val array = obj.optJSONArray(KEY_SKILL_DATA) ?: return emptyList()
        val result = mutableListOf<HomeAutoOpsSkillData>()
        for (index in 0 until array.length()) {
            val item = array.optJSONObject(index) ?: continue
            val skillGroupName = item.optString(KEY_SKILL_GROUP_NAME)
            if (skillGroupName.isEmpty()) {
                continue
            }
            result.add(
                HomeAutoOpsSkillData(
                    skillGroupTags = parseStringArray(item, KEY_SKILL_GROUP_TAGS),
                    highlights = parseHomeAutoOpsHighlights(item),
                    skillType = item.optString(KEY_SKILL_GROUP_TYPE),
                    icon = item.optString(KEY_ICON),
                    buttonInfo = parseHomeAutoOpsButtonInfo(item),
                    title = skillGroupName,
                    skillGroupId = item.optString("skillGroupId"),
                    category = item.optString("category"),
                    whiteListSupport = item.optBoolean("isWhiteList"),
                ),
            )
        }
        return result
    }

    private fun parseHomeAutoOpsHighlights(obj: JSONObject): List<HomeAutoOpsHighlight> {
        val array = obj.optJSONArray(KEY_HIGHLIGHTS) ?: return emptyList()
        val result = mutableListOf<HomeAutoOpsHighlight>()
        for (index in 0 until array.length()) {
            val item = array.optJSONObject(index) ?: continue
            val value = item.optString("value")
            val suffix = item.optString("suffix")
            // An entry is dropped only when both parts are empty.
            if (value.isEmpty() && suffix.isEmpty()) continue
            result.add(
                HomeAutoOpsHighlight(
                    suffix = suffix,
                    value = value,
                ),
            )
        }
        return result
    }

    private fun parseHomeAutoOpsButtonInfo(obj: JSONObject): HomeAutoOpsButtonInfo {
        val item = obj.optJSONObject(KEY_BUTTON_INFO) ?: return HomeAutoOpsButtonInfo()
        return HomeAutoOpsButtonInfo(
            text = item.optString("text"),
            jumpUrl = item.optString("jumpUrl"),
        )
    }

    private fun parseHomeAutoOpsGlobalStats(obj: JSONObject): List<HomeAutoOpsGlobalStat> {
        val array = obj.optJSONArray(KEY_GLOBAL_STATS) ?: return emptyList()
        val result = mutableListOf<HomeAutoOpsGlobalStat>()
        for (index in 0 until array.length()) {
            val item = array.optJSONObject(index) ?: continue
            val text = item.optString("text")
            // Stats with empty text are dropped even when they have icons.
            if (text.isEmpty()) continue
            result.add(
                HomeAutoOpsGlobalStat(
                    icon = parseStringArray(item, KEY_ICON),
                    text = text,
                ),
            )
        }
        return result
    }

    private fun parseHomeAutoOpsMoreClickInfo(obj: JSONObject): HomeAutoOpsMoreClickInfo {
        // A missing node, a blank text and a blank jumpUrl each fall back to their default
        // independently.
        val item = obj.optJSONObject(KEY_MORE_CLICK_INFO) ?: return HomeAutoOpsMoreClickInfo()
        val text = item.optString("text")
        val jumpUrl = item.optString("jumpUrl")
        return HomeAutoOpsMoreClickInfo(
            text = text.ifEmpty { DEFAULT_MORE_TEXT },
            jumpUrl = jumpUrl.ifEmpty { DEFAULT_ACTION_URL },
        )
    }

    private fun parseStringArray(obj: JSONObject, key: String): List<String> {
        val array = obj.optJSONArray(key) ?: return emptyList()
        val result = mutableListOf<String>()
        for (index in 0 until array.length()) {
            // Empty strings are dropped, including the fallback for a null entry.
            val value = array.optString(index) ?: ""
            if (value.isNotEmpty()) {
                result.add(value)
            }
        }
        return result
    }

    /**
     * Greedy fit: tags are added left to right while their estimated widths plus 18 per gap fit in
     * the row, and the loop stops at the first tag that does not fit, so shorter tags after it are
     * never tried. If even the first tag is too wide, it is kept alone and shrunk by maxWidth. On
     * a 319 row, a four-character CJK tag costs 4 * 12 + 16 = 64, so four such tags use 256 + 54 =
     * 310 and a fifth would need 392.
     */
    private fun displaySkillItems(items: List<String>): List<String> {
        if (items.isEmpty()) return emptyList()
        val result = mutableListOf<String>()
        var usedTextWidth = 0f

        for (item in items) {
            val itemTextWidth = estimateSkillItemWidth(item)
            val separatorWidth = if (result.isEmpty()) 0f else skillListItemSpacingWidth()
            if (usedTextWidth + separatorWidth + itemTextWidth <= skillListAvailableWidth()) {
                result.add(item)
                usedTextWidth += separatorWidth + itemTextWidth
                continue
            }

            if (result.isEmpty()) {
                result.add(item)
            }
            break
        }

        return result
    }

    /**
     * The same greedy fit for highlights, using 13 separators and text estimated at 14. On the
     * first overflow it hands off to appendOtherEllipsis and stops, so a list that fits completely
     * gets no ellipsis.
     */
    private fun displayOtherItems(items: List<HomeAutoOpsHighlight>): List<HomeAutoOpsHighlight> {
        if (items.isEmpty()) return emptyList()
        val ellipsisItem = HomeAutoOpsHighlight(value = "...", suffix = "")
        val result = mutableListOf<HomeAutoOpsHighlight>()
        var usedTextWidth = 0f

        for (item in items) {
            val itemWidth = estimateOtherItemWidth(item)
            val separatorWidth = if (result.isEmpty()) 0f else otherListSeparatorWidth()
            val willUseEllipsis = usedTextWidth + separatorWidth + itemWidth > otherListAvailableWidth()

            if (!willUseEllipsis) {
                result.add(item)
                usedTextWidth += separatorWidth + itemWidth
                continue
            }

            appendOtherEllipsis(result = result, usedTextWidth = usedTextWidth, ellipsisItem = ellipsisItem)
            break
        }

        return result
    }

    /**
     * Pops items from the end until a separator plus the "..." estimate (3 * 7.56 = 22.68) fits.
     * Each pop subtracts that item's width and, while items remain, one separator. If every item
     * is popped, or none had fitted, the ellipsis is added alone.
     */
    private fun appendOtherEllipsis(
        result: MutableList<HomeAutoOpsHighlight>,
        usedTextWidth: Float,
        ellipsisItem: HomeAutoOpsHighlight,
    ) {
        var currentWidth = usedTextWidth
        // 受限空间下展示省略号：空间不够时从末尾回退元素，直到能容纳下省略号
        while (result.isNotEmpty()) {
            if (currentWidth + otherListSeparatorWidth() + estimateOtherItemWidth(ellipsisItem) <= otherListAvailableWidth()) {
                result.add(ellipsisItem)
                return
            }

            val lastItem = result.removeAt(result.lastIndex)
            currentWidth -= estimateOtherItemWidth(lastItem)
            if (result.isNotEmpty()) {
                currentWidth -= otherListSeparatorWidth()
            }
        }

        result.add(ellipsisItem)
    }

    private fun contentAvailableWidth(): Float {
        // Page width minus 24 for the card's 12 margins on each side and 32 for the 16 page
        // padding on each side, so a 375 page gives 319. Never negative.
        return (pagerData.pageViewWidth - 24f - 32f).coerceAtLeast(0f)
    }

    private fun skillListAvailableWidth(): Float = contentAvailableWidth()

    private fun otherListAvailableWidth(): Float = contentAvailableWidth()

    /**
     * Tag text is estimated at size 12, plus 16 for the 12 icon and its 4 margin.
     */
    private fun estimateSkillItemWidth(item: String): Float {
        return estimateTextWidth(item, fontSize = 12f)+ 12f + 4f
    }

    private fun estimateOtherItemWidth(item: HomeAutoOpsHighlight): Float {
        // Value and suffix are both estimated at 14, with no gap between them.
        return estimateTextWidth(item.value) + estimateTextWidth(item.suffix)
    }

    // 文本宽度近似估算：ASCII 字符按字号约 0.54 倍处理，其余字符按字号占用处理。
    private fun estimateTextWidth(text: String): Float {
        return estimateTextWidth(text, fontSize = 14f)
    }

    /**
     * Sums per UTF-16 unit. For example, "12" plus one CJK character at 14 gives 2 * 7.56 + 14 =
     * 29.12. Each half of a surrogate pair counts as a full-size unit.
     */
    private fun estimateTextWidth(text: String, fontSize: Float): Float {
        var width = 0.0
        for (char in text) {
            width += if (char.code < 0x80) {
                fontSize * 0.54f
            } else {
                fontSize
            }
        }
        return width.toFloat()
    }

    private fun isOtherEllipsisItem(item: HomeAutoOpsHighlight): Boolean {
        return item.value == "..." && item.suffix.isEmpty()
    }

    private fun otherListSeparatorWidth(): Float {
        // The 1 divider plus its 6 margin on each side.
        return  6f + 1f + 6f
    }

    private fun skillListItemSpacingWidth(): Float {
        // The 18 left margin placed before every tag but the first.
        return 18f
    }
}
