/*
 * Holds one page component from the protocol: identity, template and render fields, data and style
 * bindings, extraInfo and optional nested children, and it is Serializable. The template version
 * is taken from extraInfo when present there, and toString builds a key from it. Two comparisons
 * coexist: equals/hashCode for identity in collections, and areContentsTheSame for content checks,
 * each over a different field set.
 */
package com.alibaba.wireless.detail_ng.commonlightoff.dx

import com.alibaba.fastjson.JSONObject
import java.io.Serializable

data class ComponentProtocol (
        var cardType:Int = 0,
        var id:String? = null,
        var type:String? = null,
        var componentType:String?,
        var templateUrl:String? = null,
        var version:String? = null,
        var renderType:String?,
        var dataBinding: JSONObject? = null,
        var extraInfo: JSONObject? = null,
        var spmc: String? = null,
        var arrangement:String?,
        var prefetchPageLayout: String? = null,
        //子容器组件列表
        var children: MutableList<ComponentProtocol>? = null,
        var supportSSR:Boolean = false,
        var styleBinding: JSONObject? = null,
        var shouldRefresh:Boolean = false,
        var originType:String? = "",
): Serializable {
    /**
     * Returns extraInfo's dinamicTemplateVersion when it is non-null and non-empty, otherwise
     * version. For example, extraInfo {dinamicTemplateVersion: "3"} with version "1" gives "3",
     * while an empty string there gives "1".
     */
    fun getTemplateVersion():String?{
        extraInfo?.let {
            val dinamicTemplateVersion = it.getString("dinamicTemplateVersion")
            if (!android.text.TextUtils.isEmpty(dinamicTemplateVersion)){
                return dinamicTemplateVersion
            }
        }
        return version
    }
    /**
     * Unlike equals, this checks type and prefetchPageLayout but not styleBinding or children.
     * extraInfo is compared by its serialized JSON text, so two null extraInfo values match.
     */
    fun areContentsTheSame(other: ComponentProtocol): Boolean {
        return other.id == id
                && other.type == type
                && other.componentType == componentType
                && other.templateUrl == templateUrl
                && other.version == version
                && other.renderType == renderType
                && other.dataBinding == dataBinding
                && other.extraInfo?.toJSONString() == extraInfo?.toJSONString()
                && other.spmc == spmc
                && other.arrangement == arrangement
                && other.prefetchPageLayout == prefetchPageLayout
    }

    /**
     * True only when extraInfo's dataLoadStrategy is exactly loadDataWithCache; a null extraInfo
     * gives false.
     */
    fun isLoadCacheFirst(): Boolean {
        return extraInfo?.getString("dataLoadStrategy") == "loadDataWithCache"
    }

    override fun toString(): String {
        // For example, componentType card with resolved version 2 gives "card_2"; null parts print
        // as null.
        return "${componentType}_${getTemplateVersion()}"
    }

    /**
     * cardType, type, prefetchPageLayout, supportSSR, shouldRefresh and originType are not
     * compared, so instances differing only in those are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false

        other as ComponentProtocol

        if (id != other.id) return false
        if (componentType != other.componentType) return false
        if (renderType != other.renderType) return false
        if (templateUrl != other.templateUrl) return false
        if (version != other.version) return false
        if (dataBinding != other.dataBinding) return false
        if (styleBinding != other.styleBinding) return false
        if (extraInfo?.toJSONString() != other.extraInfo?.toJSONString()) return false
        if (spmc != other.spmc) return false
        // In effect this requires children == other.children whenever either side is non-null, and
        // list equality then applies each child's equals recursively.
        if (children != null || other.children != null) {
            if ((children != null && children != other.children) || (other.children != null && children != other.children)) return false
        }
        if (arrangement != other.arrangement) return false

        return true
    }

    /**
     * Folds the fields compared in equals with the multiply-by-31 pattern, each null contributing
     * 0.
     */
    override fun hashCode(): Int {
        var result = id?.hashCode() ?: 0
        result = 31 * result + (componentType?.hashCode() ?: 0)
        result = 31 * result + (renderType?.hashCode() ?: 0)
        result = 31 * result + (templateUrl?.hashCode() ?: 0)
        result = 31 * result + (version?.hashCode() ?: 0)
        result = 31 * result + (dataBinding?.hashCode() ?: 0)
        result = 31 * result + (styleBinding?.hashCode() ?: 0)
        result = 31 * result + (extraInfo?.hashCode() ?: 0)
        result = 31 * result + (spmc?.hashCode() ?: 0)
        result = 31 * result + (children?.hashCode() ?: 0)
        result = 31 * result + (arrangement?.hashCode() ?: 0)
        return result
    }
}
