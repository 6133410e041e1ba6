/*
 * Warms up page data ahead of display: preloadCache reads a cached PageProtocol, keeps it and each
 * component's cached JSON in shared memory maps, and pre-renders DinamicX 3 templates through an
 * engine pooled under the cache key. preloadCacheAsync runs the same work on a pool thread and
 * then posts an optional callback to the UI thread. The remaining members forward to
 * ContainerCachePool and DinamicXEnginePool, or read and remove entries in configMap, which
 * nothing in this object adds to.
 */
package com.alibaba.wireless.cyber.renderer

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.wireless.core.util.AliThreadPool
import com.alibaba.wireless.cyber.cachepool.ContainerCachePool
import com.alibaba.wireless.cyber.cachepool.DinamicXEnginePool
import com.alibaba.wireless.cyber.di.IPrepareConfig
import com.alibaba.wireless.cyber.di.logic.ILogicBuilder
import com.alibaba.wireless.cyber.helper.isDinamicX3Template
import com.alibaba.wireless.cyber.log.CyberLog
import com.alibaba.wireless.cyber.model.ComponentProtocol
import com.alibaba.wireless.cyber.model.PageProtocol
import com.alibaba.wireless.cyber.repository.ILocalCache
import com.alibaba.wireless.util.AppUtil
import com.alibaba.wireless.util.Handler_
import com.taobao.android.dinamicx.template.download.DXTemplateItem

import java.util.LinkedHashMap
import java.util.concurrent.ConcurrentHashMap

object PreProcessManager {

    /**
     * Keyed by cacheKey + scene, the same key used to read the protocol string from the container
     * cache.
     */
    val protocolMemoryMap: MutableMap<String, PageProtocol> = ConcurrentHashMap<String, PageProtocol>()
    /**
     * Keyed by cacheKey + componentType, so two components of one type on a page share one entry.
     */
    val componentMemoryMap: MutableMap<String, JSONObject> =
        ConcurrentHashMap<String, JSONObject>()
    /**
     * A plain LinkedHashMap that keeps insertion order, unlike the two concurrent maps above.
     */
    val configMap: MutableMap<String, IPrepareConfig> = LinkedHashMap()

    @JvmStatic
    fun preloadCache(
        cacheKey: String,
        scene: String,
        blackList: List<String> = emptyList(),
        logicImplList: List<ILogicBuilder> = emptyList()
    ) {
        // Plain concatenation: cacheKey "home" and scene "main" give "homemain".
        val protocolKey = cacheKey + scene
        CyberLog.d("preloadCache cacheKey $cacheKey, protocolKey $protocolKey")
        val pageProtocol = preLoadPageProtocol(cacheKey, protocolKey)
        // Unlike preLoadPageProtocol, this lookup does not create a cache, so it can be null, and
        // then no component data is copied.
        val containerCache = getContainerCache(cacheKey)
        pageProtocol?.let { protocol ->
            protocolMemoryMap[protocolKey] = protocol
            protocol.components?.forEach { component ->
                if (containerCache != null && !blackList.contains(component.componentType)) {
                    containerCache.getJsonObject(cacheKey + component.componentType)?.let { componentData ->
                        componentMemoryMap[cacheKey + component.componentType] =
                            componentData
                    }
                }
                // Pre-rendering runs for every component, including blacklisted ones and when no
                // container cache exists; the blacklist only stops copying their cached data.
                preRender(cacheKey, component, logicImplList)
            }
        }
        CyberLog.d("cyberCache preloadCache done ")
    }

    @JvmStatic
    fun preloadCacheAsync(
        cacheKey: String,
        scene: String,
        blackList: List<String> = emptyList(),
        logicImplList: List<ILogicBuilder> = emptyList(),
        onFinishAtUIThread: (() -> Unit)?
    ) {
        AliThreadPool.runNow {
            preloadCache(cacheKey, scene, blackList, logicImplList)
            // The callback runs only after preloadCache returns; if preloadCache throws, the
            // callback is skipped.
            onFinishAtUIThread?.let { block ->
                Handler_.getInstance().postAsNeeded {
                    block()
                }
            }
        }
    }

    fun preRender(
        engineKey: String,
        componentProtocol: ComponentProtocol,
        logicImplList: List<ILogicBuilder> = emptyList()
    ) {
        if (isDinamicX3Template(
                componentProtocol.templateUrl,
                componentProtocol.componentType,
                componentProtocol.version
            )
        ) {
            val dxTemplateItem = DXTemplateItem()
            dxTemplateItem.name = componentProtocol.componentType
            // A version such as "12" becomes 12L, while null or a non-integer such as "1.2"
            // becomes 0L.
            dxTemplateItem.version = componentProtocol.version?.toLongOrNull() ?: 0L
            dxTemplateItem.templateUrl = componentProtocol.templateUrl
            // The engine is fetched or created under engineKey, so later renders with the same key
            // reuse it until releaseRenderEngine removes it.
            DinamicXEnginePool.getOrPutNewEngine(engineKey, logicImplList)
                .preRenderTemplate(
                    AppUtil.getApplication().applicationContext,
                    dxTemplateItem,
                    null,
                    -1,
                    null
                )
        }
    }

    /**
     * Same as preRender, except that the component's data is passed to preRenderTemplate in place
     * of null.
     */
    fun preRenderWithData(
        engineKey: String,
        componentProtocol: ComponentProtocol,
        logicImplList: List<ILogicBuilder> = emptyList()
    ) {
        if (isDinamicX3Template(
                componentProtocol.templateUrl,
                componentProtocol.componentType,
                componentProtocol.version
            )
        ) {
            val dxTemplateItem = DXTemplateItem()
            dxTemplateItem.name = componentProtocol.componentType
            dxTemplateItem.version = componentProtocol.version?.toLongOrNull() ?: 0L
            dxTemplateItem.templateUrl = componentProtocol.templateUrl
            DinamicXEnginePool.getOrPutNewEngine(engineKey, logicImplList)
                .preRenderTemplate(
                    AppUtil.getApplication().applicationContext,
                    dxTemplateItem,
                    componentProtocol.componentData,
                    -1,
                    null
                )
        }
    }

    fun preRender(engineKey: String, componentProtocol: ComponentProtocol) {
        preRender(engineKey, componentProtocol, emptyList())
    }

    /**
     * Returns null when the string is absent, empty or fails to parse, with parse exceptions
     * swallowed; the cache for cacheKey is created if missing.
     */
    fun preLoadPageProtocol(cacheKey: String, protocolKey: String): PageProtocol? {
        val cache = ContainerCachePool.getOrPutNewCache(cacheKey)
        return cache.getString(protocolKey)?.let {
            if (it.isNotEmpty()) {
                try {
                    JSON.parseObject(it, PageProtocol::class.java)
                } catch (e: Exception) {
                    null
                }
            } else {
                null
            }
        }
    }

    fun getOrNewContainerCache(cacheKey: String): ILocalCache =
        ContainerCachePool.getOrPutNewCache(cacheKey)

    fun getContainerCache(cacheKey: String): ILocalCache? =
        ContainerCachePool.getContainerCache(cacheKey)

    fun releaseContainerCache(cacheKey: String) {
        ContainerCachePool.clearContainerCache(cacheKey)
    }

    fun releaseRenderEngine(engineKey: String) {
        DinamicXEnginePool.removeEngine(engineKey)
    }

    fun getPreConfigByName(name: String): IPrepareConfig? {
        return configMap[name]
    }

    fun removePreConfigByName(name: String) {
        configMap.remove(name)
    }
}
