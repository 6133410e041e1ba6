/*
 * Mutable request holder of nine nullable strings, all defaulting to null, so callers set only the
 * fields a request needs.
 */
package com.alibaba.lite.next.respository.param

data class CloudDesktopUploadParamsData(
    var taskId:String? = null,
    var smsCode:String? = null,
    var loginPlatform:String? = null,
    var loginMethod:String? = null,
    var loginAction:String? = null,
    var subEvent:String? = null,
    var phone:String? = null,
    var account:String? = null,
    var password:String? = null,

)
