/*
 * Holds a data-binding request whose map entries become the query parameters, while its properties
 * carry the API name, version, method, gray flag and ecode/session flags. The JvmName annotations
 * fix Java-style accessor names such as getIsGray and isNEED_ECODE.
 */
package com.alibaba.wireless.cyber.v2.request

import com.alibaba.wireless.net.support.etag.AliEtagRequest
import mtopsdk.mtop.domain.IMTOPDataObject

class DataBindingRequest : HashMap<String, String>(), IMTOPDataObject, AliEtagRequest {

    var param: String? = null //查询条件
    /**
     * getDataBindingRequest overwrites these from the binding's apiName and apiVersion, which may
     * leave them null when those keys are missing.
     */
    var API_NAME: String? = "" //api名称 和 DataBinding中的apiName一致
    var VERSION: String? = "" //版本号 和 DataBinding中的apiVersion一致
    @get:JvmName("getIsGray")
    @set:JvmName("setIsGray")
    var isGray: Boolean = false
    var methodType: String? = "get"//请求方式 和 DataBinding中的methodType一致
    @get:JvmName("isNEED_ECODE")
    var NEED_ECODE: Boolean = false
    @get:JvmName("isNEED_SESSION")
    var NEED_SESSION: Boolean = false

    /**
     * Stores the ETag passed to setAliETag until getAliETag reads it.
     */
    private var aliETag: String? = null

    override fun setAliETag(aliETag: String?) {
        this.aliETag = aliETag
    }

    fun getAliETag(): String? {
        return aliETag
    }
}
