package com.alibaba.wireless.cyber.loadstrategy

import androidx.lifecycle.LifecycleOwner

import com.alibaba.fastjson.JSONObject
import com.alibaba.wireless.cyber.log.CyberLoadMonitor
import com.alibaba.wireless.cyber.model.ComponentModel
import com.alibaba.wireless.cyber.model.PageModel
import com.alibaba.wireless.cyber.repository.IRepository
import com.alibaba.wireless.util.Handler_

/**
 * Fills component data from the repository's cache and reports each filled component through
 * iLoadStrategyCallback.
 */
class CacheComponentLoadStrategy(
    lifecycleOwner: LifecycleOwner,
    pageModel: PageModel,
    cyberLoadMonitor: CyberLoadMonitor,
    repository: IRepository,
    iLoadStrategyCallback: ILoadStrategyCallback
) : AbstractComponentLoadStrategy(
    lifecycleOwner,
    pageModel,
    cyberLoadMonitor,
    repository,
    iLoadStrategyCallback
) {

    /**
     * 加载缓存
     */
    override fun load(componentModel: ComponentModel?, isRefreshDataOnly: Boolean, isDowngrade: Boolean) {
        // isDowngrade is not used here. Data is applied on the main thread via Handler_. A null
        // result leaves the component untouched and sends no notification; so does, on a full load,
        // a result that comes after the component got its data (a slow read must not replace a
        // fresher network answer).
        componentModel?.loadCache(repository) { data: JSONObject? ->
            //切换到主线程
            Handler_.getInstance().post {
                if (data != null && (isRefreshDataOnly || componentModel.data == null)) {
                    //刷新组件数据
                    componentModel.data = data
                    iLoadStrategyCallback.onRefreshComponentData(componentModel)
                }
            }
        }
    }

    /**
     * 加载缓存（内存）
     */
    fun loadCacheFromMemory(componentModel: ComponentModel?): Boolean {
        // Synchronous. Returns true only when the memory cache held data and the component was
        // refreshed. A null componentModel returns false.
        val data = componentModel?.loadCacheFromMemory(repository)
        if (data != null) {
            //刷新组件数据
            componentModel?.data = data
            iLoadStrategyCallback.onRefreshComponentData(componentModel)
            return true
        }
        return false
    }

    /**
     * 加载缓存（文件）
     */
    fun loadCacheFromAssert(
        componentModel: ComponentModel?,
        prefix: String?,
        callback: ((JSONObject?) -> Unit)?
    ) {
        // The callback runs on the main thread, after the component is refreshed, or with null
        // when nothing was found. A null componentModel never invokes it.
        componentModel?.loadCacheFromAssert(repository, prefix) { jsonObject ->
            Handler_.getInstance().post {
                if (jsonObject != null) {
                    componentModel.data = jsonObject
                    iLoadStrategyCallback.onRefreshComponentData(componentModel)
                    callback?.invoke(jsonObject)
                } else {
                    callback?.invoke(null)
                }
            }
        }
    }

    /**
     * 从容器加载缓存
     */
    fun loadCacheFromContainer(componentModel: ComponentModel?, callback: ((JSONObject?) -> Unit)?) {
        // Same as load, but the caller also gets the result, or null, once it has been applied.
        componentModel?.loadCache(repository) { data: JSONObject? ->
            //切换到主线程
            Handler_.getInstance().post {
                if (data != null) {
                    componentModel.data = data
                    iLoadStrategyCallback.onRefreshComponentData(componentModel)
                    callback?.invoke(data)
                } else {
                    callback?.invoke(null)
                }
            }
        }
    }

}
