/*
 * Sends an asynchronous hot-keyword request for one offer id and passes the outcome to the
 * caller's listener. An MtopApi carries the API name, version and parameters. It is wrapped in a
 * NetRequest that maps the reply to POJOResponse and is dispatched through the NetService obtained
 * from ServiceManager.
 */
package com.alibaba.wireless.detail_ng.utils

import com.alibaba.wireless.core.ServiceManager
import com.alibaba.wireless.mvvm.support.mtop.MtopApi
import com.alibaba.wireless.mvvm.support.mtop.POJOResponse
import com.alibaba.wireless.net.NetDataListener
import com.alibaba.wireless.net.NetRequest
import com.alibaba.wireless.net.NetService

object ODBussiness {

	@JvmStatic
	fun sendHotWordRequest(offerId: String?, listener: NetDataListener) {
		val iMtopRequest = MtopApi().apply {
			API_NAME = "mtop.1688.wireless.hotkeyword.getShopSearchHotKeyWordsV2"
			VERSION = "1.0"
			// The request is sent without requiring an ecode or a session.
			NEED_ECODE = false
			NEED_SESSION = false
			put("appName", "android")
			put("itemId", offerId)
			put("rescnt", 3)
			put("source", "od_shop_shade")
			put("subScene", "od_search")
		}
		val netRequest: NetRequest = NetRequest(iMtopRequest, POJOResponse::class.java)
		val netService = ServiceManager.get(NetService::class.java)
		netService.asynConnect(netRequest, listener)
	}
}
