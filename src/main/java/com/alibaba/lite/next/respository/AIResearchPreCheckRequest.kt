/*
 * Describes a call to the deep research task submission API, version 1.0. It carries a gray flag,
 * a query word and params as a string that defaults to an empty JSON object.
 */
package com.alibaba.lite.next.respository

import mtopsdk.mtop.domain.IMTOPDataObject

class AIResearchPreCheckRequest : IMTOPDataObject {
    val NEED_ECODE: Boolean = false
    val NEED_SESSION: Boolean = false
    var API_NAME: String = "mtop.1688.aiapp.deep.research.submit.task"
    var VERSION: String = "1.0"

    var isGray = "false"
    var queryWord = ""
    var params = "{}"

}
