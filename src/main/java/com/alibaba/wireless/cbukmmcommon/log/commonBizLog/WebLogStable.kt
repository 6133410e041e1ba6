/*
 * Turns web-container events into flat maps and passes each to LogKit.log under one module name:
 * network switches, JS bridge calls and callbacks, webview lifecycle, PHA preload and
 * local-template use, page loads, resource interception, source requests and native redirects. The
 * object holds no mutable state, so each method builds its map and logs at once, and calls may
 * come in any order. Most methods write nullable arguments with toString(), so a null shows up as
 * the text "null" rather than as a missing key. Only resumeRequest and didCompletedSourceRequest
 * leave out absent values instead. Most events use level 5 and type 2, with a few methods choosing
 * other levels or types.
 */
package com.alibaba.wireless.cbukmmcommon.log.commonBizLog

import com.alibaba.wireless.cbukmmcommon.log.LogKit

object WebLogStable {
    /**
     * Used as mName by every method except didCompletedSourceRequest, which passes the same text
     * as a literal, so changing this value alone would split the module's logs.
     */
    private const val moduleName = "WebLog"

    //网络切换
    fun networkChanged(networkType: String?) {
        // A null networkType is logged as the string "null", not skipped.
        LogKit.log(mName = moduleName, mLevel = 5, mType = 2, data = mapOf("info" to "网络类型切换", "networkType" to networkType.toString()))
    }

    //bridge调用，埋点类与网络类型查询的bridge不记录
    fun callBridge(bridgeName: String?, url: String?, params: Map<Any, Any>?, bridgeId: String? = null, webviewId: String? = null) {
        // Null names are dropped, as are names starting with "WVTBUserTrack." or "AliUT." and the
        // exact name "WVNetwork.getNetworkType"; for example "AliUT.send" is skipped, while
        // "WVNetwork.getNetworkTypeV2" is logged because that check is an exact match.
        if (bridgeName != null && !bridgeName.startsWith("WVTBUserTrack.") && bridgeName != "WVNetwork.getNetworkType" && !bridgeName.startsWith("AliUT.")) {
            // Each accepted call produces two entries: this level-2 entry without params, then a
            // level-5 entry that adds the params map, which is stored as-is and may be null.
            LogKit.log(mName = moduleName, mLevel = 2, mType = 2, data = mapOf("info" to "bridge调用", "bridgeName" to bridgeName.toString(), "url" to url.toString(), "bridgeId" to bridgeId.toString(), "webviewId" to webviewId.toString()))
            LogKit.log(mName = moduleName, mLevel = 5, mType = 2, data = mapOf("info" to "bridge调用", "bridgeName" to bridgeName.toString(), "url" to url.toString(), "params" to params, "bridgeId" to bridgeId.toString(), "webviewId" to webviewId.toString()))
        }
    }

    /**
     * Uses the same bridge-name filter as callBridge, so the two conditions must be kept identical
     * for calls and their callbacks to be logged together.
     */
    fun bridgeCallback(bridgeName: String?, url: String?, success: Boolean, params: Map<Any, Any>?, result: Map<Any, Any>?, bridgeId: String? = null, webviewId: String? = null) {
        if (bridgeName != null && !bridgeName.startsWith("WVTBUserTrack.") && bridgeName != "WVNetwork.getNetworkType" && !bridgeName.startsWith("AliUT.")) {
            // The success flag picks the info text, and only the failure branch adds a "result"
            // entry; a null result is written as "null".
            val eventInfo = when (success) {
                true -> mapOf("info" to "bridge执行成功回调", "bridgeName" to bridgeName.toString(), "url" to url.toString(), "params" to params, "success" to success.toString(), "bridgeId" to bridgeId.toString(), "webviewId" to webviewId.toString())
                false -> mapOf("info" to "bridge执行失败回调", "bridgeName" to bridgeName.toString(), "url" to url.toString(), "params" to params, "success" to success.toString(), "result" to result.toString(), "bridgeId" to bridgeId.toString(), "webviewId" to webviewId.toString())
            }
            LogKit.log(mName = moduleName, mLevel = 5, mType = 2, data = eventInfo)
        }

    }

