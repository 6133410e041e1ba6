/*
 * Groups the RPA event status strings used by the cloud desktop flow, together with a map from
 * search-entry business keys to route paths.
 */
package com.alibaba.lite.common

/**
 * Values are plain strings rather than an enum, so callers pass and check them as text;
 * searchEntryMap is a read-only Map built once when the object is first used, and looking up a key
 * it does not list returns null.
 */
object Constants {

    /**
     * 执行登录
     */
    const val RPA_DO_LOGIN = "DO_LOGIN"

    /**
     * 询盘加载失败，需要RPA介入处理
     */
    const val RPA_LOGIN_FAIL = "LOGIN_FAIL"

    /**
     * 询盘登录loading状态结束回调（会话页面已进入首屏数据加载）
     */
    const val RPA_LOGIN_SUCCESS = "LOGIN_SUCCESS"

    /**
     * 风控手机登录需要本地用户进行ERP短信验证码验证
     */
    const val RPA_NEED_USER_CONFIRM = "NEED_USER_CONFIRM"

    /**
     * 客户端自己决定是否弹Toast
     */
    const val RPA_SHOW_TOAST = "SHOW_TOAST"

    /**
     * RPA错误类型数据状态同步（业务错误）
     */
    const val RPA_STATUS_SYNC = "STATUS_SYNC"

    /**
     *云桌面创建成功
     */
    const val RPA_TASK_CREATE_SUCCESS = "DESKTOP_CREATE_SUCCESS"

    /**
     * 云桌面任务已结束
     */
    const val RPA_TASK_END = "TASK_END"

    /**
     * 扫码登录的信息上报
     */
    const val RPA_UPLOAD_LOGIN_INFO = "UPLOAD_LOGIN_INFO"

    /**
     * 对话页面展示回调
     */
    const val RPA_USER_ENTER = "TASK_ENTER"

    /**
     * 云桌面自动任务，会话页面关闭
     */
    const val RPA_USER_LEAVE = "TASK_LEAVE"

    /**
     * 搜索输入框入口业务标识和url地址映射
     */
    val searchEntryMap = mapOf(
        // 开店铺
        "NEW_USER_OPEN_SHOP" to "/1688ai.aimain.homesearch.open_shop",
        // 深度研究分析当前搜索词
        "DEEP_RESEARCH" to "/1688ai.aimain.homesearch.deep_research",

        // 以图搜同款
        "SEARCH_IMAGE_SEARCH" to "/1688ai.aimain.homesearch.similaritem",
        // 同款深度报告
        "SEARCH_DEEP_RESEARCH" to "/1688ai.aimain.homesearch.deepreport",
        // 工厂尽调
        "SEARCH_COMPANY" to "/1688ai.aimain.homesearch.88cha",
        // 供应商寻源
        "SEARCH_FACTORY_SEARCH" to "/1688ai.aimain.homesearch.factory_search",
        // 新品方案库
        "SHOP_PLAN_SEARCH" to "/1688ai.aimain.homesearch.productportfolio",
    )
}
