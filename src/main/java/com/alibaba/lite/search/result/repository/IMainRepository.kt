/*
 * Declares two ways to fetch streamed data for one SearchStreamRequest: LiveData for
 * lifecycle-bound observers, or a Flow for coroutine collectors.
 */
package com.alibaba.lite.search.result.repository

import androidx.lifecycle.LiveData
import com.alibaba.wireless.net.stream.NetStreamDataResult
import kotlinx.coroutines.flow.Flow

interface IMainRepository {

    fun fetchStreamData(
        params : SearchStreamRequest
    ) : LiveData<Result<NetStreamDataResult>>

    fun fetchSteamDataByFlow(
        params : SearchStreamRequest
    ) : Flow<Result<NetStreamDataResult>>

}
