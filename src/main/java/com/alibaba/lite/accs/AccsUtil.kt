/*
 * Sends a JSON envelope to the server over ACCS, holding the action, the current userId, the
 * utdid, a millisecond timestamp and the params. It then logs the envelope to SLS and, in debug
 * builds, posts it to the mock mtop API.
 */
package com.alibaba.lite.accs

import com.alibaba.lite.base.sls.SLSLog
import com.alibaba.lite.util.AppLiteUtil
import com.alibaba.lite.windvane.util.LiteJSONHelper
import com.alibaba.wireless.core.util.Global
import com.alibaba.wireless.user.LoginStorage
import com.alibaba.wireless.util.AppUtil
import com.taobao.accs.ACCSClient
import com.taobao.accs.ACCSManager
import com.taobao.accs.AccsException
import com.taobao.tao.remotebusiness.MtopBusiness
import mtopsdk.mtop.domain.MethodEnum
import mtopsdk.mtop.intf.Mtop

object AccsUtil {

    /**
     * 发送 accs 数据
     */
    @Throws(AccsException::class)
    fun sendAccsData(action: String, params: Map<String, String>) {
        // If the map cannot be serialized, the method returns without sending or logging anything.
        val jsonStr = LiteJSONHelper.jsonStrFromMap(
            mutableMapOf<String, Any?>(
                "action" to action,
                "userId" to LoginStorage.getInstance().userId,
                "utdid" to AppLiteUtil.getUtdid(),
                "timestamp" to System.currentTimeMillis().toString(),
                "params" to params,
            )
        ) ?: return
        // Any exception thrown while sending propagates to the caller and skips the logging and
        // mock post below.
        ACCSClient.getAccsClient().sendData(ACCSManager.AccsRequest(LoginStorage.getInstance().userId, "1688next", jsonStr.toByteArray(), null))

        SLSLog.log("accs", mutableMapOf("content" to jsonStr.toString(),"msgType" to "send"))

        // 仅用于调试，生产环境不会走此逻辑
        if (Global.isDebug()) {
            MtopBusiness.build(Mtop.instance("INNER", AppUtil.getApplication()), DesktopMockRequest().apply {
                this.params = jsonStr.toString()
            }).reqMethod(MethodEnum.POST).startRequest()
        }
    }

}
