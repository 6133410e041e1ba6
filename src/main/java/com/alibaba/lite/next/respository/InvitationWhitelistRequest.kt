/*
 * Carries only the API name, version and flags for the invitation whitelist call, with no request
 * parameters.
 */
package com.alibaba.lite.next.respository

import mtopsdk.mtop.domain.IMTOPDataObject

class InvitationWhitelistRequest : IMTOPDataObject {
    val API_NAME = "mtop.1688.next.invitation.whitelist.get"
    val NEED_ECODE = false
    val NEED_SESSION = false
    val VERSION = "1.0"
}
