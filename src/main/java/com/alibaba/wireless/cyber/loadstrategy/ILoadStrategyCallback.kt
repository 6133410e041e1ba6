/*
 * Receives a load strategy's progress: the main and extra page protocols, request errors, page
 * updates, list load-more state, and each component's data refresh and load outcome. Component
 * arguments are nullable, so an implementation must cope with a call that carries no model.
 */
package com.alibaba.wireless.cyber.loadstrategy

import com.alibaba.fastjson.JSONObject
import com.alibaba.wireless.cyber.model.ComponentModel
import com.alibaba.wireless.cyber.model.ListComponentModel
import com.alibaba.wireless.cyber.model.PageProtocol

/**
 * What a load strategy tells the page as it loads.
 */
interface ILoadStrategyCallback {

    fun onPageProtocolReceived(pageProtocol: PageProtocol)

    fun onExtraPageProtocolReceived(pageProtocol: PageProtocol)

    fun onRequestError(isStreamRequest: Boolean)

    fun onUpdatePage(isExtraProtocol: Boolean)

    /**
     * This is how, under ILoadStrategy's default onPageProtocolReceived, an item joins the page.
     */
    fun onRefreshComponentData(componentModel: ComponentModel?)

    fun updateLoadMoreState(listComponentModel: ListComponentModel?)

    fun onDataUpdateFinished(componentModel: ComponentModel?)

    fun onComponentLoadSuccess(componentModel: ComponentModel?, data: JSONObject?)

    fun onComponentLoadFail(componentModel: ComponentModel?)
}
