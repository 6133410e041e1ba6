/*
 * Describes the mtop call for layout protocols: API name, version and the session and ecode flags
 * identify the call, sceneName and param carry its inputs, and an ETag arrives through the
 * AliEtagRequest setter.
 */
package com.alibaba.wireless.detail_ng.commonlightoff.dx

import com.alibaba.wireless.net.support.etag.AliEtagRequest
import mtopsdk.mtop.domain.IMTOPDataObject

class PageProtocolRequest: IMTOPDataObject, AliEtagRequest {
    var API_NAME = "mtop.alibaba.cybert.getLayoutProtocols"
    var VERSION: String = "2.0"
    /**
     * Renames the JVM getter to the boolean-style name isNEED_SESSION.
     */
    @get:JvmName("isNEED_SESSION")
    var NEED_SESSION = false
    @get:JvmName("isNEED_ECODE")
    var NEED_ECODE = false
    var sceneName: String? = null

    var param: String? = null


    private var aliETag: String? = null
    /**
     * Kept private behind explicit getIsGray and setIsGray accessors.
     */
    private var isGray: Boolean = false

    fun getAliETag(): String? {
        return aliETag
    }

    override fun setAliETag(aliETag: String?) {
        this.aliETag = aliETag
    }

    fun getIsGray(): Boolean {
        return isGray
    }

    fun setIsGray(isGray: Boolean) {
        this.isGray = isGray
    }

}
