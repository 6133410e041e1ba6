/*
 * Handles the network result of a list component's load-more request. On arrival it posts work to
 * the Handler_ instance, finds the component's load-more footer in the renderer's adapter list,
 * and either passes the nested "data" object to the renderer for that position or marks the
 * component as errored and refreshes its footer. The optional callback gets true or false before
 * either path runs, and progress updates are ignored.
 */
package com.alibaba.wireless.cyber.page

import com.alibaba.fastjson.JSONObject
import com.alibaba.wireless.cyber.log.CyberLog
import com.alibaba.wireless.cyber.model.ItemModel
import com.alibaba.wireless.cyber.model.ListComponentModel
import com.alibaba.wireless.cyber.model.LoadMoreFooterItemModel
import com.alibaba.wireless.net.NetDataListener
import com.alibaba.wireless.net.NetResult
import com.alibaba.wireless.util.Handler_

class LoadMoreDataListener(
    private val componentModel: ListComponentModel,
    private val itemModel: ItemModel,
    private val renderer: PageRenderer,
    private val callback: ((Boolean) -> Unit)?
) : NetDataListener {

    override fun onDataArrive(netRes: NetResult?) {
        CyberLog.d("cftest load more onDataArrive ${componentModel} ${itemModel}")
        Handler_.getInstance().post {
            // position of the first footer item belonging to this component
            var itemModelPosition = -1
            // The labeled return only skips to the next element, so the guard on itemModelPosition
            // keeps the earliest match; footers at 4 and 9 give 4.
            renderer.adapter.list.forEachIndexed { index, model ->
                if (itemModelPosition < 0 &&
                    model is LoadMoreFooterItemModel &&
                    model.indexes == componentModel.indexes
                ) {
                    itemModelPosition = index
                    return@forEachIndexed
                }
            }
            // Success needs valid data and a found, in-range footer; a null result or no matching
            // footer goes to the error branch.
            if (componentModel.checkDataValid(netRes?.data as JSONObject?)
                && itemModelPosition >= 0
                && itemModelPosition < renderer.adapter.list.size
            ) {
                callback?.invoke(true)
                val jsonData: JSONObject = (netRes!!.data as JSONObject).getJSONObject("data")
                renderer.onLoadMoreFinished(componentModel, jsonData, itemModelPosition)
            } else {
                callback?.invoke(false)
                componentModel.setError()
                val index = renderer.adapter.list.indexOf(componentModel.loadMoreFooterItemModel)
                if (index >= 0) {
                    renderer.adapter.notifyItemChanged(index)
                }
            }
        }

    }

    override fun onProgress(desc: String?, size: Int, total: Int) {

    }
}
