/*
 * Registers tracking identifiers with the shared SpmDataCenter. It sets the site-wide A segment,
 * adds one site-level entry under an empty page name, and then registers every listed page name
 * with its B segment, using the same custom type and page kind for each. No state is kept here, so
 * each call repeats the same registrations on the singleton.
 */
package com.alibaba.lite.spm

import com.alibaba.wireless.ut.spm.SpmDataCenter

fun registerSpm() {
    SpmDataCenter.getInstance().apply {
        // This A segment is set before any entries are added.
        setSpmA("1688ai")
        // The empty page name holds the site-level entry, marked site instead of page.
        addSpm("", "1688ai", "custom", "site")
        // Each pair maps a tracked page name to its B segment. The long names share prefixes and
        // differ only in the route at the end; for example, the detail route maps to od.
        listOf(
            "Page_AIMain" to "aimain",
            "Page_Launcher" to "launcher",
            "Page_NextInput" to "nextinput",
            "Page_AiCreate" to "aicreate",
            "Page_MaAndImage" to "takeapic",
            "Page_MySettings" to "mysettings",
            "Page_UnifyLogin" to "unifylogin",
            "Page_OnekeyLogin" to "onekeylogin",
            "Page_PasswordLogin" to "passwordlogin",
            "Page_SmsLogin" to "smslogin",
            "Page_OneKey_Reg" to "onekeyreg",
            "Page_Sms_Reg" to "smsreg",
            "Page_AccountManager" to "accountmanager",
            "Page_AccountList" to "accountlist",
            "Page_MiniSearchSemiFloat" to "mini_search",
            "Page_Air1688ComKapp1688-share-boostShare-pageX-search" to "mainsearchresult",
            "Page_Air1688ComKapp1688-share-boostShare-pageX-ai-maker" to "aicreate_result",
            "Page_Air1688ComKapp1688-share-boostShare-pageX-detail" to "od",
            "Page_Air1688ComAppChannel-feDistribute-manageSimple-distribute" to "distribute",
            "Page_Air1688ComKapp1688-share-boostShare-pageX-agent" to "aigentsetting",
            "Page_Air1688ComKapp1688-share-boostShare-pageX-subscribe" to "subscribe",
            "Page_Air1688ComAppEdogawaconan1688-app-feedbackHtmlIndex" to "feedback",
            "Page_Air1688ComKapp1688-share-boostShare-pageX-share-content" to "share",
            "Page_Air1688ComKapp1688-share-boostShare-pageX-collect-list" to "bookmark",
            "Page_Air1688ComKapp1688-share-boostShare-pageX-history-search" to "history",
            "Page_Air1688ComKapp88cha-fe88cha-siteAiappsearch" to "88cha"
        ).forEach { (pageName, spmB) ->
            addSpm(pageName, spmB, "custom", "page")
        }
    }
}
