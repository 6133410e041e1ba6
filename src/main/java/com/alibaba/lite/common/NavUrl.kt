/*
 * Builds the web page addresses the app navigates to, either as fixed constants or through
 * functions that pick a host at call time. Each function returns the pre-air host only when
 * Global.isGray() and Global.isDebug() are both true, and the air host otherwise, with the same
 * path and query. The getNew* functions build result-page links from a keyword and input timing
 * values. getNewHistoryUrl and getNewRecommendUrl choose one of those builders by page type and
 * append session and mode flags. No state is kept between calls, so the two flags are read afresh
 * on every call.
 */
package com.alibaba.lite.common

import android.text.TextUtils
import com.alibaba.lite.next.respository.param.NewInputRequestPageType
import com.alibaba.wireless.core.util.Global

interface NavUrl {

    companion object {
        // 首页
        const val HOME_PAGE = "https://home.lite.1688.com"

        /**
         * Uses a getter rather than a stored value, so the two Global flags are read on every
         * access and a change in either shows up on the next read.
         */
        @JvmStatic
        val myAIAgentSettingUrl get() =
            if (Global.isGray() && Global.isDebug()) {
                "https://pre-air.1688.com/kapp/1688-share-boost/share-page/x-agent?__existtitle__=1&__removesafearea__=1&__immersive__=1"
            } else {
                "https://air.1688.com/kapp/1688-share-boost/share-page/x-agent?__existtitle__=1&__removesafearea__=1&__immersive__=1"
            }

        /**
         * Same host choice and query flags as myAIAgentSettingUrl; only the page path differs.
         */
        @JvmStatic
        val myAISubscribeSettingUrl get() =
            if (Global.isGray() && Global.isDebug()) {
                "https://pre-air.1688.com/kapp/1688-share-boost/share-page/x-subscribe?__existtitle__=1&__removesafearea__=1&__immersive__=1"
            } else {
                "https://air.1688.com/kapp/1688-share-boost/share-page/x-subscribe?__existtitle__=1&__removesafearea__=1&__immersive__=1"
            }

        // AI输入页 综合搜索（查询）
        const val AI_NEW_INPUT_PAGE = "https://ai.unisearch.lite.1688.com"

        /**
         * The keyword goes into the query as given. For keyword shoes, the air result ends in
         * x-search?keyword=shoes&scene=main&__existtitle__=1&__immersive__=1.
         */
        fun getKeywordsUrlFromMainSearch(keyword: String) =
            if (Global.isGray() && Global.isDebug()) {
                "https://pre-air.1688.com/kapp/1688-share-boost/share-page/x-search?keyword=${keyword}&scene=main&__existtitle__=1&__immersive__=1"
            } else {
                "https://air.1688.com/kapp/1688-share-boost/share-page/x-search?keyword=${keyword}&scene=main&__existtitle__=1&__immersive__=1"
            }

        /**
         * Differs from getKeywordsUrlFromMainSearch only in scene=factory_search instead of
         * scene=main.
         */
        fun getFactorySearchUrl(keyword: String) =
            if (Global.isGray() && Global.isDebug()) {
                "https://pre-air.1688.com/kapp/1688-share-boost/share-page/x-search?keyword=${keyword}&scene=factory_search&__existtitle__=1&__immersive__=1"
            } else {
                "https://air.1688.com/kapp/1688-share-boost/share-page/x-search?keyword=${keyword}&scene=factory_search&__existtitle__=1&__immersive__=1"
            }


        // AI输入页 代采下单
        const val AI_CREATE_PAGE = "https://ai.create.lite.1688.com"

        /**
         * With the default picPath, the query still carries an empty picPath= parameter rather
         * than leaving it out.
         */
        fun getKeywordsUrlFromAIMaker(keyword: String, picPath: String = "") =
            if (Global.isGray() && Global.isDebug()) {
                "https://pre-air.1688.com/kapp/1688-share-boost/share-page/x-ai-maker?keyword=${keyword}&picPath=${picPath}&scene=main&__existtitle__=1&__immersive__=1"
            } else {
                "https://air.1688.com/kapp/1688-share-boost/share-page/x-ai-maker?keyword=${keyword}&picPath=${picPath}&scene=main&__existtitle__=1&__immersive__=1"
            }


        // AI输入页 工厂寻源
        const val AI_FACTORY_INPUT_PAGE = "https://ai.factoryinput.lite.1688.com";

        // AI输入页 深度研究
        const val AI_RESEARCH_INPUT_PAGE = "https://ai.research.lite.1688.com"

        // 我的页面 - 我的收藏
        fun getCollectPageUrl() = if (Global.isGray() && Global.isDebug()) {
            "https://pre-air.1688.com/kapp/1688-share-boost/share-page/x-collect-list?__existtitle__=1&__immersive__=1"
        } else {
            "https://air.1688.com/kapp/1688-share-boost/share-page/x-collect-list?__existtitle__=1&__immersive__=1"
        }

        // 我的页面 - 历史记录
        @JvmStatic
        fun getHistoryPageUrl() =
            if (Global.isGray() && Global.isDebug()) {
                "https://pre-air.1688.com/kapp/1688-share-boost/share-page/x-history-search?__existtitle__=1&__immersive__=1&needLogin=true"
            } else {
                "https://air.1688.com/kapp/1688-share-boost/share-page/x-history-search?__existtitle__=1&__immersive__=1&needLogin=true"
            }

        // 消息私信
        @JvmStatic
        fun getMessageBoxUrl() =
            if (Global.isGray() && Global.isDebug()) {
                "https://pre-air.1688.com/kapp/1688-share-boost/share-page/x-message-list?__existtitle__=1&__immersive__=1&needLogin=true"
            } else {
                "https://air.1688.com/kapp/1688-share-boost/share-page/x-message-list?__existtitle__=1&__immersive__=1&needLogin=true"
            }

        // 我的页面 - 我的设置页
        const val MY_SETTINGS_PAGE = "https://ai.settings.lite.1688.com"

        /**
         * 工厂找货直接搜
         */
        @JvmStatic
        fun getNewFactorySearchUrl(keyword: String, enterTime: String? = "0", inputTime: String? = "0", sendTime: String?): String {
            // Both candidate addresses are built before the host is chosen, so the optional submit
            // timestamp is appended to each in one place. A null enterTime or inputTime passed
            // explicitly is written by the string template as the text null; only the defaults
            // give 0.
            var preUrl = "https://pre-air.1688.com/kapp/1688-share-boost/share-page/x-result?scene=factory_search&__existtitle__=1&__immersive__=1&__removesafearea__=1&__bounces__=0&keyword=$keyword&input_page_enter_timestamp=$enterTime&inputbox_input_timestamp=$inputTime"
            var url = "https://air.1688.com/kapp/1688-share-boost/share-page/x-result?scene=factory_search&__existtitle__=1&__immersive__=1&__removesafearea__=1&__bounces__=0&keyword=$keyword&input_page_enter_timestamp=$enterTime&inputbox_input_timestamp=$inputTime"
            // Only a non-null sendTime adds input_submit_timestamp. For example, keyword abc with
            // times 0, 0 and 7 ends in
            // keyword=abc&input_page_enter_timestamp=0&inputbox_input_timestamp=0&input_submit_timestamp=7.
            if (sendTime != null) {
                preUrl += "&input_submit_timestamp=$sendTime"
                url += "&input_submit_timestamp=$sendTime"
            }
            return if (Global.isGray() && Global.isDebug()) preUrl else url
        }

        /**
         * 文本直接搜
         */
        @JvmStatic
        fun getNewQuickSearchUrl(keyword: String, enterTime: String? = "0", inputTime: String? = "0", sendTime: String?): String {
            // Same layout as getNewFactorySearchUrl, with scene=main in place of
            // scene=factory_search. sendTime has no default, so callers must pass it, using null
            // to leave out the submit timestamp.
            var preUrl = "https://pre-air.1688.com/kapp/1688-share-boost/share-page/x-result?scene=main&__existtitle__=1&__immersive__=1&__removesafearea__=1&__bounces__=0&keyword=$keyword&input_page_enter_timestamp=$enterTime&inputbox_input_timestamp=$inputTime"
            var url = "https://air.1688.com/kapp/1688-share-boost/share-page/x-result?scene=main&__existtitle__=1&__immersive__=1&__removesafearea__=1&__bounces__=0&keyword=$keyword&input_page_enter_timestamp=$enterTime&inputbox_input_timestamp=$inputTime"
            if (sendTime != null) {
                preUrl += "&input_submit_timestamp=$sendTime"
                url += "&input_submit_timestamp=$sendTime"
            }
            return if (Global.isGray() && Global.isDebug()) preUrl else url
        }

        /**
         * 一键开店
         */
        @JvmStatic
        fun getNewOpenShopUrl(keyword: String, picPath: String = "", enterTime: String? = "0", inputTime: String? = "0", sendTime: String?): String {
            // Unlike the x-result links, this uses the x-open-shop path, carries picPath, and
            // leaves out __removesafearea__ and __bounces__.
            var preUrl = "https://pre-air.1688.com/kapp/1688-share-boost/share-page/x-open-shop?keyword=$keyword&picPath=$picPath&scene=main&__existtitle__=1&__immersive__=1&input_page_enter_timestamp=$enterTime&inputbox_input_timestamp=$inputTime"
            var url = "https://air.1688.com/kapp/1688-share-boost/share-page/x-open-shop?keyword=$keyword&picPath=$picPath&scene=main&__existtitle__=1&__immersive__=1&input_page_enter_timestamp=$enterTime&inputbox_input_timestamp=$inputTime"
            if (sendTime != null) {
                preUrl += "&input_submit_timestamp=$sendTime"
                url += "&input_submit_timestamp=$sendTime"
            }
            return if (Global.isGray() && Global.isDebug()) preUrl else url
        }

        /**
         * 深度搜索
         */
        @JvmStatic
        fun getNewDeepResearchUrl(keyword: String, enterTime: String? = "0", inputTime: String? = "0", sendTime: String? = "0"): String {
            // Here sendTime defaults to 0, so a call that leaves it out still gets
            // input_submit_timestamp=0. The history and recommend builders pass null to suppress
            // it.
            var preUrl = "https://pre-air.1688.com/kapp/1688-share-boost/share-page/x-result?scene=deep_research&__existtitle__=1&__immersive__=1&__removesafearea__=1&__bounces__=0&keyword=$keyword&input_page_enter_timestamp=$enterTime&inputbox_input_timestamp=$inputTime"
            var url = "https://air.1688.com/kapp/1688-share-boost/share-page/x-result?scene=deep_research&__existtitle__=1&__immersive__=1&__removesafearea__=1&__bounces__=0&keyword=$keyword&input_page_enter_timestamp=$enterTime&inputbox_input_timestamp=$inputTime"
            if (sendTime != null) {
                preUrl += "&input_submit_timestamp=$sendTime"
                url += "&input_submit_timestamp=$sendTime"
            }
            return if (Global.isGray() && Global.isDebug()) preUrl else url
        }

        /**
         * 历史记录
         */
        @JvmStatic
        fun getNewHistoryUrl(page: String, historyId: String, keyword: String, enterTimestamp: String? = "0"): String {
            // Starts empty and stays empty when page matches none of the four
            // NewInputRequestPageType values, so callers get an empty string rather than an error.
            var url = ""
            if (page == NewInputRequestPageType.SEARCH_TEXT_SEARCH.type) {
                // Each branch passes inputTime 0 and a null sendTime, so the replay link has no
                // submit timestamp. It then appends session_id and is_replay=true after the
                // builder's own query.
                url = getNewQuickSearchUrl(keyword, enterTimestamp, "0", null) + "&session_id=$historyId&is_replay=true"
            } else if (page == NewInputRequestPageType.OPEN_SHOP.type) {
                url = getNewOpenShopUrl(keyword, "", enterTimestamp, "0", null) + "&session_id=$historyId&is_replay=true"
            } else if (page == NewInputRequestPageType.DEEP_RESEARCH.type) {
                // Passes an explicit null sendTime, which overrides the default of 0 in
                // getNewDeepResearchUrl.
                url = getNewDeepResearchUrl(keyword, enterTimestamp, "0", null) + "&session_id=$historyId&is_replay=true"
            } else if (page == NewInputRequestPageType.SEARCH_FACTORY_SEARCH.type) {
                url = getNewFactorySearchUrl(keyword, enterTimestamp, "0", null) + "&session_id=$historyId&is_replay=true"
            }
            return url
        }

        /**
         * 推荐
         */
        @JvmStatic
        fun getNewRecommendUrl(page: String, keyword: String, sessionId: String, enterTimestamp: String? = "0"): String {
            var url = ""
            if (page == NewInputRequestPageType.SEARCH_TEXT_SEARCH.type) {
                // TextUtils.isEmpty treats an empty sessionId as absent, so session_id is left out
                // and only is_showcase=true is appended. For example, page SEARCH_TEXT_SEARCH with
                // an empty sessionId gives the scene=main result link ending in
                // &inputbox_input_timestamp=0&is_showcase=true.
                url = if (!TextUtils.isEmpty(sessionId)) {
                    getNewQuickSearchUrl(keyword, enterTimestamp, "0", null) + "&session_id=$sessionId&is_showcase=true"
                } else {
                    getNewQuickSearchUrl(keyword, enterTimestamp, "0", null) + "&is_showcase=true"
                }
            } else if (page == NewInputRequestPageType.OPEN_SHOP.type) {
                url = if (!TextUtils.isEmpty(sessionId)) {
                    getNewOpenShopUrl(keyword, "", enterTimestamp, "0", null) + "&session_id=$sessionId&is_showcase=true"
                } else {
                    getNewOpenShopUrl(keyword, "", enterTimestamp, "0", null) + "&is_showcase=true"
                }
            } else if (page == NewInputRequestPageType.DEEP_RESEARCH.type) {
                url = if (!TextUtils.isEmpty(sessionId)) {
                    getNewDeepResearchUrl(keyword, enterTimestamp, "0", null) + "&session_id=$sessionId&is_showcase=true"
                } else {
                    getNewDeepResearchUrl(keyword, enterTimestamp, "0", null) + "&is_showcase=true"
                }
            } else if (page == NewInputRequestPageType.SEARCH_FACTORY_SEARCH.type) {
                url = if (!TextUtils.isEmpty(sessionId)) {
                    getNewFactorySearchUrl(keyword, enterTimestamp, "0", null) + "&session_id=$sessionId&is_showcase=true"
                } else {
                    getNewFactorySearchUrl(keyword, enterTimestamp, "0", null) + "&is_showcase=true"
                }
            }
            return url
        }

        /**
         * 首页 左上角菜单
         */
        @JvmStatic
        fun getNewHomeMenuUrl(): String {
            // Same path and flags as homeWorkBenchUrl, differing only by from=home instead of
            // from=tab.
            return if (Global.isGray() && Global.isDebug()) {
                "https://pre-air.1688.com/kapp/1688-share-boost/share-page/x-workbench?__existtitle__=1&__immersive__=1&__removesafearea__=1&needLogin=true&from=home"
            } else {
                "https://air.1688.com/kapp/1688-share-boost/share-page/x-workbench?__existtitle__=1&__immersive__=1&__removesafearea__=1&needLogin=true&from=home"
            }
        }

        /**
         * 首页 工作台 tab (the workbench page the home menu opens, shown inside the main pager)
         */
        @JvmStatic
        val homeWorkBenchUrl: String get() =
            if (Global.isGray() && Global.isDebug()) {
                "https://pre-air.1688.com/kapp/1688-share-boost/share-page/x-workbench?__existtitle__=1&__immersive__=1&__removesafearea__=1&needLogin=true&from=tab"
            } else {
                "https://air.1688.com/kapp/1688-share-boost/share-page/x-workbench?__existtitle__=1&__immersive__=1&__removesafearea__=1&needLogin=true&from=tab"
            }

        // 同款识图-实时相机
        const val IMAGE_SEARCH_CAM_PAGE = "http://scan.lite.1688.com?type=1&isNeedTab=0"
        const val IMAGE_SEARCH_SIMILAR_PAGE = "https://imagesearch.similar.lite.1688.com"

        // 主会场 Mini"AI创"的H5域名
        const val MINI_SEARCH_PAGE = "https://minisearch.lite.1688.com"

        // AI输入页 Input
        const val INPUT_PAGE = "https://input.lite.1688.com"


    }
}
