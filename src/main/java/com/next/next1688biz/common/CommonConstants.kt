package com.next.next1688biz.common

object CommonConstants {

    /**
     * Both legal agreements have a version folder in their path. A newer agreement needs a new
     * address here.
     */
    const val TERMS_OF_SERVICE_URL = "https://terms.alicdn.com/legal-agreement/terms/b_platform_service_agreement/20250523134254659/20250523134254659.html"// 服务条款
    const val PRIVACY_POLICY_URL = "https://terms.alicdn.com/legal-agreement/terms/privacy_policy_full/20250523131437770/20250523131437770.html"// 隐私政策

    /**
     * These three share one privacy-center page. Only the part after # differs, and it selects the
     * view shown.
     */
    const val PRIVACY_CENTER_PERMISSION_URL = "https://market.m.taobao.com/app/msd/m-privacy-center/index.html#/sysAuth"// 隐私中心 权限

    const val COLLECT_PERSONAL_LIST_URL = "https://market.m.taobao.com/app/msd/m-privacy-center/index.html#/pinfolist/home"// 信息收集清单

    const val PRIVACY_URL = "https://market.m.taobao.com/app/msd/m-privacy-center/index.html"// 隐私中心

    const val PUHUO_TOOL_URL = "https://air.1688.com/apps/alim/open/new-distribution-tools.html"// 浦货链接
    /**
     * Uses the same __existtitle__ and __removesafearea__ query flags as FEEDBACK_URL. Keep them
     * together when editing either address.
     */
    const val PUHUO_MANAGE_URL = "https://air.1688.com/app/channel-fe/distribute-manage/manager.html?__existtitle__=1&__removesafearea__=1"// 浦货管理
    const val SETTINGS_NOTIFICATION_URL = "https://ai.notification.settings.lite.1688.com"// 系统通知设置
    const val FEEDBACK_URL =
        "https://air.1688.com/kapp/1688-ai-app/pages/feedback?spm=defwork.home.0.0.4d0c5c4bFQ0Q0M&__existtitle__=1&__removesafearea__=1"// 帮助与反馈
    const val CERTIFICATE_INFO_URL =
        "https://mind.1688.com/default/default/QrGHciBGG3/index.html?wh_pha=true&wh_pid=2455830"// 资质证照信息

    const val SETTING_ITEM_RIGHT_ARROW =
        "https://gw.alicdn.com/imgextra/i3/O1CN01CsRvhx1Dt5GAWL4l1_!!6000000000273-2-tps-24-24.png"// 设置item箭头
    const val SETTING_CLOSE_ICON =
        "https://gw.alicdn.com/imgextra/i4/O1CN01V45krF1hbcdCChKzX_!!6000000004296-2-tps-48-48.png"// 关闭icon
    /**
     * The app's web pages: [path] on the pre-release host while debugging, else on the online
     * host (the hosts the page URLs above and the expired-quota popup use).
     */
    fun buildUrl(isDebug: Boolean, path: String): String =
        "https://" + (if (isDebug) "pre-air" else "air") + ".1688.com" + path

    const val SETTING_BG_IMAGE =
        "https://gw.alicdn.com/imgextra/i2/O1CN01Kl7jY91J01KymOB2u_!!6000000000965-2-tps-750-1624.png"// 设置背景图
}
