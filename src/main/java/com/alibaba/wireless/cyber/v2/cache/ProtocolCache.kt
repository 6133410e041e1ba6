/*
 * Keeps parsed Protocol objects per subBiz key in memory, backed by a disk store for one biz and
 * by bundled asset files. get checks memory first and falls back to readDisk, which parses the
 * stored JSON string and puts a successful result into memory. readAssets parses an asset file the
 * same way and stores the result in memory only. set updates memory at once and writes to disk on
 * a background thread, so a get right after set is served from memory before the disk write
 * finishes.
 */
package com.alibaba.wireless.cyber.v2.cache

import com.alibaba.fastjson.JSON
import com.alibaba.wireless.container.cache.ContainerCache
import com.alibaba.wireless.core.util.AliThreadPool
import com.alibaba.wireless.cyber.log.CyberLog
import com.alibaba.wireless.cyber.v2.model.Protocol
import com.alibaba.wireless.cyber.v2.performance.CyberPerformanceMonitor
import com.alibaba.wireless.util.AppUtil
import com.alibaba.wireless.util.IOUtils
import java.io.IOException
import java.io.InputStream
import java.util.concurrent.ConcurrentHashMap

class ProtocolCache(biz: String) {

    private val memoryCache = ConcurrentHashMap<String, Protocol>()
    private val diskCache = ContainerCache(biz)


    /**
     * Returns null when nothing is stored, when the stored string is empty, or when parsing yields
     * null. Only a non-null result is cached in memory.
     */
    private fun readDisk(subBiz: String) : Protocol? {
        val protocolJson = diskCache.getAsObject(subBiz) as String?
        if (protocolJson != null && protocolJson.isNotEmpty()) {
            var protocol : Protocol? = null
            try {
                protocol = JSON.parseObject(protocolJson, Protocol::class.java)
            } catch (e: Exception) {
                CyberLog.e("ProtocolCache[readDisk] exception str:$protocolJson")
                CyberPerformanceMonitor.onReadProtocolCacheError("dx", subBiz, e.message ?: "")
                // A parse failure is logged and reported, and get returns null.
                return null
            }
            if (protocol != null) {
                memoryCache[subBiz] = protocol
                return protocol
            }
        }
        return null
    }

    /**
     * If the asset cannot be opened or read, the stack trace is printed and null is returned. use
     * closes the stream whether reading succeeds or fails. A parsed protocol goes into memory but
     * is never written to disk.
     */
    fun readAssets(subBiz: String, fileName: String) : Protocol? {
        val inputStream: InputStream
        try {
            inputStream = AppUtil.getApplication().assets.open(fileName)
        } catch (e: IOException) {
            e.printStackTrace()
            return null
        }

        return try {
            inputStream.use {
                val protocol = JSON.parseObject(IOUtils.readFromInputStream(it), Protocol::class.java)
                if (protocol != null) {
                    memoryCache[subBiz] = protocol
                }
                protocol
            }
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }
    }

    /**
     * A miss in memory falls through to disk, and a miss there is not remembered, so each later
     * get for that key reads disk again.
     */
    fun get(subBiz: String): Protocol? {
        return if (memoryCache.containsKey(subBiz)) {
            memoryCache[subBiz]
        } else {
            readDisk(subBiz)
        }
    }

    fun set(subBiz: String, protocol: Protocol) {
        memoryCache[subBiz] = protocol
        // The JSON is built on the calling thread before the background task starts, so disk gets
        // the protocol as it was at the time of the call.
        val json = JSON.toJSONString(protocol)
        AliThreadPool.runInBackground {
            diskCache.put(subBiz, json)
        }
    }
}
