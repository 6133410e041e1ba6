/*
 * Implements NetService on top of the MtopBusiness SDK. Each NetRequest becomes an MtopBusiness
 * built against the inner Mtop instance and is sent synchronously, asynchronously or as a stream,
 * and each MtopResponse is mapped back into a NetResult or stream result. init must run first: it
 * stores ttid and the single-service config, which lives in the companion and is therefore shared
 * by every instance, and it creates NetListenerHelper, whose beforeConnect/afterConnect hooks wrap
 * sync and async calls. The shorter overloads fill in the default ResponseDataParserSupport parser
 * and false for isNeedWua. doLazyInit later registers the session from the stored config.
 */
package com.alibaba.lite.network

import android.content.Context
import android.os.Looper
import android.text.TextUtils
import android.util.Log

import androidx.lifecycle.LiveData

import com.alibaba.wireless.net.filter.AlibabaFilterManagerImpl
import com.alibaba.wireless.net.support.parser.NetResultHelper
import com.alibaba.wireless.net.support.parser.ResponseDataParserSupport
import com.alibaba.wireless.net.support.MtopUtil
import com.alibaba.lite.network.util.SLSReflect
import com.alibaba.wireless.core.LazyInitService
import com.alibaba.wireless.core.ServiceConfig
import com.alibaba.wireless.core.util.AliThreadPool
import com.alibaba.wireless.core.util.Global
import com.alibaba.wireless.net.INetListener
import com.alibaba.wireless.net.NetDataListener
import com.alibaba.wireless.net.NetListenerHelper
import com.alibaba.wireless.net.NetRequest
import com.alibaba.wireless.net.NetResult
import com.alibaba.wireless.net.NetService
import com.alibaba.wireless.net.NetSingleServiceConfig
import com.alibaba.wireless.net.stream.NetStreamDataListener
import com.alibaba.wireless.net.stream.NetStreamDataResult
import com.alibaba.wireless.net.stream.NetStreamErrorEvent
import com.alibaba.wireless.net.stream.NetStreamEvent
import com.alibaba.wireless.net.stream.NetStreamFinishEvent
import com.alibaba.wireless.net.stream.NetStreamRequestHandle
import com.alibaba.wireless.net.support.NetStreamRequestHandleImpl
import com.alibaba.wireless.net.support.ResponseDataParser
import com.alibaba.wireless.ut.DataTrack
import com.alibaba.wireless.util.AppUtil
import com.alibaba.wireless.util.device.DeviceIDManager
import com.taobao.tao.remotebusiness.IRemoteBaseListener
import com.taobao.tao.remotebusiness.MtopBusiness
import com.taobao.tao.stream.MtopBaseStreamEvent
import com.taobao.tao.stream.MtopStreamErrorEvent
import com.taobao.tao.stream.MtopStreamFinishEvent
import com.taobao.tao.stream.MtopStreamResponse

import mtopsdk.mtop.domain.BaseOutDo
import mtopsdk.mtop.domain.MethodEnum
import mtopsdk.mtop.domain.MtopResponse
import mtopsdk.mtop.intf.Mtop
import mtopsdk.mtop.util.MtopConvert

/**
 * Most work goes through createMtopBusiness plus toNetworkResult; stream requests use
 * createMtopStreamBusiness plus the conversion helpers below.
 */
class NetServiceSupportByMtopSDK : LazyInitService(), NetService {

    /**
     * Null until init runs; getNetDeviceId passes it to DeviceIDManager.
     */
    private var context: Context? = null
    /**
     * Default used when init receives no config; otherwise replaced by config["ttid"] and sent
     * with every request built here.
     */
    private var ttid = "stan@1688ai_android_1.0"

