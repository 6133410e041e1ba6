/*
 * Parameter object for an MTOP call. API name and version start empty for the caller to set, and
 * the class is also a String-to-String map that can carry extra entries.
 */
package com.alibaba.wireless.cyber.request

import com.alibaba.wireless.net.support.etag.AliEtagRequest

import mtopsdk.mtop.domain.IMTOPDataObject

class ComponentDataRequest:HashMap<String,String>(), IMTOPDataObject, AliEtagRequest {
    var API_NAME:String? =""
    var VERSION:String? =""
    /**
     * Keeps the Java getter named isNEED_ECODE, where Kotlin would otherwise emit getNEED_ECODE.
     */
    @get:JvmName("isNEED_ECODE")
    var NEED_ECODE:Boolean =false
    @get:JvmName("isNEED_SESSION")
    var NEED_SESSION:Boolean =false
    var methodType:String? = "get"
    var param:String? = null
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
