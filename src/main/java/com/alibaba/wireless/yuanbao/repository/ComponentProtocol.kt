/*
 * Serializable description of one page component, possibly nested through children, with its
 * template location, version, render type and JSON bindings. getTemplateVersion picks the
 * effective version, and toString builds a key from it. equals and hashCode use one subset of
 * fields, while areContentsTheSame checks a different subset that includes type and
 * prefetchPageLayout but leaves out styleBinding and children.
 */
package com.alibaba.wireless.yuanbao.repository

import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
import java.io.Serializable

/**
 * Component protocol
 */
data class ComponentProtocol(
    // Card type
    var cardType: Int = 0,
    var id: String? = null,
    // component type
    var type: String? = null,
    // componentType
    var componentType: String?,
    // template url
    var templateUrl: String? = null,
    // Version
    var version: String? = null,
    // render type
    var renderType: String?,
    // data binding
    var dataBinding: JSONObject? = null,
    var extraInfo: JSONObject? = null,
    // Spm Code
    var spmc: String? = null,
    // Layout protocol
    var arrangement: String?,
    var prefetchPageLayout: String? = null,
    // Child components, there may be multi-level components
    var children: List<ComponentProtocol>? = null,
    // Whether to support server side rendering
    var supportSSR: Boolean = false,
    // style binding
    var styleBinding: JSONObject? = null,
    // Whether to refresh
    var shouldRefresh: Boolean = false,
    // Original type
    var originType: String? = ""
) : Serializable {

    /**
     * Prefers a non-empty dinamicTemplateVersion from extraInfo. A missing, null or empty value
     * falls back to version, so extraInfo {dinamicTemplateVersion: ""} with version "2" yields
     * "2".
     */
    fun getTemplateVersion(): String?
    {
        return extraInfo?.getString("dinamicTemplateVersion")?.takeIf { !TextUtils.isEmpty(it) } ?: version
    }

    /**
     * extraInfo is compared by its serialized JSON text. cardType, styleBinding, children,
     * supportSSR, shouldRefresh and originType are not compared.
     */
    fun areContentsTheSame(other: ComponentProtocol): Boolean {
        return other.id == this.id && other.type == this.type
                && other.componentType == this.componentType
                && other.templateUrl == this.templateUrl && other.version == this.version
                && other.renderType == this.renderType
                && other.dataBinding == this.dataBinding && other.extraInfo?.toJSONString() == this.extraInfo?.toJSONString()
                && other.spmc == this.spmc && other.arrangement == this.arrangement
                && other.prefetchPageLayout == this.prefetchPageLayout
    }

    /**
     * False when extraInfo is null or the key is absent.
     */
    fun isLoadCacheFirst(): Boolean = extraInfo?.getString("dataLoadStrategy") == "loadDataWithCache"

    /**
     * For example, componentType "banner" with template version "3" gives "banner_3", and a null
     * part prints as "null".
     */
    override fun toString() = "${componentType}_${getTemplateVersion()}"

    override fun equals(other: Any?): Boolean {

        if (this === other)
            return true

        // Children match when both lists are null, or when this list is non-null and equal element
        // by element, which recurses into each child's equals. type, cardType and the flags are
        // not compared.
        if (other == null || javaClass != other.javaClass || other !is ComponentProtocol) return false

        return id == other.id && componentType == other.componentType && renderType == other.renderType && templateUrl == other.templateUrl
                && version == other.version && dataBinding == other.dataBinding && styleBinding == other.styleBinding && extraInfo?.toJSONString() == other.extraInfo?.toJSONString()
                && spmc == other.spmc && (children == null && other.children == null || children != null && children == other.children) && arrangement == other.arrangement
    }

    /**
     * Mixes the fields that equals compares, with each null contributing 0 and the usual
     * multiplier of 31. extraInfo enters through its own hashCode.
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
