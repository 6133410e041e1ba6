/*
 * Contract for a page's live configuration: a repository factory and three load-strategy factories
 * that all take the same lifecycle owner, page model, monitor, repository and strategy callback.
 * It also has three hooks with default bodies that implementers may leave unchanged.
 */
package com.alibaba.wireless.cyber.di

import androidx.lifecycle.LifecycleOwner

import com.alibaba.wireless.cyber.di.logic.ILogicBuilder
import com.alibaba.wireless.cyber.loadstrategy.AbstractLoadStrategy
import com.alibaba.wireless.cyber.loadstrategy.CacheLoadStrategy
import com.alibaba.wireless.cyber.loadstrategy.ILoadStrategyCallback
import com.alibaba.wireless.cyber.log.CyberLoadMonitor
import com.alibaba.wireless.cyber.model.PageModel
import com.alibaba.wireless.cyber.repository.IRepository

interface ILiveConfig {

    fun getRepository(
        pageModel: PageModel,
        cyberLoadMonitor: CyberLoadMonitor,
        cacheKey: String
    ): IRepository

    fun getCommonLoadStrategy(
        lifecycleOwner: LifecycleOwner, pageModel: PageModel, cyberLoadMonitor: CyberLoadMonitor,
        repository: IRepository, iLoadStrategyCallback: ILoadStrategyCallback): AbstractLoadStrategy

    fun getExtraLoadStrategy(
        lifecycleOwner: LifecycleOwner, pageModel: PageModel, cyberLoadMonitor: CyberLoadMonitor,
        repository: IRepository, iLoadStrategyCallback: ILoadStrategyCallback
    ): AbstractLoadStrategy

    fun getCacheLoadStrategy(
        lifecycleOwner: LifecycleOwner, pageModel: PageModel, cyberLoadMonitor: CyberLoadMonitor,
        repository: IRepository, iLoadStrategyCallback: ILoadStrategyCallback
    ): CacheLoadStrategy

    /*loadMore触发阈值*/
    fun loadMoreThreshold(): Int {
        // Default of 7 unless an implementation overrides it.
        return 7
    }

    fun disableCyberContainerMiniHeight(): Boolean {
        // Default is false, so that behaviour stays off unless overridden.
        return false
    }

    fun getLogicList(): List<ILogicBuilder> {
        // Default is an empty list, so no logic builders are added unless an implementation
        // overrides this.
        return emptyList()
    }
}