    //webview的生命周期相关
    fun initWebView(url:String?,isPHA:Boolean?,webviewId:String?){
        LogKit.log(mName = moduleName, mLevel = 5, mType = 2, data = mapOf("info" to "初始化webview", "url" to url.toString(), "isPHA" to isPHA.toString(), "webviewId" to webviewId.toString()))

    }
    fun webviewDestroy(url:String?,title:String ?,isPHA:Boolean?,webviewId:String?){
         // The map is typed Map<String, Any>, so every value goes through toString() and none is
         // null.
         LogKit.log(mName = moduleName, mLevel = 5, mType = 2, data = mutableMapOf<String,Any>().apply {
             put("info","webview销毁")
             put("url",url.toString())
             put("isPHA",isPHA.toString())
             put("title",title.toString())
             put("webviewId",webviewId.toString())
         } )
    }
    fun webviewEnter(url:String?,isPHA:Boolean?,webviewId:String?){
        LogKit.log(mName = moduleName, mLevel = 5, mType = 2, data = mapOf("info" to "进入webview","url" to url.toString(),"isPHA" to isPHA.toString(),"webviewId" to webviewId.toString() ))
    }

    fun webviewLeave(url: String?,title: String?,isPHA: Boolean?,loadSuccess: Boolean?,webviewId: String?){
        // Leaving a webview is logged at level 7, above the level 5 used for the other lifecycle
        // events.
        LogKit.log(mName = moduleName, mLevel = 7, mType = 2, data = mutableMapOf<String,Any>().apply {
            put("info","退出webview")
            put("url",url.toString())
            put("isPHA",isPHA.toString())
            put("title",title.toString())
            put("loadSuccess",loadSuccess.toString())
            put("webviewId",webviewId.toString())
        } )
    }

    //PHA 相关
    fun usePHAPreloadWebview(url: String?) {
        LogKit.log(mName = moduleName, mLevel = 5, mType = 2, data = mapOf("info" to "使用预加载webview", "url" to url.toString()))
    }

    fun useLocalTemplate(url: String?) {
        LogKit.log(mName = moduleName, mLevel = 5, mType = 2, data = mapOf("info" to "使用本地模板加载webview", "url" to url.toString()))
    }
    //webview加载
    fun webviewStartLoad(url:String?,isPHA:Boolean?,webviewId:String?,isPreload:Boolean?){
        LogKit.log(mName = moduleName, mLevel = 5, mType = 2, data = mapOf("info" to "webview开始加载", "url" to url.toString(),"isPHA" to isPHA.toString(),"webviewId" to webviewId.toString(),"isPreload" to isPreload.toString()))
    }
    fun webviewLoadFinished(url:String?,title:String ?,isPHA:Boolean?,webviewId:String?,isPreload:Boolean?){
        LogKit.log(mName = moduleName, mLevel = 5, mType = 2, data = mutableMapOf<String,Any>().apply {
            put("info","webview加载完成")
            put("url",url.toString())
            put("isPHA",isPHA.toString())
            put("title",title.toString())
            put("webviewId",webviewId.toString())
            put("isPreload",isPreload.toString())
        } )
    }

    fun webviewLoadFailed(url: String?,title:String?,errorInfo:String?,isPHA:Boolean?,webviewId:String?,isPreload:Boolean?){
        // Load failures are the only event logged at level 13 with type 8, which sets them apart
        // from ordinary type-2 entries.
        LogKit.log(mName = moduleName, mLevel = 13, mType = 8, data = mutableMapOf<String,Any>().apply {
            put("info","webview加载失败")
            put("url",url.toString())
            put("isPHA",isPHA.toString())
            put("title",title.toString())
            put("errorInfo",errorInfo.toString())
            put("webviewId",webviewId.toString())
            put("isPreload",isPreload.toString())
        } )
    }
    //url拦截

    fun beginUrlIntercept(url: String?,webviewId: String?){
        LogKit.log(mName = moduleName, mLevel = 5, mType = 2, data = mapOf("info" to "进入资源拦截","url" to url.toString(),"webviewId" to webviewId.toString()))
    }

