/*
 * Turns the detail page's navigation URI and intent extras into the request parameter map stored
 * on detailContext. runInNav parses the URI query, sets offerId (or marks the page invalid with a
 * toast) and builds the "urlParam" string of key=value& pairs plus an optional "paramMap" JSON.
 * Selected query keys are forwarded according to Config.urlParamParsingConfig, and an extra type
 * pair is added when isNewWTOD accepts the intent extras. runInRefresh later extends the same map
 * with detailContext.extRequestParams.
 */
package com.alibaba.wireless.detail_ng.module.nav

import android.content.Intent
import android.text.TextUtils

import com.alibaba.fastjson.JSON
import com.alibaba.wireless.detail_ng.config.Config
import com.alibaba.wireless.detail_ng.context.DetailContext
import com.alibaba.wireless.detail_ng.module.EmptyModule
import com.alibaba.wireless.detail_ng.utils.ODUtils
import com.alibaba.wireless.util.ToastUtil

class HandleParamModule(context: DetailContext, val intent: Intent) : EmptyModule(context) {

    override fun runInNav() {
        detailContext.requestParams = buildParams()
    }

    /**
     * Appends extRequestParams to the current urlParam. For example, an empty urlParam with {a=b,
     * c=d} becomes "a=b&c=d&". paramMap is replaced with the JSON of extRequestParams.
     */
    override fun runInRefresh() {
        // Each refresh appends onto whatever urlParam already holds, so pairs added by earlier
        // refreshes stay in the string.
        val urlParam = detailContext.requestParams["urlParam"] ?: ""
        val builder = StringBuilder(urlParam)
        for ((key, value) in detailContext.extRequestParams) {
            builder.append(key)
            builder.append("=")
            builder.append(value)
            builder.append("&")
        }
        detailContext.requestParams["urlParam"] = builder.toString()
        detailContext.requestParams["paramMap"] = JSON.toJSONString(detailContext.extRequestParams)
    }

    private fun buildParams(): MutableMap<String, String> {
        val uri = detailContext.currentDetailUri!!
        val params = mutableMapOf<String, String>()
        // queryParams is stored on detailContext before use because getUrlParamForRequest reads it
        // from there.
        detailContext.queryParams = ODUtils.getQueryMap(uri)
        val queryParams = detailContext.queryParams
        params["useCase"] = "1688detail"
        val urlParam = StringBuilder()
        // Example: "?offerId=123&sk=abc" yields offerId=123, urlParam "sk=abc&", useCase
        // "1688detail" and isGray "false". Without offerId the map gets no offerId key and isValid
        // becomes false.
        if (queryParams["offerId"] != null) {
            params["offerId"] = queryParams["offerId"]!!
            detailContext.offerId = queryParams["offerId"]!!
        } else {
            detailContext.isValid = false
            ToastUtil.showToast("商品参数错误")
        }
        if (!queryParams["sk"].isNullOrEmpty()) {
            urlParam.append("sk=").append(queryParams["sk"]).append("&")
        }
        if (! queryParams["busisrc"].isNullOrEmpty()) {
            urlParam.append("busisrc=").append(queryParams["busisrc"]).append("&")
        }
        // The query key __showType__ is sent under the name showType.
        if (!queryParams["__showType__"].isNullOrEmpty()) {
            urlParam.append("showType=").append(queryParams["__showType__"]).append("&")
        }
        if (isNewWTOD(this.intent)) {
            urlParam.append("type=").append("outsidePitchOD").append("&")
        }
        val paramMap = getUrlParamForRequest(uri.toString())
        if (paramMap.isNotEmpty()) {
            for ((key, value) in paramMap) {
                urlParam.append(key).append("=").append(value).append("&")
            }
            // paramMap is only set when at least one configured key matched, so the key is absent
            // otherwise.
            params["paramMap"] = JSON.toJSONString(paramMap)
        }
        params["urlParam"] = urlParam.toString()
        params["isGray"] = false.toString()
        return params
    }

    /**
     * True only when extra wtod equals "1", exp is non-empty and contains "3546179", and clickid,
     * a and e are all non-empty; any missing extra or null intent gives false.
     */
    private fun isNewWTOD(intent: Intent?): Boolean {
        val a = intent?.extras?.getString("a")
        val e = intent?.extras?.getString("e")
        val clickId = intent?.extras?.getString("clickid")
        val exp = intent?.extras?.getString("exp")
        var isNewWTod = "1" == intent?.extras?.getString("wtod")
        if (isNewWTod) {
            isNewWTod = !TextUtils.isEmpty(exp) && exp.orEmpty().contains("3546179")
            if (isNewWTod) {
                isNewWTod = (!TextUtils.isEmpty(clickId)
                        && !TextUtils.isEmpty(a)
                        && !TextUtils.isEmpty(e)
                        )
            }
        }
        return isNewWTod
    }

    private fun getUrlParamForRequest(navUrl: String): MutableMap<String, String> {
        val targetParams = mutableMapOf<String, String>()
        val config = Config.urlParamParsingConfig ?: return targetParams
        // fastjson getIntValue returns 0 for a missing key, so without urlMaxLength any non-empty
        // URL counts as too long.
        val maxLength = config.getIntValue("urlMaxLength")
        val paramKeys = config.getJSONArray("paramKeys")
        // An over-long URL forwards nothing when keys are configured; with no keys the loop below
        // also forwards nothing, so the result is empty either way.
        if (navUrl.length > maxLength && paramKeys != null && paramKeys.isNotEmpty()) {
            return targetParams
        }
        for ((key, value) in detailContext.queryParams) {
            // Only query keys listed in paramKeys are copied; values keep their parsed form from
            // getQueryMap.
            if (paramKeys != null && paramKeys.contains(key)) {
                targetParams[key] = value
            }
        }
        return targetParams
    }
}
