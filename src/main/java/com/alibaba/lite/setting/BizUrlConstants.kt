/*
 * Groups the fixed web page addresses for certificate, personal information, privacy, feedback,
 * distribution and legal pages as compile-time constants in one object. Because each value is a
 * const val, callers inline the string when they compile, so changing an address takes effect only
 * after those callers are rebuilt.
 */
package com.alibaba.lite.setting

object BizUrlConstants {

    // 证照信息固定 URL
    const val CERTIFICATE_INFO_URL = "https://mind.1688.com/default/default/QrGHciBGG3/index.html?wh_pha=true&wh_pid=2455830"

    // 分享个人清单固定 URL
    const val SHARE_PERSONAL_LIST_URL = "https://terms.alicdn.com/legal-agreement/terms/suit_bu1_b2b/suit_bu1_b2b202110282314_40300.html"

    // 收集个人清单固定 URL
    const val COLLECT_PERSONAL_LIST_URL = "https://market.m.taobao.com/app/msd/m-privacy-center/index.html#/pinfolist/home"

    /**
     * Points at the same page as PRIVACY_CENTER_URL and the collect list entry, and differs only
     * in the route after the hash.
     */
    const val PRIVACY_CENTER_PERMISSION_URL = "https://market.m.taobao.com/app/msd/m-privacy-center/index.html#/sysAuth"

    const val PRIVACY_CENTER_URL = "https://market.m.taobao.com/app/msd/m-privacy-center/index.html"

    const val FEEDBACK_URL = "https://air.1688.com/kapp/1688-ai-app/pages/feedback?spm=defwork.home.0.0.4d0c5c4bFQ0Q0M&__existtitle__=1&__removesafearea__=1"

    const val PUHUO_MANAGE_URL = "https://air.1688.com/app/channel-fe/distribute-manage/manager.html?__existtitle__=1&__removesafearea__=1"

    const val PUHUO_TOOL_URL = "https://air.1688.com/apps/alim/open/new-distribution-tools.html"

    // 隐私政策固定 URL
    const val PRIVACY_POLICY_URL = "https://terms.alicdn.com/legal-agreement/terms/privacy_policy_full/20250523131437770/20250523131437770.html"

    // 服务协议固定 URL
    const val TERMS_OF_SERVICE_URL = "https://terms.alicdn.com/legal-agreement/terms/b_platform_service_agreement/20250523134254659/20250523134254659.html"
}
