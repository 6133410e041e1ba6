/*
 * Parameter object for the layout-protocol MTOP call. API name and version are preset, and
 * sceneName and param stay null until the caller fills them.
 */
package com.alibaba.wireless.cyber.request

import com.alibaba.wireless.net.support.etag.AliEtagRequest

import mtopsdk.mtop.domain.IMTOPDataObject

class PageProtocolRequest:IMTOPDataObject, AliEtagRequest {

    var API_NAME:String = "mtop.alibaba.cybert.getLayoutProtocols"
    var VERSION:String = "2.0"
    @get:JvmName("isNEED_ECODE")
    var NEED_ECODE:Boolean =false
    @get:JvmName("isNEED_SESSION")
    var NEED_SESSION:Boolean =false
    var sceneName:String? = null
    var param:String? = null
    private var aliETag:String? = null
    /**
     * Both accessors become getIsGray and setIsGray, instead of Kotlin's default isGray and
     * setGray.
     */
    @get:JvmName("getIsGray")
    @set:JvmName("setIsGray")
    var isGray:Boolean = false

    fun getAliETag(): String? {
        return aliETag
    }

    override fun setAliETag(aliETag: String?) {
        this.aliETag = aliETag
    }

}
