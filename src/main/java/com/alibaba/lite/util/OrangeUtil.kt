/*
 * Exposes switches and UI text read from OrangeConfig, all under the slslog namespace and each
 * with a built-in default. Every property is lazy, so the config is read on first access and that
 * value is kept for the rest of the process. Later config changes are not picked up by these
 * properties. Switch values are strings such as "true", so callers compare or parse them.
 */
package com.alibaba.lite.util

import com.taobao.orange.OrangeConfig

/**
 * 用来获取各种开关的值
 */
object OrangeUtil {

    /**
     * 默认值为true
     */
    val enableMTopSLS by lazy {
        OrangeConfig.getInstance().getConfig("slslog", "enableMTopSLS", "true")
    }

    /**
     * 默认值为true
     */
    val enableWaterMark by lazy {
        OrangeConfig.getInstance().getConfig("slslog", "enableWaterMark", "true")
    }

    val enableSLSBridge by lazy {
        // Like the two switches above, it falls back to the string "true".
        OrangeConfig.getInstance().getConfig("slslog", "enableSLSBridge", "true")
    }

    val openShopTint by lazy {
        OrangeConfig.getInstance().getConfig("slslog", "openShopTint", "马年春节氛围感好物店")
    }

    val findFactoryTint by lazy {
        OrangeConfig.getInstance()
            .getConfig("slslog", "findFactoryTint", "马年春节礼品，源头工厂，支持一件代发")
    }

    val deepResearchTint by lazy {
        OrangeConfig.getInstance()
            .getConfig("slslog", "deepResearchTint", "以感觉身体被掏空为主题设计礼包")
    }

    val accountTabTitle by lazy {
        OrangeConfig.getInstance().getConfig("slslog", "accountTabTitle", "账号密码")
    }

    val accountPlaceholder by lazy {
        OrangeConfig.getInstance().getConfig("slslog", "accountPlaceholder", "请输入账号")
    }

    val accountPasswordPlaceholder by lazy {
        // Reads the passwordPlaceholder key; the email password text uses a separate key below.
        OrangeConfig.getInstance().getConfig("slslog", "passwordPlaceholder", "请输入密码")
    }

    val phoneTabTitle by lazy {
        OrangeConfig.getInstance().getConfig("slslog", "phoneTabTitle", "手机号")
    }

    val phonePlaceholder by lazy {
        OrangeConfig.getInstance().getConfig("slslog", "phonePlaceholder", "请输入手机号")
    }

    val verifyCodePlaceholder by lazy {
        OrangeConfig.getInstance().getConfig("slslog", "verifyCodePlaceholder", "请输入验证码")
    }

    val emailTabTitle by lazy {
        OrangeConfig.getInstance().getConfig("slslog", "emailTabTitle", "邮箱")
    }

    val emailPlaceholder by lazy {
        OrangeConfig.getInstance().getConfig("slslog", "emailPlaceholder", "请输入邮箱")
    }

    val emailPasswordPlaceholder by lazy {
        OrangeConfig.getInstance().getConfig("slslog", "emailPasswordPlaceholder", "请输入密码")
    }

    // 允许打开的host白名单
    val whiteListOpenHost by lazy {
        // Returned as one raw string; this object does not split it into separate hosts.
        OrangeConfig.getInstance().getConfig("slslog", "whiteListOpenHost", "open.host.example")
    }

}
