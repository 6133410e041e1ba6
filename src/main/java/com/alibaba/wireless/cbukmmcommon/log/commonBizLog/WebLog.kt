/*
 * Turns web container events (network changes, bridge calls and their callbacks, webview lifecycle
 * and loading, local resource lookups, native-side requests and native redirects) into structured
 * log records sent through LogKit.log. Each method builds a key-value map whose "info" entry holds
 * a fixed Chinese description. It passes that map to LogKit.log with the shared moduleName and a
 * numeric pair that differs for only a few events. The object keeps no state besides that
 * constant, so its methods can be called in any order. Most methods format values with string
 * templates, so a null argument is logged as the text "null" rather than left out.
 */
package com.alibaba.wireless.cbukmmcommon.log.commonBizLog

import com.alibaba.wireless.cbukmmcommon.log.LogKit

object WebLog {
    /**
     * This tag is passed as moduleName on every LogKit.log call in this object, so every record
     * from here carries the same module value.
     */
    private const val moduleName = "WebLog"

    /**
     * 网络类型切换
     */
    fun networkChanged(networkType: String?) {
        LogKit.log(
            moduleName = moduleName,
            5,
            2,
            extInfo = mapOf(
                "info" to "网络类型切换",
                "networkType" to "$networkType"
            )
        )
    }

    /**
     * 调用bridge
     */
    fun callBridge(bridgeName: String?, url: String?, params: Map<Any?, Any?>?) {
        // Forwards with bridgeId and webviewId set to null, so both appear in the record as the
        // text "null". A three-argument call resolves to this overload rather than the defaulted
        // one, because Kotlin prefers a candidate that needs no default values.
        callBridge(bridgeName, url, params, null, null)
    }

    /**
     * 调用bridge
     */
    fun callBridge(bridgeName: String?, url: String?, params: Map<Any?, Any?>?, bridgeId: String? = null,webviewId:String?=null) {
        // Skips logging when the name is null, equals WVNetwork.getNetworkType exactly, or starts
        // with WVTBUserTrack. or AliUT. For example, "AliUT.x" is skipped while
        // "WVNetwork.getNetworkInfo" is logged. bridgeCallback repeats this filter, so the two
        // must be edited together to keep calls and callbacks matched.
        if (bridgeName == null || bridgeName?.startsWith("WVTBUserTrack.") == true || bridgeName == "WVNetwork.getNetworkType" || bridgeName?.startsWith("AliUT.") == true) {
            return
        }
        // The first record for a call leaves out params and uses the pair 2, 2 instead of the 5, 2
        // used by the second record.
        LogKit.log(
            moduleName = moduleName,
            2,
            2,
            extInfo = mapOf(
                "info" to "bridge调用",
                "bridgeName" to "$bridgeName",
                "url" to "$url",
                "bridgeId" to "$bridgeId",
                "webviewId" to "$webviewId"
            )
        )
        // The second record repeats the identifiers and adds params as the raw map, not as a
        // string, so a null params map is stored as a null value.
        LogKit.log(
            moduleName = moduleName,
            5,
            2,
            extInfo = mapOf(
                "info" to "bridge调用",
                "bridgeName" to "$bridgeName",
                "url" to "$url",
                "params" to params,
                "bridgeId" to "$bridgeId",
                "webviewId" to "$webviewId"
            )
        )


    }

    /**
     * bridge回调 success : true 为成功回调  false 为失败回调
     */
    fun bridgeCallback(bridgeName: String?, url: String?, success:Boolean, params: Map<Any?, Any?>?,result: Map<Any?, Any?>?) {
        // Forwards with null identifiers, the same way the three-argument callBridge does.
        bridgeCallback(bridgeName, url, success, params, result, null, null)
    }

    /**
     * bridge回调 success : true 为成功回调  false 为失败回调
     */
    fun bridgeCallback(bridgeName: String?, url: String?, success:Boolean, params: Map<Any?, Any?>?,result: Map<Any?, Any?>?, bridgeId: String? = null, webviewId: String? = null) {
        // Uses the same skip filter as callBridge, so callbacks from filtered bridges are not
        // logged either.
        if (bridgeName == null || bridgeName?.startsWith("WVTBUserTrack.") == true || bridgeName == "WVNetwork.getNetworkType" || bridgeName?.startsWith("AliUT.") == true) {
            return
        }

        // Success records leave out result. Only the failure branch adds it, in string form, so a
        // null result reads "null".
        var logMap = if (success) {
            mapOf(
                "info" to "bridge执行成功回调",
                "bridgeName" to "$bridgeName",
                "url" to "$url",
                "params" to params,
                "success" to "$success",
                "bridgeId" to "$bridgeId",
                "webviewId" to "$webviewId"
            )
        } else {
            mapOf(
                "info" to "bridge执行失败回调",
                "bridgeName" to "$bridgeName",
                "url" to "$url",
                "params" to params,
                "success" to "$success",
                "result" to "$result",
                "bridgeId" to "$bridgeId",
                "webviewId" to "$webviewId"
            )
        }

        // Both outcomes use the same numeric pair, so only the info text and the result key tell
        // them apart.
        LogKit.log(
            moduleName = moduleName,
            5,
            2,
            extInfo = logMap
        )
    }

