/*
 * Models a page layout protocol whose components are DinamicX templates, with an extraInfo JSON
 * object carrying feature switches and mappings. Small accessors read the values in extraInfo,
 * each with a fallback when extraInfo or the key is absent. Component lookups either map a name
 * through extraInfo's cellMapping or scan the components list by type. downloadAllDXTemplates
 * turns each component into a template item and hands those the engine lacks to the shared
 * DinamicX engine for download.
 */
package com.alibaba.wireless.detail_ng.commonlightoff.dx

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.alibaba.wireless.roc.dinamicx.RocDinamicxManager
import com.taobao.android.dinamicx.template.download.DXTemplateItem

data class LightOffPageProtocol(
    var name:String?,
    var title:String?,
    var pageUrl:String?,
    var pageId:String?,
    var sceneName:String?,
    var pageLayoutType:String?,
    var extraInfo:JSONObject?,
    var spma:String?,
    var spmb:String?,
    var components:MutableList<ComponentProtocol>?,
    var cacheTime:String?,
    var renderType:String?,
    var styleBinding:String?
) {

    /**
     * Equality covers name, title, pageId, spma, spmb, components, cacheTime, renderType,
     * styleBinding and pageLayoutType; pageUrl, sceneName and extraInfo are not compared, so
     * protocols differing only there count as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        } else if (other == null) {
            return false
        } else if (this.javaClass != other.javaClass) {
            return false
        } else if (other !is LightOffPageProtocol) {
            return false
        } else if (!(name == other.name && title == other.title && pageId == other.pageId)) {
            return false
        } else if (!(spma == other.spma && spmb == other.spmb)) {
            return false
        } else {
            // Two null component lists match; if this side is null while the other is not, the
            // result is false; otherwise the lists must be equal.
            return if (components != null || other.components != null) {
                if (components != null && components!!.equals(other.components)) {
                    cacheTime == other.cacheTime && renderType == other.renderType && styleBinding == other.styleBinding && pageLayoutType == other.pageLayoutType
                } else {
                    false
                }
            } else {
                cacheTime == other.cacheTime && renderType == other.renderType && styleBinding == other.styleBinding && pageLayoutType == other.pageLayoutType
            }
        }
    }
    /**
     * Hashes the same fields equals compares, with a null field contributing 0, so equal protocols
     * always hash alike.
     */
    override fun hashCode(): Int {
        var result = if (name != null) name.hashCode() else 0
        result = 31 * result + (if (title != null) title.hashCode() else 0)
        result = 31 * result + (if (pageId != null) pageId.hashCode() else 0)
        result = 31 * result + (if (spma != null) spma.hashCode() else 0)
        result = 31 * result + (if (spmb != null) spmb.hashCode() else 0)
        result = 31 * result + (if (components != null) components.hashCode() else 0)
        result = 31 * result + (if (cacheTime != null) cacheTime.hashCode() else 0)
        result = 31 * result + (if (renderType != null) renderType.hashCode() else 0)
        result = 31 * result + (if (styleBinding != null) styleBinding.hashCode() else 0)
        result = 31 * result + (if (pageLayoutType != null) pageLayoutType.hashCode() else 0)
        return result
    }

    /**
     * Returns null when extraInfo is null, has no cellMapping object, or that object lacks the
     * key.
     */
    fun getMappingComponentName(component : String): String? {
        val jsonObject = extraInfo?.getJSONObject("cellMapping")
        if (jsonObject != null) {
            return jsonObject.getString(component)
        }else {
            return null
        }
    }

    /**
     * Returns the first component whose componentType matches, or null when none matches or the
     * list is null.
     */
    fun getComponentByOriginName(component: String): ComponentProtocol? {
        if (components == null) {
            return null
        }
        for(protocol in components!!) {
            if (protocol.componentType == component) {
                // Mutates the shared component object, so the name stays recorded on it after this
                // call.
                protocol.originType = component
                return protocol;
            }
        }
        return null
    }

    fun getNeedRemovedCells(): JSONArray? {
        return extraInfo?.getJSONArray("needRemovedCells")
    }

    fun prefetchQuestionGeneration(): Boolean {
        // A missing key also yields false, through fastjson's getBooleanValue default.
        return extraInfo?.getBooleanValue("prefetchQuestionGeneration") ?: false
    }

    fun closeStreamUIOptimization(): Boolean {
        return extraInfo?.getBooleanValue("closeStreamUIOptimization_Android") ?: false
    }

    fun getMarkDownInterval(): Long {
        // The 5 applies only when extraInfo is null; if extraInfo exists but lacks the key,
        // fastjson's getLongValue returns 0.
        return extraInfo?.getLongValue("intervalTime_Android") ?: 5
    }

    fun downloadAllDXTemplates() {
        if (components != null) {
            val list = ArrayList<DXTemplateItem>()
            // Uses the process-wide engine from RocDinamicxManager.
            var dinamicXEngine = RocDinamicxManager.getInstance().getDinamicXEngine()
            for (component in components!!) {
                val item = DXTemplateItem()
                // A null version becomes -1.
                item.version = if (component.version != null) component.version!!.toLong() else -1
                item.name = component.componentType
                item.templateUrl = component.templateUrl
                var item1 = dinamicXEngine.fetchTemplate(item)
                // only templates not already present locally are downloaded
                if (item1 == null || item1 != item) {
                    list.add(item)
                }
            }
            // Called even when the list is empty.
            dinamicXEngine.downLoadTemplates(list)
        }

    }

}
