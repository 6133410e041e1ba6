/*
 * Sends the offer detail mtop request early when a page is opened from a URL, so its response can
 * be prefetched. navPrefetch builds the request data with buildParams, which reads query
 * parameters from the Uri, checks Intent extras through isNewWTOD, and adds the whitelisted URL
 * parameters that getUrlParamForRequest returns. The request goes out on the INNER Mtop instance
 * with an optional mock header and a prefetch callback that only reports in debug builds.
 */
package com.alibaba.wireless.detail_flow.mtopprefetch

import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.util.Log

import com.alibaba.fastjson.JSON
import com.alibaba.wireless.core.util.Global
import com.alibaba.wireless.detail.Config
import com.alibaba.wireless.detail_dx.util.ODUrlUtils
import com.alibaba.wireless.monitor.MonitorHeaderManager
import com.alibaba.wireless.mvvm.support.mtop.POJOResponse
import com.alibaba.wireless.util.AliSettings
import com.alibaba.wireless.util.AppUtil
import com.alibaba.wireless.util.ToastUtil
import com.taobao.tao.remotebusiness.IRemoteBaseListener
import com.taobao.tao.remotebusiness.MtopBusiness

import mtopsdk.mtop.domain.BaseOutDo
import mtopsdk.mtop.domain.MtopRequest
import mtopsdk.mtop.domain.MtopResponse
import mtopsdk.mtop.intf.Mtop
import mtopsdk.mtop.util.ReflectUtil

object ODMtopPrefetch {
    /**
     * url nav 过来，可以提前发送request
     */
    fun navPrefetch(uri: Uri, intent: Intent?) {
        val mtopRequest = MtopRequest()
        mtopRequest.setApiName("mtop.1688.wosc.queryWirelessOfferDetail")
        mtopRequest.setVersion("1.0")
        mtopRequest.setNeedEcode(false)
        mtopRequest.setData(ReflectUtil.convertMapToDataStr(buildParams(uri, intent)))

        MtopBusiness.build(Mtop.instance("INNER", AppUtil.getApplication()), mtopRequest)
            .headers(HashMap<String, String>().also {
                // The mock header is added only when MonitorHeaderManager reports a non-empty
                // value; otherwise the header map stays empty.
                if (!TextUtils.isEmpty(MonitorHeaderManager.getInstance().mockHeader)) {
                    it[MonitorHeaderManager.getInstance().mockHeaderKey] =
                        MonitorHeaderManager.getInstance().mockHeader
                }
            })
            .prefetch(5000) { s, hashMap ->
                if (Global.isDebug()) {
                    // Only debug builds show the toast and log the type string passed to the
                    // prefetch callback.
                    ToastUtil.showToast("主接口nav prefetch: $s")
                    Log.d("ODMtopPrefetch", "type: $s")
                }
            }
            .registerListener(object : IRemoteBaseListener {
                override fun onError(requestType: Int, mtopResponse: MtopResponse, requestContext: Any) {
                }

                override fun onSuccess(requestType: Int, mtopResponse: MtopResponse, baseOutDo: BaseOutDo, requestContext: Any) {
                }

                override fun onSystemError(requestType: Int, mtopResponse: MtopResponse, requestContext: Any) {
                }

            })
            .startRequest(POJOResponse::class.java)
    }

    /**
     * 构造odMtop请求参数
     */
    private fun buildParams(uri: Uri, intent: Intent?): Map<String, String?> {
        // urlParam is an ampersand-joined string that ends with '&' when not empty; for example
        // sk=abc and busisrc=x give "sk=abc&busisrc=x&". Values are appended as
        // Uri.getQueryParameter decodes them, with no re-encoding.
        var paramMap: MutableMap<String, String?> = HashMap()
        paramMap["offerId"] = uri.getQueryParameter("offerId")
        paramMap["useCase"] = "1688detail"
        val sb = StringBuilder()
        if (!TextUtils.isEmpty(uri.getQueryParameter("sk"))) {
            sb.append("sk=").append(uri.getQueryParameter("sk"))
                .append("&")
        }
        if (!TextUtils.isEmpty(uri.getQueryParameter("busisrc"))) {
            sb.append("busisrc=").append(uri.getQueryParameter("busisrc"))
                .append("&")
        }

        // __showType__ 字段
        if (!TextUtils.isEmpty(uri.getQueryParameter("__showType__"))) {
            // The URL key __showType__ is sent under the name showType.
            sb.append("showType=").append(uri.getQueryParameter("__showType__"))
                .append("&")
        }
        // A null intent or one without extras leaves the type field out, because isNewWTOD then
        // returns false.
        if (isNewWTOD(intent)) {
            //若为新wtod场景，添加对应字段
            sb.append("type=outsidePitchOD&")
        }
        val url = uri.toString()
        val urlParamForRequest = getUrlParamForRequest(url)
        // Whitelisted parameters are added to urlParam as well, so a key such as sk appears twice
        // if paramKeys also lists it; they are also sent as a JSON object under paramMap, which is
        // left out when nothing passes the whitelist.
        if (urlParamForRequest != null && !urlParamForRequest.isEmpty()) {
            for ((key, value) in urlParamForRequest) {
                sb.append(key).append("=").append(value).append("&")
            }
            paramMap["paramMap"] = JSON.toJSONString(urlParamForRequest)
        }
        paramMap["urlParam"] = sb.toString()
        paramMap["isGray"] = AliSettings.TAO_SDK_DEBUG.toString()
        return paramMap
    }

    private fun isNewWTOD(intent: Intent?): Boolean {
        val a = intent?.getExtras()?.getString("a")
        val e = intent?.getExtras()?.getString("e")
        val clickId = intent?.getExtras()?.getString("clickid")
        val exp = intent?.getExtras()?.getString("exp")
        // Only when wtod is "1", exp contains 3546179, and clickid, a and e are all non-empty is
        // the result true; missing any one of these gives false.
        val wtod = "1" == intent?.getExtras()?.getString("wtod")
        //根据wtod=1、exp包含3546179、呼起od传递clickId/a/e，判断是否为可归因式新wtod
        return (wtod && !TextUtils.isEmpty(exp) && exp!!.contains("3546179") &&
                !TextUtils.isEmpty(clickId) && !TextUtils.isEmpty(a) && !TextUtils.isEmpty(e))
    }

    private fun getUrlParamForRequest(navUrl: String): Map<String, String> {
        val result = mutableMapOf<String, String>()
        val config = Config.getUrlParamParsingConfig()
        //获取最大url长度限制
        val maxLength = config.getIntValue("urlMaxLength")
        //获取要透传的参数key
        val paramKeyList = config.getJSONArray("paramKeys")
        //如果url长度大于允许的长度，并且要透传的参数列表不为空，则返回空结果
        if (navUrl.length > maxLength && !paramKeyList.isNullOrEmpty()) return result
        // The map is non-empty only when paramKeys has entries and the URL fits within
        // urlMaxLength; for example, with paramKeys ["src"] and a short URL ending ?src=a&id=9,
        // the result is {src=a}.
        return ODUrlUtils.getQueryMap(navUrl).let { paramMap ->
            paramMap.forEach { entry ->
                val key = entry.key
                val value = entry.value
                //仅透传列表中的数据
                if (!paramKeyList.isNullOrEmpty() && paramKeyList.contains(key)) {
                    result[key] = value
                }
            }
            result
        }
    }
}