    /**
     * 初始化webview
     */
    fun initWebView(url: String?, isPHA: Boolean?, webviewId: String?) {
        LogKit.log(
            moduleName = moduleName,
            5,
            2,
            extInfo = mapOf(
                "info" to "初始化webview",
                "url" to "$url",
                "isPHA" to "$isPHA",
                "webviewId" to "$webviewId"
            )
        )
    }

    /**
     * 销毁webview
     */
    fun webviewDestroy(url: String?, title: String?,isPHA: Boolean?, webviewId: String?) {
        LogKit.log(
            moduleName = moduleName,
            5,
            2,
            extInfo = mutableMapOf<String, Any>().apply {
                // The map is typed with non-null values. Templating keeps each put legal even when
                // the argument is null.
                put("info", "webview销毁")
                put("url", "$url")
                put("isPHA", "$isPHA")
                put("title", "$title")
                put("webviewId", "$webviewId")
            }
        )
    }

    /**
     * 进入webview
     */
    fun webviewEnter(url: String?, isPHA: Boolean?, webviewId: String?) {
        LogKit.log(
            moduleName = moduleName,
            5,
            2,
            extInfo = mapOf(
                "info" to "进入webview",
                "url" to "$url",
                "isPHA" to "$isPHA",
                "webviewId" to "$webviewId"
            )
        )
    }

    /**
     * 退出webview
     */
    fun webviewLeave(url: String?, title: String?,isPHA: Boolean?,loadSuccess:Boolean?,webviewId: String?) {
        // Leaving a webview is logged with the pair 7, 2, unlike the 5, 2 used when entering one.
        LogKit.log(
            moduleName = moduleName,
            7,
            2,
            extInfo = mutableMapOf<String, Any>().apply {
                put("info", "退出webview")
                put("url", "$url")
                put("isPHA", "$isPHA")
                put("title", "$title")
                // loadSuccess is a nullable Boolean, so the record holds "true", "false" or
                // "null".
                put("loadSuccess", "$loadSuccess")
                put("webviewId", "$webviewId")

            }
        )
    }

    /**
     * 使用预加载webview
     */
    fun usePHAPreloadWebview(url: String?) {
        LogKit.log(
            moduleName = moduleName,
            5,
            2,
            extInfo = mapOf(
                "info" to "使用预加载webview",
                "url" to "$url"
            )
        )
    }

    /**
     *使用打底模板去加载web的情况
     */
    fun useLocalTemplate(url: String?) {
        LogKit.log(
            moduleName = moduleName,
            5,
            2,
            extInfo = mapOf(
                "info" to "使用本地模板加载webview",
                "url" to "$url"
            )
        )
    }

    /**
     * webview开始加载
     * @param isPreload 是否是预加载的webview
     */
    fun webviewStartLoad(url: String?, isPHA: Boolean?, webviewId: String?, isPreload: Boolean?) {
        // isPreload, like isPHA, is nullable, so the record shows "null" when no value is passed.
        LogKit.log(
            moduleName = moduleName,
            5,
            2,
            extInfo = mapOf(
                "info" to "webview开始加载",
                "url" to "$url",
                "isPHA" to "$isPHA",
                "webviewId" to "$webviewId",
                "isPreload" to "$isPreload"
            )
        )
    }

    /**
     * webview加载完成
     * @param isPreload 是否是预加载的webview
     */
    fun webviewLoadFinished(url: String?, title: String?, isPHA: Boolean?, webviewId: String?, isPreload: Boolean?) {
        LogKit.log(
            moduleName = moduleName,
            5,
            2,
            extInfo = mutableMapOf<String, Any>().apply {
                put("info", "webview加载完成")
                put("url", "$url")
                put("isPHA", "$isPHA")
                put("title", "$title")
                put("webviewId", "$webviewId")
                put("isPreload", "$isPreload")
            }
        )
    }

    /**
     * webview加载失败
     */
    fun webviewLoadFailed(url: String?, title: String?, errorInfo: String?, isPHA: Boolean?, webviewId: String?, isPreload: Boolean?) {
        // Load failures use the pair 13, 8, which no other method in this object uses.
        LogKit.log(
            moduleName = moduleName,
            13,
            8,
            extInfo = mutableMapOf<String, Any>().apply {
                put("info", "webview加载失败")
                put("url", "$url")
                put("isPHA", "$isPHA")
                put("title", "$title")
                // errorInfo is templated, so a null error still produces an errorInfo key with the
                // text "null".
                put("errorInfo", "$errorInfo")
                put("webviewId", "$webviewId")
                put("isPreload", "$isPreload")
            }
        )
    }

