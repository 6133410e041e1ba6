/*
 * Parameter object for the mtop.alibaba.cbu.app.workbench.ssrrender API. Apart from its preset
 * name and version, it carries the same fields as PageProtocolRequest.
 */
package com.alibaba.wireless.cyber.request

import com.alibaba.wireless.net.support.etag.AliEtagRequest

import mtopsdk.mtop.domain.IMTOPDataObject

class PageProtocolStreamRequest:IMTOPDataObject, AliEtagRequest {

    var API_NAME:String = "mtop.alibaba.cbu.app.workbench.ssrrender"
    var VERSION:String = "1.0"
    @get:JvmName("isNEED_ECODE")
    var NEED_ECODE:Boolean =false
    @get:JvmName("isNEED_SESSION")
    var NEED_SESSION:Boolean =false
    var sceneName:String? = null
    var param:String? = null
    /**
     * Null until setAliETag, the AliEtagRequest override, stores a value; getAliETag returns it as
     * stored.
     */
    private var aliETag:String? = null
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
