/*
 * Holds the API name, version and flags for the invitation quota call, plus a userId parameter
 * that defaults to empty.
 */
package com.alibaba.lite.next.respository

import mtopsdk.mtop.domain.IMTOPDataObject

class InvitationQuotaRequest : IMTOPDataObject {
    val API_NAME = "mtop.1688.next.invitation.quota"
    val NEED_ECODE = false
    val NEED_SESSION = false
    val VERSION = "1.0"

    var userId: String? = ""
}
