/*
 * Holds two string constants that identify component types by key.
 */
package com.alibaba.lite.common

object ComponentType {

    /**
     * 新一代主页面
     */
    const val AI_HOMEPAGE_MAIN = "1688ai_homepage_main"

    /**
     * 关注tab样式
     */
    const val AI_DAILY_GOODS_TAB = "1688ai_homepage_follow_tabbar"
}
