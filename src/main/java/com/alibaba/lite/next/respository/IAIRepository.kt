/*
 * Declares the AI data source: two calls return a Flow of NResult JSON objects that callers
 * collect over time, while the channel recommendation call suspends and yields a single NResult.
 */
package com.alibaba.lite.next.respository

import com.alibaba.fastjson.JSONObject
import com.alibaba.lite.next.respository.param.AllChannelRecParams
import com.alibaba.lite.next.respository.param.DeepResearchOfficeFlowParams
import com.alibaba.lite.next.respository.param.NextHomeAIParams

import kotlinx.coroutines.flow.Flow

interface IAIRepository {
    fun fetchStreamFlowData(params: NextHomeAIParams): Flow<NResult<JSONObject>>

    fun fetchDeepResearchFlowData(params: DeepResearchOfficeFlowParams): Flow<NResult<JSONObject>>

    suspend fun fetchAllChannelRecData(params: AllChannelRecParams): NResult<JSONObject>

}
