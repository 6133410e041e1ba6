/*
 * Carries one page's layout protocol from the backend, with its components and an extraInfo object
 * of switches and rules. Equality and hashing cover only the fields that affect layout. Lookups of
 * a backend component name first pass through the cellMapping rule in extraInfo.
 * downloadAllDXTemplates builds a template item per component and queues those the DX engine
 * lacks.
 */
package com.alibaba.wireless.yuanbao.repository

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.alibaba.wireless.yuanbao.manager.DXEngineManager
import com.taobao.android.dinamicx.template.download.DXTemplateItem

/**
 * Description: 通过协议平台下发的页面信息
 */
data class PageProtocol(
    var name: String?,
    var title: String?,
    var pageUrl: String?,
    var pageId: String?,
    var sceneName: String?, // 该信息用于埋点
    var pageLayoutType: String?, // 页面布局类型 CONTENT_STREAM 之类
    var extraInfo: JSONObject?,
    var spma: String?,
    var spmb: String?,
    var components: List<ComponentProtocol>?,
    var cacheTime: String?,
    var renderType: String?, // 「BCC」、「DX」,渲染方式
    var styleBinding: String? // 前端绑定，和 renderType 为 DX 一起
) {
    // pageUrl、sceneName、extraInfo 不参与相等比较
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        other as PageProtocol
        return name == other.name && title == other.title && pageId == other.pageId &&
            spma == other.spma && spmb == other.spmb && components == other.components &&
            cacheTime == other.cacheTime && renderType == other.renderType &&
            styleBinding == other.styleBinding && pageLayoutType == other.pageLayoutType
    }

    /**
     * Hashes exactly the ten fields compared in equals, so equal pages hash equally; a null field
     * adds 0.
     */
    override fun hashCode(): Int {
        var result = name?.hashCode() ?: 0
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (pageId?.hashCode() ?: 0)
        result = 31 * result + (spma?.hashCode() ?: 0)
        result = 31 * result + (spmb?.hashCode() ?: 0)
        result = 31 * result + (components?.hashCode() ?: 0)
        result = 31 * result + (cacheTime?.hashCode() ?: 0)
        result = 31 * result + (renderType?.hashCode() ?: 0)
        result = 31 * result + (styleBinding?.hashCode() ?: 0)
        result = 31 * result + (pageLayoutType?.hashCode() ?: 0)
        return result
    }

    // 用来处理结构体发生变化，但是前端组件样式没有变化的问题，需要进行“映射”处理
    // key 是后端组件标识；value 是前端组件标识
    fun getMappingComponentName(component: String): String? {
        // Null when extraInfo or its cellMapping object is absent, or when the name has no entry;
        // for example cellMapping {"a":"b"} maps "a" to "b".
        val rule = extraInfo?.getJSONObject("cellMapping") ?: return null
        return rule.getString(component)
    }

    fun getComponentByOriginName(component: String): ComponentProtocol? {
        val allComponents = components ?: return null
        // 根据 cellMapping 先转换
        val afterMappingComponentName = getMappingComponentName(component) ?: component
        allComponents.forEach {
            // The first component with a matching type wins.
            if (it.componentType == afterMappingComponentName) {
                // 把后端的类型透传下去
                it.originType = component
                return it
            }
        }
        return null
    }

    fun getNeedRemovedCells(): JSONArray? {
        return extraInfo?.getJSONArray("needRemovedCells")
    }

    fun prefetchQuestionGeneration(): Boolean {
        // A missing key reads as false, the same as a missing extraInfo.
        return extraInfo?.getBooleanValue("prefetchQuestionGeneration") ?: false
    }

    fun closeStreamUIOptimization(): Boolean {
        return extraInfo?.getBooleanValue("closeStreamUIOptimization_Android") ?: false
    }

    fun getMarkDownInterval(): Long {
        // The 5 applies only when extraInfo is null; fastjson's getLongValue gives 0 for a missing
        // key.
        return extraInfo?.getLongValue("intervalTime_Android") ?: 5L
    }

    fun downloadAllDXTemplates() {
        val allComponents = components ?: return
        val needDownLoad = ArrayList<DXTemplateItem>()
        val dinamicXEngine = DXEngineManager.getDXEngine()
        allComponents.forEach {
            val dxItem = DXTemplateItem()
            // A component with no version gets -1.
            dxItem.version = it.version?.toLong() ?: -1
            dxItem.name = it.componentType
            dxItem.templateUrl = it.templateUrl
            var lacalFile = dinamicXEngine.fetchTemplate(dxItem)
            // Queued when the engine has no local copy or returns an item unequal to the requested
            // one.
            if (lacalFile == null || lacalFile != dxItem) {
                // 本地缓存不存在，或者两个对象不相等，说明需要重新下载
                needDownLoad.add(dxItem)
            }
        }
        // One batch call for all queued items, made even when none are queued.
        dinamicXEngine.downLoadTemplates(needDownLoad)
    }
}
