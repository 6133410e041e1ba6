/*
 * Lets a cyber page's renderer notify its screen of the first load, views created and added, page
 * protocols or their failure, extra-page loads, component data and load results, and screen
 * changes. Six methods share names and parameters with ILoadStrategyCallback's.
 */
package com.alibaba.wireless.cyber.page

import android.content.res.Configuration
import android.view.View
import com.alibaba.fastjson.JSONObject
import com.alibaba.wireless.cyber.model.ComponentModel
import com.alibaba.wireless.cyber.model.PageProtocol
import com.alibaba.wireless.cyber.model.ParamsModel

/**
 * What a cyber page's renderer tells the screen that shows it, from its first load to each
 * component's data.
 */
interface IPageRenderLifecycleCallback {

    fun firstLoad()

    /**
     * Only rootView may be null here and in onViewCreated; container is non-null by its type.
     */
    fun onViewAdded(rootView: View?, container: View)

    fun onViewCreated(rootView: View?, container: View)

    fun onPageProtocolReceived(pageProtocol: PageProtocol)

    fun onExtraPageProtocolReceived(pageProtocol: PageProtocol)

    /**
     * Carries the same isStreamRequest flag that ILoadStrategyCallback.onRequestError reports.
     */
    fun onPageProtocolReceivedFail(isStreamRequest: Boolean)

    fun onLoadExtraPage(paramsModel: ParamsModel)

    fun onRefreshComponentData(componentModel: ComponentModel?)

    fun afterRefreshComponentData(componentModel: ComponentModel?)

    fun onDataUpdateFinished(componentModel: ComponentModel?)

    fun onComponentLoadSuccess(componentModel: ComponentModel?, data: JSONObject?)

    fun onComponentLoadFail(componentModel: ComponentModel?)

    fun onScreenChanged(screenType: Int, configuration: Configuration?)
}
