/*
 * Default ILiveConfig whose factory methods each build a new object of a fixed class from their
 * arguments: DefaultRepository for data, and NormalLoadStrategy, ExtraPageLoadStrategy and
 * CacheLoadStrategy for the three load paths. No instance is cached, so every call returns a fresh
 * object built from the same page model, monitor, repository and callback it was given. The class
 * and its registry are open, so a subclass can replace single factories while keeping the
 * interface's default loadMore threshold, container height flag and empty logic list.
 */
package com.alibaba.wireless.cyber.di

import android.content.Context

import androidx.lifecycle.LifecycleOwner

import com.alibaba.wireless.cyber.loadstrategy.AbstractLoadStrategy
import com.alibaba.wireless.cyber.loadstrategy.CacheLoadStrategy
import com.alibaba.wireless.cyber.loadstrategy.ExtraPageLoadStrategy
import com.alibaba.wireless.cyber.loadstrategy.ILoadStrategyCallback
import com.alibaba.wireless.cyber.loadstrategy.NormalLoadStrategy
import com.alibaba.wireless.cyber.log.CyberLoadMonitor
import com.alibaba.wireless.cyber.model.ComponentProtocol
import com.alibaba.wireless.cyber.model.PageModel
import com.alibaba.wireless.cyber.renderer.INativeComponent
import com.alibaba.wireless.cyber.repository.DefaultRepository
import com.alibaba.wireless.cyber.repository.IRepository

import java.util.HashMap

open class DefaultLiveConfig : ILiveConfig {
    /**
     * Maps a string key to a factory that builds an INativeComponent from a Context and a
     * ComponentProtocol; it starts empty, and since it is open a subclass can supply its own map.
     */
    open val nativeComponentRegistry = HashMap<String, (Context, ComponentProtocol) -> INativeComponent>()

    override fun getRepository(
        pageModel: PageModel, cyberLoadMonitor: CyberLoadMonitor,
        cacheKey: String
    ): IRepository {
        // The cache key is passed through unchanged together with the page model and monitor.
        return DefaultRepository(pageModel, cyberLoadMonitor, cacheKey)
    }

    override fun getCommonLoadStrategy(
        lifecycleOwner: LifecycleOwner, pageModel: PageModel,
        cyberLoadMonitor: CyberLoadMonitor, repository: IRepository, iLoadStrategyCallback: ILoadStrategyCallback
    ): AbstractLoadStrategy {
        return NormalLoadStrategy(
            lifecycleOwner, pageModel, cyberLoadMonitor,
            repository, iLoadStrategyCallback
        )
    }

    override fun getExtraLoadStrategy(
        lifecycleOwner: LifecycleOwner, pageModel: PageModel,
        cyberLoadMonitor: CyberLoadMonitor, repository: IRepository, iLoadStrategyCallback: ILoadStrategyCallback
    ): AbstractLoadStrategy {
        return ExtraPageLoadStrategy(
            lifecycleOwner, pageModel, cyberLoadMonitor,
            repository, iLoadStrategyCallback
        )
    }

    override fun getCacheLoadStrategy(
        lifecycleOwner: LifecycleOwner, pageModel: PageModel,
        cyberLoadMonitor: CyberLoadMonitor, repository: IRepository, iLoadStrategyCallback: ILoadStrategyCallback
    ): CacheLoadStrategy {
        // Returns the concrete CacheLoadStrategy type, as the interface requires for this factory.
        return CacheLoadStrategy(
            lifecycleOwner, pageModel, cyberLoadMonitor,
            repository, iLoadStrategyCallback
        )
    }

}
