/*
 * Turns a protocol structure node into the flat cell list shown by a CyberList, and keeps those
 * cells in step with later data changes. parse walks the node's children in order. It passes
 * nested structure nodes through as ids, hands pop components to renderPopComponent, expands each
 * component whose template renderType is "list" into one cell per valid entry of data.items, and
 * adds other available components as clones. The updateData, insert and remove overrides handle
 * only list components and defer to AbstractListRenderer otherwise. For list components they
 * change adapter rows at getComponentPosition plus an item offset, then write the change into the
 * protocol so its item counts match the rows.
 */
package com.alibaba.wireless.cyber.v2.container

import android.content.Context
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.alibaba.wireless.cyber.v2.common.CyberLog
import com.alibaba.wireless.cyber.v2.context.CyberContext
import com.alibaba.wireless.cyber.v2.model.Component
import com.alibaba.wireless.cyber.v2.model.Protocol
import com.alibaba.wireless.cyber.v2.view.CyberList
import com.alibaba.wireless.cyber.v2.view.CyberView
import com.alibaba.wireless.cyber.v2.view.ListAdapter
import com.taobao.uikit.feature.view.TRecyclerView

class ListRenderer: AbstractListRenderer<CyberList>() {

    /**
     * Returns a mixed list: String ids for child structure nodes and Component objects for ready
     * cells. The elapsed time goes to finishParse in milliseconds (nanoTime / 1e6f, so 2,500,000
     * ns becomes 2.5), and success is reported even if nothing was added.
     */
    override fun parse(id: String, context: Context, cyberContext: CyberContext, protocol: Protocol?): ArrayList<Any> {
        cyberContext.lifecycle.pipelineLifecycle.startParse(id)
        val startTime = System.nanoTime()
        // With no protocol, or a node without children, the result is empty but finishParse is
        // still reported.
        val children = protocol?.getStructureNode(id)?.children
        val components = ArrayList<Any>()
        children?.forEach { componentId ->
            val structureNode = protocol?.getStructureNode(componentId)
            // A child id that resolves to a structure node is kept as an id even if a component
            // with the same id also exists.
            if (structureNode != null) {
                components.add(componentId)
            } else if (protocol?.getComponent(componentId) != null) {
                val component = protocol.getComponent(componentId)
                component?.let {
                    // Sets the component id from the map key so later lookups by componentName
                    // find this component.
                    component.componentId = componentId
                    // Pop components never become cells; return@let skips only this child, and the
                    // loop continues with the next one.
                    if (component.template.componentType == "rhb_pop") {
                        renderPopComponent(cyberContext, component)
                        return@let
                    }
                    if (isComponentAvailable(component)) {
                        val templateVo = component.template
                        if (templateVo.renderType == "list") {
                            // each entry of a list component becomes its own cell
                            if (component.data?.get("items") is JSONArray) {
                                val items = component.data?.getJSONArray("items")
                                items?.let {
                                    // Rejected entries are collected and removed after the loop,
                                    // because removing them inside forEach would break the
                                    // iteration.
                                    val invalidJSONObjectList = ArrayList<Any>()
                                    items.forEach { item ->
                                        if (item is JSONObject) {
                                            try {
                                                val itemComponent = item.toJavaObject(Component::class.java)
                                                if (itemComponent.isAvailable) {
                                                    components.add(itemComponent)
                                                } else {
                                                    invalidJSONObjectList.add(item)
                                                }
                                            } catch (e: Exception) {
                                                invalidJSONObjectList.add(item)
                                                e.printStackTrace()
                                                CyberLog.e("parse list component error: ${e.message}")
                                            }
                                        }
                                    }
                                    // items is the array held in component.data, so this prunes
                                    // the protocol's own data. Later item offsets then count only
                                    // the entries that became cells.
                                    items.removeAll(invalidJSONObjectList)
                                }
                            }
                        } else {
                            // Adds a clone rather than the protocol's own instance.
                            components.add(component.clone())
                        }
                    }
                }
            }
        }
        cyberContext.lifecycle.pipelineLifecycle.finishParse(id, (System.nanoTime() - startTime) / 1e6f, true)
        return components
    }