    fun didFetchLocalResource(url: String?,success: Boolean,desc: String?,webviewId: String?){
        // Either way desc is included, and a null desc becomes "null".
        LogKit.log(mName = moduleName, mLevel = 5, mType = 2, data = mapOf("info" to if (success) "获取本地资源成功" else "不存在对应本地资源","url" to url.toString(),"desc" to desc.toString(),"webviewId" to webviewId.toString()))
    }
    fun resumeRequest(url: String?,requestId:String?,method: String?,params: Any?,webviewId: String?,extInfo: Map<Any,Any>?){
        // Unlike most methods here, this map drops optional data instead of writing "null": params
        // is added only when non-null and stored as the original object.
        val eventInfo: MutableMap<String, Any> = mutableMapOf()
        eventInfo["info"] = "端侧发起request获取服务端资源"
        eventInfo["url"] = url.toString()
        eventInfo["requestId"] = requestId.toString()
        eventInfo["method"] = method.toString()
        if (params != null) {
            eventInfo["params"] = params
        }
        eventInfo["webviewId"] = webviewId.toString()
        // extInfo is added only when it has at least one entry, so an empty map leaves no key.
        if (extInfo != null && extInfo.isNotEmpty()) {
            eventInfo["extInfo"] = extInfo
        }
        LogKit.log(mName = moduleName, mLevel = 5, mType = 2, data = eventInfo)
    }
    fun didCompletedSourceRequest(url: String?,method: String?,params: Any?,webviewId: String?,extInfo: Map<Any,Any>?,success: Boolean,desc:String?,statusCode: String?,requestId: String? ,resultFrom: String?,result: String?,cookieContent: Map<Any,Any>?,requestHeaders: Map<Any,Any>?,responseHeaders: Map<Any,Any>?){
        // Only "info" and "url" are always present; every other key is added only when its value
        // is non-blank text or a non-null, non-empty map, and params only when non-null. For
        // example, requestId "  " and desc null both leave their keys out, while statusCode "404"
        // is kept.
        val eventInfo: MutableMap<String, Any> = mutableMapOf()
        eventInfo["info"] = if (success) "获取服务端资源成功" else "获取服务端资源失败"
        eventInfo["url"] = url.toString()
        if (requestId.isNullOrBlank().not()) {
            // isNullOrBlank() being false implies requestId is non-null, so the !! here, and those
            // below, cannot throw.
            eventInfo["requestId"] = requestId!!
        }
        if (desc.isNullOrBlank().not()) {
            eventInfo["desc"] = desc.toString()
        }
        if (statusCode.isNullOrBlank().not()) {
            eventInfo["statusCode"] = statusCode.toString()

        }
        if (resultFrom.isNullOrBlank().not()) {
            eventInfo["resultFrom"] = resultFrom.toString()
        }
        if (requestHeaders!= null && requestHeaders.isNotEmpty()) {
            eventInfo["requestHeaders"] = requestHeaders
        }
        if (responseHeaders != null && responseHeaders.isNotEmpty()) {
            eventInfo["responseHeaders"] = responseHeaders
        }
        if (cookieContent != null && cookieContent.isNotEmpty()) {
            // The cookie map is stored under the key "cookie", not under the parameter's name.
            eventInfo["cookie"] = cookieContent
        }
        if (result.isNullOrBlank().not())  {
            eventInfo["result"] = result!!
        }
        if (method.isNullOrBlank().not()) {
            eventInfo["method"] = method!!
        }
        if (params != null) {
            eventInfo["params"] = params
        }
        if (webviewId.isNullOrBlank().not()) {
            eventInfo["webviewId"] = webviewId!!
        }
        if (extInfo != null && extInfo.isNotEmpty()) {
            eventInfo["extInfo"] = extInfo
        }
        // Passes the literal "WebLog" instead of moduleName; the text matches today, but only
        // moduleName follows a change to the constant.
        LogKit.log(mName = "WebLog", mLevel = 5, mType = 2, data = eventInfo)
    }

    fun urlNativeRedirect(originUrl: String?,finalUrl: String?){
        // Both URLs go through toString(), so a missing one appears as "null" beside the other.
        LogKit.log(mName = moduleName, mLevel = 5, mType = 2, data = mapOf("info" to "url拦截native重定向","originUrl" to originUrl.toString(),"finalUrl" to finalUrl.toString()))
    }
}
