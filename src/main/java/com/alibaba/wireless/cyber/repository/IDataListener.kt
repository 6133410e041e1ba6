package com.alibaba.wireless.cyber.repository

import com.alibaba.fastjson.JSONObject
import com.alibaba.wireless.cyber.model.PageProtocol

/**
 * Receives a streamed page: its protocol, then each server-rendered component's data or failure,
 * then the end of the stream (or its failure) with the number of parts received.
 */
interface IDataListener {

    fun onPageProtocolSucceed(pageProtocol: PageProtocol)

    fun onComponentDataSucceed(componentName: String, data: JSONObject)

    fun onComponentDataFailed(componentName: String)

    fun onStreamRequestFailed(receivedDataCounts: Int?, msg: String?)

    fun onStreamRequestFinished(receivedDataCounts: Int?)
}
