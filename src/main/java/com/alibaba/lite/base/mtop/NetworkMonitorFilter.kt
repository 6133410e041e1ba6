/*
 * Records each finished mtop call as an SLS event. doAfter copies the API name, a "1"/"0"
 * business-success flag, the return code and message, the trace id, the request data, the response
 * JSON and the total time into a string map. It hands that map to SLSLog under the bizCode "mtop".
 */
package com.alibaba.lite.base.mtop

import com.alibaba.lite.base.sls.SLSLog
import mtopsdk.framework.domain.MtopContext
import mtopsdk.framework.filter.IAfterFilter

class NetworkMonitorFilter : IAfterFilter {
    val TAG = "mtop.NetworkMonitorFilter"
    override fun doAfter(mtopContext: MtopContext?): String {
        if (mtopContext == null) {
            return "CONTINUE"
        }
        // An exception while reading the request, response or stats drops only this event, and
        // "CONTINUE" is still returned.
        try {
            val map = mutableMapOf<String, String?>()
            //请求的API
            map["apiName"] = mtopContext.mtopRequest.apiName
            //是否业务成功
            map["success"] = if (mtopContext.mtopResponse.isApiSuccess) "1" else "0"
            //错误码
            map["errCode"] = mtopContext.mtopResponse.retCode
            //错误信息
            map["errMsg"] = mtopContext.mtopResponse.retMsg
            //获取traceId
            map["traceId"] = mtopContext.mtopResponse.mtopStat.eagleEyeTraceId
            //请求参数
            map["reqParam"] = mtopContext.mtopRequest.data
            //返回数据
            map["response"] = mtopContext.mtopResponse.dataJsonObject.toString()
            //耗时
            map["costTime"] = mtopContext.mtopResponse.mtopStat.totalTime.toString()
            SLSLog.log("mtop", map)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return "CONTINUE"
    }

    override fun getName(): String {
        return TAG
    }
}