    /**
     * Replaces a whole component. An unavailable component fails at once with 0 ms and no matching
     * startUpdateData.
     */
    override fun updateData(id: String, context: Context, cyberContext: CyberContext, componentName: String, newComponent: Component) {
        if (!newComponent.isAvailable) {
            cyberContext.lifecycle.pipelineLifecycle.finishUpdateData(id, componentName, 0f, false)
            return
        }
        val templateVo = newComponent.template

        if (templateVo?.renderType == "list") {
            cyberContext.lifecycle.pipelineLifecycle.startUpdateData(id, componentName)
            val startTime = System.nanoTime()
            try {
                // The !! throws when data or items is missing. The catch below then reports
                // failure, and the protocol entry is not replaced.
                newComponent.data?.getJSONArray("items")!!.let { newJSONArray ->
                    val newItemsList = ArrayList<Component>(newJSONArray.size)
                    newJSONArray.forEach { item ->
                        if (item is JSONObject) {
                            try {
                                val itemComponent = item.toJavaObject(Component::class.java)
                                if (itemComponent.isAvailable) {
                                    newItemsList.add(itemComponent)
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                                CyberLog.e("parse list component error: ${e.message}")
                            }
                        }
                    }
                    val oldItemsJSONArray = cyberContext.protocol?.getComponent(componentName)?.data?.getJSONArray("items")
                    val oldItemsCount = oldItemsJSONArray?.size ?: 0
                    // This is the adapter index of the component's first item cell. For example,
                    // with two cells before it and 3 old items, rows 2..4 are removed and the new
                    // items are inserted from row 2.
                    val componentPosition = getComponentPosition(cyberContext, id, componentName)
                    val listView = findView(id, cyberContext)
                    // If the old component had no items array, the adapter is left alone, but the
                    // new component is still stored.
                    if (oldItemsJSONArray != null) {
                        // A header-wrapping adapter holds the ListAdapter inside it. Both branches
                        // pass the header count so ListAdapter can offset its rows past the
                        // headers.
                        listView?.adapter?.let { adapter ->
                            if (adapter is TRecyclerView.HeaderViewAdapter && adapter.wrappedAdapter is ListAdapter) {
                                if (oldItemsCount > 0) {
                                    (adapter.wrappedAdapter as ListAdapter).removeData(componentPosition, oldItemsCount, listView.getHeaderViewsCount())
                                }
                                (adapter.wrappedAdapter as ListAdapter).addData(newItemsList, componentPosition, listView.getHeaderViewsCount())
                            } else if (adapter is ListAdapter) {
                                if (oldItemsCount > 0) {
                                    adapter.removeData(componentPosition, oldItemsCount, listView.getHeaderViewsCount())
                                }
                                adapter.addData(newItemsList, componentPosition, listView.getHeaderViewsCount())
                            }
                        }
                    }
                }
                // The protocol entry is replaced only after the rows changed, and is skipped if
                // anything above threw.
                cyberContext.protocol?.component?.put(componentName, newComponent)
                cyberContext.lifecycle.pipelineLifecycle.finishUpdateData(id, componentName, (System.nanoTime() - startTime) / 1e6f, true)
            } catch (e: Exception) {
                e.printStackTrace()
                cyberContext.lifecycle.pipelineLifecycle.finishUpdateData(id, componentName, (System.nanoTime() - startTime) / 1e6f, false)
            }
        } else {
            // Non-list components use the base renderer's update.
            super.updateData(id, context, cyberContext, componentName, newComponent)
        }
    }

    /**
     * Keeps the existing component and swaps only its data. An unknown componentName fails at once
     * with 0 ms.
     */
    override fun updateData(id: String, context: Context, cyberContext: CyberContext, componentName: String, newData: JSONObject) {
        val protocolComponent = cyberContext.protocol?.getComponent(componentName)
        if (protocolComponent == null) {
            cyberContext.lifecycle.pipelineLifecycle.finishUpdateData(id, componentName, 0f, false)
            return
        }
        val templateVo = protocolComponent.template
        if (templateVo?.renderType == "list") {
            cyberContext.lifecycle.pipelineLifecycle.startUpdateData(id, componentName)
            val startTime = System.nanoTime()
            try {
                // Missing items throws here and is reported as a failure, with the old data kept.
                val newJSONArray = newData.getJSONArray("items")!!
                val newItemsList = ArrayList<Component>(newJSONArray.size)
                val invalidJSONObjectList = ArrayList<Any>()
                newJSONArray.forEach { item ->
                    if (item is JSONObject) {
                        try {
                            val itemComponent = item.toJavaObject(Component::class.java)
                            if (itemComponent.isAvailable) {
                                newItemsList.add(itemComponent)
                            } else {
                                invalidJSONObjectList.add(item)
                            }
                        } catch (e: Exception) {
                            invalidJSONObjectList.add(item)
                            e.printStackTrace()
                            CyberLog.e("parse list component error: ${e.message}")
                        }
                    }
                }
                newJSONArray.removeAll(invalidJSONObjectList)
                val oldItemsCount = cyberContext.protocol?.getComponent(componentName)?.data?.getJSONArray("items")?.size ?: 0
                val componentPosition = getComponentPosition(cyberContext, id, componentName)
                val listView = findView(id, cyberContext)
                listView?.adapter?.let { adapter ->
                    if (adapter is TRecyclerView.HeaderViewAdapter && adapter.wrappedAdapter is ListAdapter) {
                        if (oldItemsCount > 0) {
                            (adapter.wrappedAdapter as ListAdapter).removeData(componentPosition, oldItemsCount, listView.getHeaderViewsCount())
                        }
                        (adapter.wrappedAdapter as ListAdapter).addData(newItemsList, componentPosition, listView.getHeaderViewsCount())
                    } else if (adapter is ListAdapter) {
                        if (oldItemsCount > 0) {
                            adapter.removeData(componentPosition, oldItemsCount, listView.getHeaderViewsCount())
                        }
                        adapter.addData(newItemsList, componentPosition, listView.getHeaderViewsCount())
                    }
                }
                // The data is assigned to the same component object, so other holders of
                // protocolComponent see the new data.
                protocolComponent.data = newData
                cyberContext.lifecycle.pipelineLifecycle.finishUpdateData(id, componentName, (System.nanoTime() - startTime) / 1e6f, true)
            } catch (e: Exception) {
                e.printStackTrace()
                cyberContext.lifecycle.pipelineLifecycle.finishUpdateData(id, componentName, (System.nanoTime() - startTime) / 1e6f, false)
            }
        } else {
            super.updateData(id, context, cyberContext, componentName, newData)
        }
    }

    /**
     * position is an index within the component's items, not an adapter row; -1 means append.
     */
    override fun insert(id: String, context: Context, cyberContext: CyberContext, componentName: String, position: Int, insertComponentJSONArray: JSONArray) {
        val protocolComponent = cyberContext.protocol?.getComponent(componentName)
        val componentRenderType = protocolComponent?.template?.renderType             // 插入列表
        if (componentRenderType == "list") {
            cyberContext.lifecycle.pipelineLifecycle.startInsert(id, componentName, position, insertComponentJSONArray.size)
            val startTime = System.nanoTime()
            // Gives a component without data an empty items array so inserts work. The !! cannot
            // fail here, since the renderType check already needed a non-null component.
            initData(protocolComponent!!)
            if (protocolComponent.data?.get("items") is JSONArray) {
                // Shadows the parameter so the -1 case can be rewritten locally.
                var position = position
                if (position == -1) {
                    // For example, with 4 existing items, -1 becomes 4, which appends after the
                    // last item.
                    position = protocolComponent.data?.getJSONArray("items")?.size!!
                }
                val insertComponentList = ArrayList<Component>(insertComponentJSONArray.size)
                val invalidJSONObjectList = ArrayList<Any>()
                insertComponentJSONArray.forEach { item ->
                    if (item is JSONObject) {
                        try {
                            val itemComponent = item.toJavaObject(Component::class.java)
                            if (itemComponent.isAvailable) {
                                insertComponentList.add(itemComponent)
                            } else {
                                invalidJSONObjectList.add(item)
                            }
                        } catch (e: Exception) {
                            invalidJSONObjectList.add(item)
                            e.printStackTrace()
                            CyberLog.e("parse list component error: ${e.message}")
                        }
                    }
                }
                // Prunes rejected entries so the JSON merged below matches the rows that were
                // added.
                insertComponentJSONArray.removeAll(invalidJSONObjectList)
                val componentPosition = getComponentPosition(cyberContext, id, componentName)   // 这个组件所cell的位置
                // The adapter row is the component's first cell plus the item offset; a component
                // at cell 3 inserting at item 2 targets row 5. addData returns whether rows were
                // added.
                if (addData(id, cyberContext, insertComponentList, componentPosition + position)) {        // 插入列表数据
                    // 更新 data
                    if (position <= protocolComponent.data?.getJSONArray("items")?.size!!) {
                        protocolComponent.data?.getJSONArray("items")?.addAll(position, insertComponentJSONArray)     // 成功才更新 data
                    }
                    cyberContext.lifecycle.pipelineLifecycle.finishInsert(id, componentName, (System.nanoTime() - startTime) / 1e6f, true)
                    return
                }
            }
            // Reached when items is not a JSONArray or addData reports failure.
            cyberContext.lifecycle.pipelineLifecycle.finishInsert(id, componentName, (System.nanoTime() - startTime) / 1e6f, false)
        } else {
            super.insert(id, context, cyberContext, componentName, position, insertComponentJSONArray)
        }
    }

    /**
     * Removes item rows of a list component; other render types are not handled in this override,
     * and no lifecycle events are sent.
     */
    override fun remove(id: String, context: Context, cyberContext: CyberContext, componentName: String, position: Int, removeCount: Int) {
        val protocolComponent = cyberContext.protocol?.getComponent(componentName)
        val componentRenderType = protocolComponent?.template?.renderType
        if (componentRenderType == "list") {
            if (protocolComponent!!.data?.getJSONArray("items") != null) {
                // Rows are removed first, and the items data is changed only when the adapter
                // removal succeeded.
                if (super.removeData(id, cyberContext, getComponentPosition(cyberContext, id, componentName) + position, removeCount)) {
                    val array = protocolComponent.data?.getJSONArray("items")!!
                    // 更新 data
                    if (position in 0 until array.size && position + removeCount <= array.size) {
                        // Runs from the highest index down, so each removal leaves the lower
                        // indices still to be removed unshifted.
                        for (i in position + removeCount - 1 downTo position) {
                            array.removeAt(i)
                        }
                    }
                }
            }
        }
    }

    override fun createView(id: String, context: Context, cyberContext: CyberContext): CyberList {
        val listView = CyberList(id, context, cyberContext)
        // Creates the list with refresh and load-more both disabled.
        listView.initRefreshAndLoadMore(false, false)
        return listView
    }

    protected override fun findView(id: String, cyberContext: CyberContext): CyberList? {
        val rootView = cyberContext.cyberRoot
        // Returns null when the root is not a CyberView or the node is not a CyberList. Callers
        // then skip the adapter work.
        return (if (rootView is CyberView) rootView else null)?.findNodeById(id) as? CyberList
    }

    /**
     * Acts only when data is null. Existing data without items is left as is, so insert's
     * JSONArray check then fails.
     */
    private fun initData(component: Component) {
        if (component.data == null) {
            val jsonData = JSONObject()
            jsonData.put("items", JSONArray())
            component.data = jsonData
        }
    }
}
