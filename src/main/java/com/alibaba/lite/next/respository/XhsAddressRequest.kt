/*
 * Describes an MTOP call to the xhs address API at version 1.0.
 */
package com.alibaba.lite.next.respository

import mtopsdk.mtop.domain.IMTOPDataObject

class XhsAddressRequest : IMTOPDataObject {
    val API_NAME: String = "mtop.1688.next.xhs.address.get"
    val VERSION: String = "1.0"
    /**
     * Private setters keep these flags false from outside the class.
     */
    var NEED_ECODE: Boolean = false
        private set
    var NEED_SESSION: Boolean = false
        private set

    var upper: String = "1"
}
