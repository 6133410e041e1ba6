/*
 * Defines the contract for a loader that fetches component data through the gateway repository.
 * load covers the initial fetch and reports through an optional callback. refresh re-fetches a
 * single component chosen by id.
 */
package com.alibaba.wireless.cyber.v2.dataloader

import android.content.Context
import com.alibaba.wireless.cyber.v2.context.CyberContext
import com.alibaba.wireless.cyber.v2.request.CyberGatewayRepository
import java.util.HashMap

abstract class DataLoader {

    abstract fun load(
        context: Context,
        cyberContext: CyberContext,
        repository: CyberGatewayRepository,
        params: HashMap<String, String>,
        callback: ((LoadResult) -> Unit)? = null
    )

    abstract fun refresh(
        context: Context,
        cyberContext: CyberContext,
        repository: CyberGatewayRepository,
        params: HashMap<String, String>,
        componentId: String,
    )
}