    override fun init(context: Context?, config: ServiceConfig?) {
        this.context = context
        // With a null config only the context is kept: ttid keeps its default, and
        // netSingleServiceConfig and the listener helper are left unset.
        config ?: return
        // A config without a String "ttid" entry makes this cast throw, so init stops before
        // reading the remaining entries.
        ttid = config["ttid"] as String
        val configKey = NetService::class.java
        // The key is Class.toString(), which for this interface is "interface
        // com.alibaba.wireless.net.NetService". The config object must be stored under that exact
        // string.
        netSingleServiceConfig = config.getObject(configKey.toString()) as NetSingleServiceConfig?

        if (config.containsKey("netlisteners")
            && config.containsKey("syncNetListener")
        ) { // 同步和异步接口监听器都配置的情况
            val netListeners =
                config.getObject("netlisteners") as List<INetListener>
            val syncListeners =
                config.getObject("syncNetListener") as List<INetListener>
            // With both keys, async and sync listeners are registered. With only "netlisteners",
            // just async ones are registered. With neither key no helper is created here, and
            // every call site checks getInstance() for null before using the hooks.
            NetListenerHelper.newInstance(netListeners, syncListeners)
        } else if (config.containsKey("netlisteners")) { // 仅配置异步接口
            val netListeners =
                config.getObject("netlisteners") as List<INetListener>
            NetListenerHelper.newInstance(netListeners)
        }
        val isPrefetch = config["supportPrefetch"]
        // Only the exact string "true" turns this on. The filter manager is swapped only if the
        // Mtop instance is already initialised; otherwise nothing happens, and no later code here
        // retries.
        if (isPrefetch == "true") {
            // 自动注入预加载插件
            val mtopApp = Mtop.instance(Mtop.Id.INNER, AppUtil.getApplication())
            if (mtopApp.isInited) {
                // Keeps an existing AlibabaFilterManagerImpl, so calling init again does not
                // replace it.
                if (mtopApp.mtopConfig.filterManager !is AlibabaFilterManagerImpl) {
                    mtopApp.mtopConfig.filterManager = AlibabaFilterManagerImpl()
                }
            }
        }
    }

    override fun destory() {
    }

    override fun stop() {
    }

    override fun resume() {
    }

    /**
     * Falls back to the shared default parser; isNeedWua ends up false via the two-argument
     * overload.
     */
    override fun syncConnect(request: NetRequest?): NetResult {
        val defaultResponseDataParser = ResponseDataParserSupport.instance()
        return syncConnect(request, defaultResponseDataParser)
    }

    override fun syncConnect(
        request: NetRequest?,
        parser: ResponseDataParser
    ): NetResult {
        // Debug builds fail fast when this is called on the main thread. Release builds carry on
        // and block that thread. The three-argument overload, if called directly, skips this
        // check.
        if (Global.isDebug() && Looper.getMainLooper().thread == Thread.currentThread()) {
            throw RuntimeException("could not call net service sync connect on main thread")
        }
        return syncConnect(request, parser, false)
    }

    override fun syncConnect(
        request: NetRequest?,
        parser: ResponseDataParser,
        isNeedWua: Boolean
    ): NetResult {
        if (NetListenerHelper.getInstance() != null) {
            NetListenerHelper.getInstance().beforeConnect(request)
        }
        DeviceIDManager.getInstance().getDeviceID(null)
        // A null request reaches beforeConnect first and then throws NullPointerException here.
        val mtopBusiness = createMtopBusiness(request!!, isNeedWua)
        val mtopResponse = mtopBusiness.syncRequest()
        // The body is parsed into request.outputClass whatever the response status, so error
        // bodies that are valid JSON still yield a data object.
        val outDo = MtopConvert.convertJsonToOutputDO(
            mtopResponse.bytedata,
            request.outputClass
        )
        val result = toNetworkResult(request, mtopResponse, outDo)
        if (NetListenerHelper.getInstance() != null) {
            // Runs only when the request and the conversion above complete without throwing.
            NetListenerHelper.getInstance().afterConnect(request, result)
        }
        return result
    }

    override fun asynConnect(
        request: NetRequest?,
        dataListener: NetDataListener?
    ) {
        val defaultParser = ResponseDataParserSupport.instance()
        asynConnect(request, dataListener, defaultParser)
    }

    override fun asynConnect(
        request: NetRequest?,
        dataListener: NetDataListener?,
        isNeedWua: Boolean
    ) {
        val defaultParser = ResponseDataParserSupport.instance()
        asynConnect(request, dataListener, defaultParser, isNeedWua)
    }

    /**
     * Same as the four-argument overload with isNeedWua set to false.
     */
    override fun asynConnect(
        request: NetRequest?,
        dataListener: NetDataListener?,
        parser: ResponseDataParser
    ) {
        asynConnect(request, dataListener, parser, false)
    }