    /**
     * 进入资源拦截
     */
    fun beginUrlIntercept(url: String?, webviewId: String?) {
        LogKit.log(
            moduleName = moduleName,
            5,
            2,
            extInfo = mapOf(
                "info" to "进入资源拦截",
                "url" to "$url",
                "webviewId" to "$webviewId"
            )
        )
    }

    /**
     * 是否获取本地资源
     * @param success true为获取到本地资源成功，false为不存在对应的本地资源
     * @param desc 描述信息
     */
    fun didFetchLocalResource(url: String?, success: Boolean, desc: String?, webviewId: String?) {
        // The outcome is carried only by the info text and no separate success key is written. For
        // example, success = false yields the "no matching local resource" message.
        LogKit.log(
            moduleName = moduleName,
            5,
            2,
            extInfo = mapOf(
                "info" to if (success) "获取本地资源成功" else "不存在对应本地资源",
                "url" to "$url",
                "desc" to "$desc",
                "webviewId" to "$webviewId"
            )
        )
    }

    /**
     * 端侧发起请求
     * @param method 请求方法
     * @param params 请求参数
     * @param webviewId 当前使用的webview
     */
    fun resumeRequest(url: String?, requestId: String?, method: String?, params: Any?, webviewId: String?, extInfo: Map<Any?, Any?>?) {
        LogKit.log(
            moduleName = moduleName,
            5,
            2,
            extInfo = mutableMapOf<String, Any>().apply {
                put("info", "端侧发起request获取服务端资源")
                put("url", "$url")
                put("requestId", "$requestId")
                put("method", "$method")
                // params is stored as given rather than templated, and it is left out entirely
                // when null, unlike the string fields around it, which are always present.
                if (params != null) {
                    put("params", params)
                }
                put("webviewId", "$webviewId")
                // Inside this apply block, extInfo is the method's parameter, not the map being
                // filled. It is added only when it is non-null and non-empty, so an empty map
                // leaves no extInfo key.
                if (extInfo != null && extInfo.isNotEmpty()) {
                    put("extInfo", extInfo)
                }
            }
        )
    }

    /**
     * 从服务端获取资源是否成功
     * @param success true获取到服务端资源成功，false获取失败
     * @param desc 描述信息
     * @param statusCode 请求的状态码，对应http请求结果
     * @param result 返回结果
     * @param cookieContent cookie键值对
     * @param requestHeaders 请求header
     * @param responseHeaders 返回resheader
     * @param requestId 请求id
     */
    fun didCompletedSourceRequest(
        url: String?,
        method: String?,
        params: Any?,
        webviewId: String?,
        extInfo: Map<Any?, Any?>?,
        success: Boolean,
        desc: String?,
        statusCode: String?,
        requestId: String?,
        resultFrom: String?,
        result: String?,
        cookieContent: Map<Any?, Any?>?,
        requestHeaders: Map<Any?, Any?>?,
        responseHeaders: Map<Any?, Any?>?
    ) {

        LogKit.log(
            moduleName = moduleName,
            5,
            2,
            extInfo = mutableMapOf<String, Any?>().apply {
                // Only info and url are always present. Every other key is added only when it has
                // content, so a blank string such as a statusCode of " " and empty header or
                // cookie maps are dropped instead of being logged as "null".
                put("info", if (success) "获取服务端资源成功" else "获取服务端资源失败")
                put("url", "$url")
                // requestId, result and method go in as the checked strings themselves. The check
                // has already excluded null, so no templating is needed.
                if (!requestId.isNullOrBlank()) put("requestId", requestId)
                if (!desc.isNullOrBlank()) put("desc", "$desc")
                if (!statusCode.isNullOrBlank()) put("statusCode", "$statusCode")
                if (!resultFrom.isNullOrBlank()) put("resultFrom", "$resultFrom")
                if (!requestHeaders.isNullOrEmpty()) put("requestHeaders", requestHeaders)
                if (!responseHeaders.isNullOrEmpty()) put("responseHeaders", responseHeaders)
                // cookieContent is logged under the shorter key cookie, not under its parameter
                // name.
                if (!cookieContent.isNullOrEmpty()) put("cookie", cookieContent)
                if (!result.isNullOrBlank()) put("result", result)
                if (!method.isNullOrBlank()) put("method", method)
                if (params != null) put("params", params)
                if (!webviewId.isNullOrBlank()) put("webviewId", "$webviewId")
                // mutableMapOf creates a LinkedHashMap, so the keys iterate in the order of these
                // puts.
                if (!extInfo.isNullOrEmpty()) put("extInfo", extInfo)
            }
        )
    }

    /**
     * 进入url拦截native重定向
     * @param originUrl 进入拦截时的url
     * @param finalUrl 跳转到对端native的url
     */
    fun urlNativeRedirect(originUrl: String?, finalUrl: String?) {
        // Both URLs are templated, so a missing final URL is logged as "null".
        LogKit.log(
            moduleName = moduleName,
            5,
            2,
            extInfo = mapOf(
                "info" to "url拦截native重定向",
                "originUrl" to "$originUrl",
                "finalUrl" to "$finalUrl"
            )
        )
    }
}
