/*
 * Each network load comes in a LiveData<NetResult> form or a NetDataListener form. The streamed
 * load reports instead through IDataListener. Cache reads answer as LiveData, as a lambda taking a
 * nullable value, or, for the memory read, directly. Writes take a PageProtocol or a component's
 * JSONObject keyed by its name. The loadPage overloads accept a PageProtocolResponse subclass to
 * parse into.
 */
package com.alibaba.wireless.cyber.repository

import androidx.lifecycle.LiveData
import com.alibaba.fastjson.JSONObject
import com.alibaba.wireless.cyber.model.ComponentModel
import com.alibaba.wireless.cyber.model.ComponentProtocol
import com.alibaba.wireless.cyber.model.PageProtocol
import com.alibaba.wireless.cyber.model.PageProtocolResponse
import com.alibaba.wireless.cyber.model.ParamsModel
import com.alibaba.wireless.cyber.request.ComponentDataRequest
import com.alibaba.wireless.net.NetDataListener
import com.alibaba.wireless.net.NetResult

/**
 * Where a cyber page gets its page protocol and component data: from the gateway (page, extra
 * page, stream, components) and from the page's caches (memory, container cache, asset mocks).
 */
interface IRepository {

    /**
     * responseClass defaults to PageProtocolResponse itself, so most callers pass only the params.
     */
    fun loadPage(
        paramsModel: ParamsModel?,
        responseClass: Class<out PageProtocolResponse> = PageProtocolResponse::class.java
    ): LiveData<NetResult>

    fun loadPage(
        paramsModel: ParamsModel?,
        netDataListener: NetDataListener,
        responseClass: Class<out PageProtocolResponse> = PageProtocolResponse::class.java
    )

    fun loadExtraPage(paramsModel: ParamsModel?, netDataListener: NetDataListener)

    /**
     * There is no return value here: the page protocol, each component's data and the stream's end
     * arrive through the listener's callbacks.
     */
    fun loadPageStream(paramsModel: ParamsModel?, dataListener: IDataListener)

    fun loadComponent(request: ComponentDataRequest?): LiveData<NetResult>

    /**
     * This form takes the ComponentModel along with the request, which the LiveData form does not.
     */
    fun loadComponent(componentModel: ComponentModel, request: ComponentDataRequest?, netDataListener: NetDataListener)

    fun writePageToCache(pageProtocol: PageProtocol)

    fun writeExtraPageToCache(pageProtocol: PageProtocol)

    fun loadPageFromCache(): LiveData<PageProtocol>

    /**
     * The callback's argument is nullable, so callers must handle the case where no page is
     * available.
     */
    fun loadPageFromCache(callback: (pageProtocol: PageProtocol?) -> Unit)

    fun writeComponentToCache(componentName: String, data: JSONObject)

    /**
     * This read is synchronous and gives null for a component name with no entry.
     */
    fun loadCacheFromMemory(componentName: String): JSONObject?

    fun loadCacheFromAssert(componentProtocol: ComponentProtocol?, prefix: String?, callback: (JSONObject?) -> Unit)

    /**
     * The callback's parameter is typed JSONObject? despite its name and may be null.
     */
    fun loadComponentFromCache(componentName: String, callback: (componentProtocol: JSONObject?) -> Unit)
}
