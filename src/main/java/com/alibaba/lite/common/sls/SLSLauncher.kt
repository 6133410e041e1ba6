/*
 * Configures the SLS log producer with temporary credentials. init runs at most once: it first
 * applies credentials cached by an earlier run, then asks the server for fresh ones
 * asynchronously. setToken unwraps the nested response, applies the credentials through
 * setSLSConfig and writes them back to the cache for the next start. This object is also
 * registered as the producer callback, so a send rejected as unauthorized starts another token
 * request.
 */
package com.alibaba.lite.common.sls

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.lite.base.sls.SLSLog
import com.alibaba.wireless.container.cache.ContainerCache
import com.alibaba.wireless.dlog.sls.SLSConfig
import com.alibaba.wireless.dlog.sls.SLSData
import com.alibaba.wireless.dlog.sls.SLSInfoRequest
import com.alibaba.wireless.dlog.sls.SLSInfoResponse
import com.alibaba.wireless.net.AliApiProxy
import com.alibaba.wireless.net.NetDataListener
import com.alibaba.wireless.net.NetResult
import com.aliyun.sls.android.producer.LogProducerCallback
import com.aliyun.sls.android.producer.LogProducerResult
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.JvmStatic

object SLSLauncher : LogProducerCallback {

    /**
     * These keys are shared by loadCache and setToken within the cache named by
     * LITE_SLS_CACHE_SUFFIX, so both must use the same names.
     */
    private const val CACHE_KEY_ACCESS_KEY_ID = "AccessKeyId"
    private const val CACHE_KEY_ACCESS_KEY_SECRET = "AccessKeySecret"
    private const val CACHE_KEY_SECURITY_TOKEN = "SecurityToken"
    private const val LITE_SLS_CACHE_SUFFIX = "lite_sls_cache"
    private const val ENDPOINT = "https://cn-hangzhou.log.aliyuncs.com"
    private const val PROJECT = "wireless-app-log"
    private const val LOG_STORE = "1688ai"

    /**
     * compareAndSet flips this flag atomically, so concurrent or repeated init calls return early
     * and only one caller loads the cache and requests a token.
     */
    private val isInitialized = AtomicBoolean(false)

    @JvmStatic
    fun init() {
        if (!isInitialized.compareAndSet(false, true)) return
        loadCache()
        requestToken()
    }

    /**
     * All three values must be cached. If any one is missing, the method returns without
     * configuring anything and waits for the network token instead.
     */
    private fun loadCache() {
        val cache = ContainerCache(LITE_SLS_CACHE_SUFFIX)
        val accessKeyId = cache.getAsObject(CACHE_KEY_ACCESS_KEY_ID) as String? ?: return
        val accessKeySecret = cache.getAsObject(CACHE_KEY_ACCESS_KEY_SECRET) as String? ?: return
        val securityToken = cache.getAsObject(CACHE_KEY_SECURITY_TOKEN) as String? ?: return
        setSLSConfig(accessKeyId, accessKeySecret, securityToken)
    }

    /**
     * The response is handled entirely in setToken. A failed request is not retried here, only
     * through the unauthorized path in onCall.
     */
    private fun requestToken() {
        AliApiProxy.getApiProxy().asyncApiCall(
            SLSInfoRequest(),
            SLSInfoResponse::class.java,
            object : NetDataListener {
                override fun onDataArrive(netResult: NetResult?) {
                    setToken(netResult)
                }

                override fun onProgress(status: String, current: Int, total: Int) {

                }
            }
        )
    }

    /**
     * The payload is nested: data is a JSON string whose "result" field is itself a JSON string
     * holding SLSData. Each guard returns silently, whether the result is null, the errCode is not
     * SUCCESS, the data is of the wrong type, or a field is missing.
     */
    internal fun setToken(netResult: NetResult?) {
        if (netResult == null) return
        if ("SUCCESS" != netResult.errCode) return
        if (netResult.data == null) return
        try {
            val baseOutDo: SLSInfoResponse? =
                if (netResult.data is SLSInfoResponse) (netResult.data as SLSInfoResponse?) else null
            if (baseOutDo == null) return
            val data = baseOutDo.data ?: return
            val jsonObject = JSON.parseObject(data)
            jsonObject ?: return
            val result = jsonObject.getString("result") ?: return
            val slsData = JSON.parseObject(result, SLSData::class.java) ?: return

            val accessKeyId = slsData.getAccessKeyId()
            val accessKeySecret = slsData.getAccessKeySecret()
            val securityToken = slsData.getSecurityToken()

            // A null credential throws at !! and is caught below, so neither the config nor the
            // cache changes in that case.
            setSLSConfig(accessKeyId!!, accessKeySecret!!, securityToken!!)

            // The cache is written only after the config has been applied, so the next loadCache
            // sees the same credentials that are in use now.
            val cache = ContainerCache(LITE_SLS_CACHE_SUFFIX)
            cache.putAsync(CACHE_KEY_ACCESS_KEY_ID, accessKeyId)
            cache.putAsync(CACHE_KEY_ACCESS_KEY_SECRET, accessKeySecret)
            cache.putAsync(CACHE_KEY_SECURITY_TOKEN, securityToken)
        } catch (e: Exception) {
            println("dev=> SLSLauncher setToken error: ${e.message}")
        }
    }


    /**
     * If any of the three values is empty, nothing happens and the previously applied config stays
     * in effect.
     */
    private fun setSLSConfig(accessKeyId: String, accessKeySecret: String, securityToken: String) {
        if (!TextUtils.isEmpty(accessKeyId) && !TextUtils.isEmpty(accessKeySecret) && !TextUtils.isEmpty(
                securityToken
            )
        ) {
            val slsConfig = SLSConfig()
            slsConfig.setAccessKeyId(accessKeyId)
            slsConfig.setAccessKeySecret(accessKeySecret)
            slsConfig.setSecurityToken(securityToken)
            slsConfig.setEndPoint(ENDPOINT)
            slsConfig.setProject(PROJECT)
            slsConfig.setLogStore(LOG_STORE)
            // Registering this object routes every send result to onCall below.
            slsConfig.setLogProducerCallback(this)
            SLSLog.setSLSConfig(slsConfig)
        }
    }

    override fun onCall(
        resultCode: Int,
        reqId: String?,
        errorMessage: String?,
        logBytes: Int,
        compressedBytes: Int
    ) {
        val result = LogProducerResult.fromInt(resultCode)
        // Only an unauthorized result triggers a token refresh. All other result codes, including
        // errors, are ignored here.
        if (result == LogProducerResult.LOG_PRODUCER_SEND_UNAUTHORIZED) {
            requestToken()
        }
    }
}
