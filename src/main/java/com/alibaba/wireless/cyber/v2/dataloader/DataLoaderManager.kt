/*
 * Fans load and refresh calls out to a fixed list of loaders, in the order they were added. The
 * same callback is handed to every loader, so one load call can produce results from several
 * loaders.
 */
package com.alibaba.wireless.cyber.v2.dataloader

import android.content.Context
import com.alibaba.wireless.cyber.v2.context.CyberContext
import com.alibaba.wireless.cyber.v2.request.CyberGatewayRepository
import java.util.HashMap

class DataLoaderManager {

    private val dataLoaderList: MutableList<DataLoader> = mutableListOf<DataLoader>()

    init {
        // The component loader is added first, so its requests are issued before those of the list
        // loader.
        dataLoaderList.add(ComponentDataLoader())
        dataLoaderList.add(ListDataLoader())
    }

    fun load(
        context: Context,
        cyberContext: CyberContext,
        repository: CyberGatewayRepository,
        params: HashMap<String, String>,
        callback: ((LoadResult) -> Unit)? = null
    ) {
        dataLoaderList.forEach {
            it.load(context, cyberContext, repository, params, callback)
        }
    }

    fun refresh(
        context: Context,
        cyberContext: CyberContext,
        repository: CyberGatewayRepository,
        params: HashMap<String, String>,
        componentId: String,
    ) {
        // Every loader receives the refresh, and each decides whether the componentId concerns it.
        dataLoaderList.forEach {
            it.refresh(context, cyberContext, repository, params, componentId)
        }
    }
}