    /**
     * Unlike the other async entry points, this one forwards selfUserId, which
     * asyncConnectInThread applies via setUserInfo when it is non-empty.
     */
    override fun asyncConnect(
        request: NetRequest?,
        selfUserId: String?,
        dataListener: NetDataListener?
    ) {
        if (NetListenerHelper.getInstance() != null) {
            NetListenerHelper.getInstance().beforeConnect(request)
        }
        asyncConnectInThread(request!!, selfUserId, object : NetDataListener {
            override fun onProgress(
                desc: String,
                progress: Int,
                total: Int
            ) {
                dataListener?.onProgress(desc, progress, total)
            }

            // The caller's callback runs before afterConnect. Because this wrapper is never null,
            // the request is still sent when dataListener is null, and then only afterConnect sees
            // the result.
            override fun onDataArrive(netResult: NetResult) {
                dataListener?.onDataArrive(netResult)
                if (NetListenerHelper.getInstance() != null) {
                    NetListenerHelper.getInstance().afterConnect(request, netResult)
                }
            }

        }, false)
    }

    /**
     * Full async form: it wraps dataListener so the afterConnect hook fires after delivery, then
     * hands off with no user id.
     */
    override fun asynConnect(
        request: NetRequest?,
        dataListener: NetDataListener?,
        parser: ResponseDataParser,
        isNeedWua: Boolean
    ) {
        if (NetListenerHelper.getInstance() != null) {
            NetListenerHelper.getInstance().beforeConnect(request)
        }
        asyncConnectInThread(request!!, null, object : NetDataListener {
            override fun onProgress(
                desc: String,
                progress: Int,
                total: Int
            ) {
                dataListener?.onProgress(desc, progress, total)
            }

            override fun onDataArrive(netResult: NetResult) {
                dataListener?.onDataArrive(netResult)
                if (NetListenerHelper.getInstance() != null) {
                    NetListenerHelper.getInstance().afterConnect(request, netResult)
                }
            }
        }, isNeedWua)
    }

    override fun getNetDeviceId(): String {
        try {
            // Returns "" both when the ID is null and when lookup throws. In the error case, the
            // message and up to 4096 characters of the stack trace go to DataTrack first.
            return DeviceIDManager.getInstance().getDeviceID(context) ?: ""
        } catch (e: Exception) {
            DataTrack.getInstance().customEvent("", "exception", buildMap {
                put("exception_message", e.message ?: "No message")
                put("stack_trace", e.stackTraceToString().take(4096))
            })
            Log.e("NetServiceSupport", "getNetDeviceId error: ${e.message}")
            return ""
        }
    }

    override fun enqueue(netRequest: NetRequest): LiveData<NetResult> {
        // Returns a LiveData tied to this service and the given request.
        return NetEnqueueLiveData(this, netRequest)
    }

    override fun isNetWorkError(netResult: NetResult): Boolean {
        return NetResultHelper.isNetworkError(netResult)
    }

    override fun isSessionInvalid(netResult: NetResult): Boolean {
        return NetResultHelper.isSessionInvalid(netResult)
    }

    override fun getRequestCacheKey(request: NetRequest?): String {
        if (request == null) return ""
        // The key depends on the configured sid; if init had no config, null is passed as the sid.
        return request.getCacheKey(netSingleServiceConfig?.sid)
    }

    override fun asyncStreamConnect(
        request: NetRequest?,
        dataListener: NetStreamDataListener
    ): NetStreamRequestHandle {
        // The default timeout is 240 * 1000 = 240000 ms, or four minutes.
        return asyncStreamConnect(request, 240 * 1000, dataListener)
    }

    override fun asyncStreamConnect(
        request: NetRequest?,
        timeoutMillSecond: Int,
        streamDataListener: NetStreamDataListener
    ): NetStreamRequestHandle {
        val mtopBusiness = createMtopStreamBusiness(request!!, timeoutMillSecond)
        // The adapter gets this service, the request and the business as well as the caller's
        // listener, and it is registered before startRequest so it is in place when the request
        // begins.
        val streamListener = NetStreamListenerAdapter(streamDataListener, this, request, mtopBusiness)
        mtopBusiness.registerListener(streamListener)
        mtopBusiness.startRequest(request.outputClass)
        // The handle wraps the same MtopBusiness that is running, so the caller acts on this live
        // request.
        return NetStreamRequestHandleImpl(mtopBusiness)
    }

