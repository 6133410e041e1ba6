/*
 * Sends navigation events to LogKit under one module tag, each call building a map of string
 * fields and passing it with the same two fixed numbers. The methods keep no state and do not
 * depend on each other, so callers may invoke them in any order. Nullable arguments are turned
 * into text with string templates, so a null value is logged as the word "null" rather than left
 * out. The exceptions are the optional keys in redirect and navBack.
 */
package com.alibaba.wireless.cbukmmcommon.log.commonBizLog

import com.alibaba.wireless.cbukmmcommon.log.LogKit

object NavLog {

    /**
     * Passed as the first argument of every LogKit.log call here, so all navigation entries share
     * this tag.
     */
    private const val moduleName = "NavLog"

    /**
     * 开始统一导航跳转
     * @param url 跳转链接
     */
    fun beginNavTo(url: String?) {
        // The "$url" template turns a null url into "null", so the url key is always present.
        LogKit.log(
            moduleName, 5, 2,
            extraInfo = mapOf<String, String>(
                "info" to "开始统一导航跳转",
                "url" to "$url"
            )
        )
    }

    /**
     * 检测导航栈跳转死循环
     * @param url 跳转链接
     */
    fun loopCheckFailed(url: String?) {
        LogKit.log(
            moduleName, 5, 2,
            extraInfo = mapOf<String, String>(
                "info" to "检测到跳转死循环，跳转失败",
                "url" to "$url"
            )
        )
    }

    /**
     * 端侧native重定向/拦截器日志
     * @param originUrl             原始url
     * @param finalUrl              最终url
     * @param interceptor           拦截名称
     * @param isSucceed             是否命中
     * @param errorInfo             错误信息
     */
    fun redirect(
        originUrl: String?,
        finalUrl: String?,
        interceptor: String?,
        isSucceed: Boolean?,
        errorInfo: String?
    ) {
        // A mutable map is used because two of the keys are added only when their conditions hold.
        val extraInfo = mutableMapOf<String, String>()
        extraInfo["info"] = "端侧nativ重定向/拦截器"
        extraInfo["originUrl"] = "$originUrl"
        extraInfo["finalUrl"] = "$finalUrl"
        // A null isSucceed is logged as "null", so three states are visible: "true", "false" and
        // "null".
        extraInfo["isSucceed"] = "$isSucceed"
        // The interceptor key is left out when the value is null, empty or only whitespace, such
        // as "  ".
        if (!interceptor.isNullOrBlank()) {
            extraInfo["interceptor"] = "$interceptor"
        }
        // errorInfo is recorded only on an explicit false; true and null both omit it, even if
        // errorInfo has text.
        if (isSucceed == false) {
            extraInfo["errorInfo"] = "$errorInfo"
        }
        LogKit.log(moduleName, 5, 2, extraInfo = extraInfo)
    }

    /**
     * 执行最终页面跳转
     * @param isReuse       是否复用实例
     * @param pageName      页面名
     */
    fun realNavToPage(isReuse: Boolean?, pageName: String?) {
        LogKit.log(
            moduleName, 5, 2, extraInfo = mapOf(
                "info" to "执行最终页面跳转",
                "isReuse" to "$isReuse",
                "pageName" to "$pageName"
            )
        )
    }

    /**
     * 页面返回
     * @param pageName      页面名，为空表示返回上一个页面
     */
    fun navBack(pageName: String?) {
        // A null or blank pageName logs the generic back message with no pageName key; otherwise
        // the named target is logged.
        if (pageName.isNullOrBlank()) {
            LogKit.log(moduleName, 5, 2, extraInfo = mapOf("info" to "返回上一个页面"))
        } else {
            LogKit.log(
                moduleName, 5, 2, extraInfo = mapOf(
                    "info" to "返回指定页面",
                    "pageName" to "$pageName"
                )
            )
        }
    }
}
