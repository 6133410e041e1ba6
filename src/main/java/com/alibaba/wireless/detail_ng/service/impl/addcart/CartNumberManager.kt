/*
 * Keeps the last known cart item count in a process-wide singleton. When the object is first used,
 * it registers a login listener that resets the count to 0 on the weedout event. refreshCartNum
 * sends an asynchronous mtop query only when the user is logged in. On a successful response it
 * stores the integer "model" field and passes it to the caller's listener. If the user is logged
 * out, or the transport or the API fails, or the field cannot be read, the count is left as it was
 * and the listener is never called.
 */
package com.alibaba.wireless.detail_ng.service.impl.addcart

import com.alibaba.wireless.core.ServiceManager
import com.alibaba.wireless.mvvm.support.mtop.MtopApi
import com.alibaba.wireless.mvvm.support.mtop.POJOResponse
import com.alibaba.wireless.net.NetDataListener
import com.alibaba.wireless.net.NetRequest
import com.alibaba.wireless.net.NetResult
import com.alibaba.wireless.net.NetService
import com.alibaba.wireless.user.AliMemberHelper
import com.alibaba.wireless.user.LoginListener

object CartNumberManager {

    /**
     * Stays 0 until the first successful query and after a weedout event.
     */
    var cartNum = 0

    /**
     * Runs once, when the object is first accessed, so the login listener is added only once per
     * process.
     */
    init {
        val loginService = AliMemberHelper.getService()
        loginService.addLoginListener(object : LoginListener {
            override fun success() {}
            override fun cancel() {}

            override fun failured() {}
            override fun weedout() {
                cartNum = 0
            }

            override fun isOnlyCallback(): Boolean {
                return false
            }
        })
    }

    fun refreshCartNum(listener: CartNumListener) {
        val loginService = AliMemberHelper.getService()
        // When the user is logged out there is no request, no callback and no change to cartNum.
        if (loginService.isLogin) {

            var mtopApi = MtopApi()
            mtopApi.API_NAME = "mtop.1688.buycenter.MtopPurchaseService.queryCount"
            mtopApi.VERSION = "1.0"
            mtopApi.NEED_ECODE = true
            mtopApi.NEED_SESSION = true

            val netService: NetService? = ServiceManager.get(
                NetService::class.java
            )
            netService!!.asynConnect(
                NetRequest(mtopApi, POJOResponse::class.java),
                object : NetDataListener {
                    override fun onDataArrive(data: NetResult?) {
                        // Both transport success and API success are required before the payload
                        // is read.
                        if (data != null && data.isSuccess) {
                            if (data.isApiSuccess) {
                                val responseWrapper = data.data as POJOResponse
                                val res = responseWrapper.data
                                // If reading "model" fails, the exception is swallowed, leaving
                                // cartNum unchanged and the listener uncalled.
                                try {
                                    cartNum = res.getIntValue("model")
                                    listener.onCartNumUpdate(cartNum)
                                } catch (e: Exception) {
                                }
                            }
                        }
                    }

                    override fun onProgress(desc: String?, size: Int, total: Int) {
                    }
                })
        }
    }
}