    override fun doLazyInit() {
        val mtopApp = Mtop.instance(Mtop.Id.INNER, AppUtil.getApplication())
        // Both values come from the config stored by init; if none was stored, nulls are passed.
        mtopApp.registerSessionInfo(netSingleServiceConfig?.sid, netSingleServiceConfig?.userId)
    }

    /**
     * Applies, in order: HTTP method, upstream compression, optional cache, optional wua, query
     * parameters, headers and prefetch. It returns the configured builder itself as the
     * MtopBusiness.
     */
    internal fun createMtopBusiness(
        request: NetRequest,
        isNeedWua: Boolean
    ): MtopBusiness {
        val mtopRequest = MtopUtil.convertToMtopRequest(
            request.requestDO,
            request.apiExtraParams
        )
        val mtopApp = Mtop.instance(Mtop.Id.INNER, AppUtil.getApplication())
        val builder = MtopBusiness.build(mtopApp, mtopRequest, ttid)
        builder.reqMethod(if (request.isMethodPost) MethodEnum.POST else MethodEnum.GET)
        //设置上行压缩
        builder.upstreamCompress(request.isUplinkCompressEnabled)
        if (request.isUseCacheBeforeNetRequest) {
            builder.useCache()
        }
        if (isNeedWua) {
            builder.useWua()
        }

        // 设置get反查参数
        val httpQueries = request.httpQueryParameters
        // A null or empty map leaves the builder's query map as it was.
        if (!httpQueries.isNullOrEmpty()) {
            builder.mtopProp.queryParameterMap = httpQueries
        }

        // 设置 Header
        builder.headers(request.requestHeaders)

        checkPrefetch(request, builder)
        return builder
    }

    /**
     * Stream variant: it turns on stream mode and sets socket timeouts, but applies no cache, wua,
     * compression or prefetch settings.
     */
    private fun createMtopStreamBusiness(
        request: NetRequest,
        timeoutMilliSecond: Int
    ): MtopBusiness {
        val mtopRequest = MtopUtil.convertToMtopRequest(
            request.requestDO,
            request.apiExtraParams
        )
        val mtopApp = Mtop.instance(Mtop.Id.INNER, AppUtil.getApplication())
        val builder = MtopBusiness.build(mtopApp, mtopRequest, ttid)
        builder.streamMode(true)
        builder.setSocketTimeoutMilliSecond(timeoutMilliSecond, timeoutMilliSecond)
        builder.setSocketTimeoutMilliSecond(timeoutMilliSecond)
        builder.reqMethod(if (request.isMethodPost) MethodEnum.POST else MethodEnum.GET)
        // 设置get反查参数
        val httpQueries = request.httpQueryParameters
        if (!httpQueries.isNullOrEmpty()) {
            builder.mtopProp.queryParameterMap = httpQueries
        }

        // 设置 Header
        builder.headers(request.requestHeaders)
        return builder
    }

    private fun asyncConnectInThread(
        request: NetRequest,
        selfUserId: String?,
        dataListener: NetDataListener?,
        isNeedWua: Boolean
    ) {
        // Without a listener the request is neither built nor sent. Both async entry points always
        // pass a non-null wrapper.
        if (dataListener == null) {
            Log.e(TAG, "dataListener is null")
            return
        }
        val mtopBusiness = createMtopBusiness(request, isNeedWua)
        if (!TextUtils.isEmpty(selfUserId)) {
            mtopBusiness.setUserInfo(selfUserId)
        }

        // Success, error and system error each produce exactly one onDataArrive call. The error
        // paths pass null outDo, so toNetworkResult parses the body itself.
        mtopBusiness.registerListener(object : IRemoteBaseListener {
            override fun onSystemError(i: Int, mtopResponse: MtopResponse, o: Any?) {
                val result = toNetworkResult(request, mtopResponse, null)
                dataListener.onDataArrive(result)
            }

            override fun onSuccess(i: Int, mtopResponse: MtopResponse, baseOutDo: BaseOutDo?, o: Any?) {
                val result = toNetworkResult(request, mtopResponse, baseOutDo)
                dataListener.onDataArrive(result)
            }

            override fun onError(i: Int, mtopResponse: MtopResponse, o: Any?) {
                val result = toNetworkResult(request, mtopResponse, null)
                dataListener.onDataArrive(result)
            }
        }).startRequest(request.outputClass)
    }

    companion object {
        private const val TAG = "NetServiceSupportByMtopSDK"

        private var netSingleServiceConfig: NetSingleServiceConfig? = null
    }

    /**
     * Error and finish events map to their matching subclasses; any other event type becomes a
     * plain NetStreamEvent. The header map is copied into a new HashMap, so later changes to the
     * SDK's map do not show through.
     */
    internal fun toNetStreamEvent(event: MtopBaseStreamEvent) : NetStreamEvent {
        val streamEvent = when (event) {
            is MtopStreamErrorEvent -> {
                NetStreamErrorEvent()
            }
            is MtopStreamFinishEvent -> {
                NetStreamFinishEvent()
            }
            else -> {
                NetStreamEvent()
            }
        }
        streamEvent.headerFields = HashMap(event.headerFields)
        streamEvent.retCode = event.retCode
        streamEvent.retMsg = event.retMsg
        streamEvent.mappingCode = event.mappingCode
        streamEvent.receivedDataCounts = event.receivedDataCounts
        streamEvent.responseCode = event.responseCode
        return streamEvent
    }
    internal fun toNetworkResult(
        request: NetRequest,
        mtopResponse: MtopResponse,
        outDo: Any?
    ): NetResult {
        // Headers are passed by reference here, unlike the stream conversions, which copy them.
        val result = NetResult()
        result.bytedata = mtopResponse.bytedata
        result.responseCode = mtopResponse.responseCode
        result.headerFields = mtopResponse.headerFields
        result.mtopStat = mtopResponse.mtopStat
        result.data = outDo
        // When the caller has no parsed object (error callbacks, for example), the raw bytes are
        // parsed into outputClass here.
        if (outDo == null) {
            result.data = MtopConvert.convertJsonToOutputDO(
                mtopResponse.bytedata,
                request.outputClass
            )
        }
        // retCode and retMsg are copied for successful responses too, so errCode alone does not
        // mark a failure.
        result.errCode = mtopResponse.retCode
        result.errDescription = mtopResponse.retMsg
        return result
    }

    /**
     * Called per stream chunk. Each chunk carries its own currentId, and its bytes are parsed into
     * outputClass when no object is supplied.
     */
    internal fun toNetStreamData(
        request: NetRequest,
        response: MtopStreamResponse,
        outDo: Any?
    ): NetStreamDataResult {
        val result = NetStreamDataResult()
        result.bytedata = response.bytedata
        result.retCode = response.retCode
        result.headerFields = HashMap(response.headerFields)
        result.currentId = response.currentId
        result.api = response.api
        result.v = response.v
        result.ret = response.ret
        result.data = outDo
        if (outDo == null) {
            result.data = MtopConvert.convertJsonToOutputDO(
                response.bytedata,
                request.outputClass
            )
        }

        return result
    }


    /**
     * Prefetch is configured only when prefetchParams is set. The callback forwards to
     * prefetchCallBack when present and always logs the type and data.
     */
    private fun checkPrefetch(request: NetRequest, builder: MtopBusiness) {
        if (request.prefetchParams != null) {
            builder.prefetch(
                request.prefetchParams.expireTime,
                request.prefetchParams.whiteListParams
            ) { type, data ->
                if (request.prefetchCallBack != null) {
                    request.prefetchCallBack.onPrefetchCallBack(type, data)
                }
                Log.d(TAG, "onPrefetch type = $type data: $data")
            }
        }
    }
    
    /**
     * 日志埋点-SLS
     */
    internal fun logSLS(params: MutableMap<String, String>) {
        // 异步
        AliThreadPool.runInBackground {
            // Runs on a background thread, so the caller does not wait on the reflective SLS call.
            // Entries are logged under the "streamMtop" name.
            SLSReflect.log("streamMtop", params)
        }
    }
}
