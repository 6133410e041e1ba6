/*
 * Builds and maintains a list container whose rows come from a protocol structure node. parse
 * turns the node's children into rows, build creates the list view with its adapter, and render
 * loads those rows into the adapter. The later edits (update, insert, remove, updateData) find the
 * live view through findView and change the adapter and the protocol's component map and children
 * list together, so the two stay in step. Each operation is wrapped in start and finish pipeline
 * lifecycle calls that report elapsed milliseconds and success. The adapter is either a
 * ListAdapter or one wrapped in a TRecyclerView.HeaderViewAdapter, and the wrapped case also
 * passes headerViewsCount to the adapter calls.
 */
package com.alibaba.wireless.cyber.v2.container

import android.content.Context
import android.view.View

import androidx.lifecycle.LifecycleOwner

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.alibaba.wireless.cyber.v2.cache.CyberRenderThreadPool
import com.alibaba.wireless.cyber.v2.common.ViewResult
import com.alibaba.wireless.cyber.v2.common.ViewResultState
import com.alibaba.wireless.cyber.v2.context.CyberContext
import com.alibaba.wireless.cyber.v2.model.Component
import com.alibaba.wireless.cyber.v2.model.Protocol
import com.alibaba.wireless.cyber.v2.view.ContextLifecycleObserver
import com.alibaba.wireless.cyber.v2.view.CyberList
import com.alibaba.wireless.cyber.v2.view.ListAdapter
import com.taobao.uikit.feature.view.TRecyclerView

/**
 * 期望一个组件的渲染结果是一个多子级组件的容器布局，即：
 * 1、容器下面包含多个同级的子容器或者组件
 * 2、容器下面的子容器级别是一致的
 *
 */
abstract class AbstractListRenderer<LIST : CyberList> : AbstractContainerRenderer<LIST, ArrayList<Any>>() {
    /**
     * Walks the children of the structure node named by id and returns a mixed list. A child that
     * is itself a structure node is added as its id string, and a child that is an available
     * component is added as a clone. For example, children [a, b, c], where a is a node, b is an
     * available component and c is neither, yield ["a", clone of b]. Children that are neither are
     * skipped without a report, and a null protocol or missing node gives an empty list.
     */
    override fun parse(id: String, context: Context, cyberContext: CyberContext, protocol: Protocol?): ArrayList<Any> {
        cyberContext.lifecycle.pipelineLifecycle.startParse(id)
        val startTime = System.nanoTime()
        var components = arrayListOf<Any>()
        val childrenCache = protocol?.getStructureNode(id)?.children
        childrenCache?.forEach {
            if (protocol?.getStructureNode(it) != null) {
                components.add(it)
            } else if (protocol?.getComponent(it) != null) {
                // componentId is written onto the component object stored in the protocol, before
                // cloning, so the clone also carries it.
                protocol?.getComponent(it)?.apply {
                    componentId = it
                    if (template.componentType == "rhb_pop") {
                        renderPopComponent(cyberContext, this)
                        // Acts as a continue: pop components are handed to renderPopComponent and
                        // never become list rows.
                        return@forEach
                    }
                    if (isComponentAvailable(this)) {
                        components.add(this.clone())
                    } else {
                        cyberContext.lifecycle.pipelineLifecycle.onParseComponentUnavailable(id, it)
                    }
                }
            }
        }
        // Nanoseconds divided by 1,000,000 give float milliseconds, so 2,500,000 ns is reported as
        // 2.5. Parse always reports success.
        cyberContext.lifecycle.pipelineLifecycle.finishParse(id, (System.nanoTime() - startTime) / 1000000f, true)
        return components
    }

    /**
     * Replaces the adapter's whole data set with the parse result. If the view is null or its
     * adapter is neither shape, nothing changes, but finishRender still reports true.
     */
    override fun render(id: String, context: Context, cyberContext: CyberContext, buildResult: ViewResult<LIST>, parseResult: ArrayList<Any>) {
        cyberContext.lifecycle.pipelineLifecycle.startRender(id)
        val startTime = System.nanoTime()
        buildResult.view?.apply {
            val adapter = this.adapter
            if (adapter is TRecyclerView.HeaderViewAdapter && adapter.wrappedAdapter is ListAdapter) {
                (adapter.wrappedAdapter as ListAdapter).setData(parseResult)
                // The refresh goes through the header wrapper, not the inner adapter, so the
                // wrapper refreshes its rows as well.
                adapter.notifyDataSetChanged()
            } else if (adapter is ListAdapter) {
                adapter.setData(parseResult)
                adapter.notifyDataSetChanged()
            }
        }
        cyberContext.lifecycle.pipelineLifecycle.finishRender(id, (System.nanoTime() - startTime) / 1000000f, true)
    }

    /**
     * Creates the view and adapter, then attaches the adapter directly. Build always returns
     * SUCCESS, whatever the context type.
     */
    override fun build(id: String, context: Context, cyberContext: CyberContext): ViewResult<LIST> {
        cyberContext.lifecycle.pipelineLifecycle.startBuild(id)
        val startTime = System.nanoTime()
        val cyberView = createView(id, context, cyberContext)
        val listAdapter = createAdapter(id, context, cyberContext)
        cyberView.adapter = listAdapter
        if (context is LifecycleOwner) {
            // Observer registration is handed to the main thread through CyberRenderThreadPool and
            // only happens when the context is a LifecycleOwner. It links the list and adapter to
            // the context's lifecycle.
            CyberRenderThreadPool.runInMainThread {
                (context as LifecycleOwner).lifecycle.addObserver(ContextLifecycleObserver(cyberView, listAdapter))
            }
        }
        cyberContext.lifecycle.pipelineLifecycle.finishBuild(id, ((System.nanoTime() - startTime)) / 1000000f, true)
        return ViewResult(cyberView, ViewResultState.SUCCESS)
    }

    override fun update(id: String, context: Context, cyberContext: CyberContext, view: View?): ViewResult<LIST> {
        cyberContext.lifecycle.pipelineLifecycle.startUpdate(id)
        val startTime = System.nanoTime()
        // An explicit view takes precedence over findView. A view that is not of type LIST becomes
        // null through the safe cast, and the update then fails.
        val cyberList = if (view == null) {
            findView(id, cyberContext)
        } else {
            view as? LIST
        }
        if (cyberList != null) {
            // This runs a full parse, which emits its own startParse and finishParse events inside
            // the update events.
            val components: ArrayList<Any> = parse(id, context, cyberContext)
            val cyberListAdapter = cyberList.adapter
            if (cyberListAdapter is TRecyclerView.HeaderViewAdapter && cyberListAdapter.wrappedAdapter is ListAdapter) {
                (cyberListAdapter.wrappedAdapter as ListAdapter).changeData(components, cyberList.headerViewsCount)
            } else if (cyberListAdapter is ListAdapter) {
                cyberListAdapter.changeData(components)
            }
            cyberContext.lifecycle.pipelineLifecycle.finishUpdate(id, ((System.nanoTime() - startTime)) / 1000000f, true)
            return ViewResult(cyberList, ViewResultState.SUCCESS)
        }
        // Reached only when no list view is available, so the result carries a null view and the
        // FAIL state.
        cyberContext.lifecycle.pipelineLifecycle.findViewNotFound(id, "update")
        cyberContext.lifecycle.pipelineLifecycle.finishUpdate(id, ((System.nanoTime() - startTime)) / 1000000f, false)
        return ViewResult(null, ViewResultState.FAIL)
    }

    override fun insert(id: String, context: Context, cyberContext: CyberContext, componentName: String, position: Int,
                        insertComponentJSONArray: JSONArray) {
    }

    /**
     * Drops unavailable components, then adds the rest to the adapter first. Only if the adapter
     * accepts them are they registered in the protocol under their componentKey and spliced into
     * the structure children. A rejected add leaves the protocol untouched. startInsert reports
     * the size before filtering.
     */
    override fun insert(id: String, context: Context, cyberContext: CyberContext, componentName: String, position: Int,
                        insertComponent: List<Component>) {
        cyberContext.lifecycle.pipelineLifecycle.startInsert(id, componentName, position, insertComponent.size)
        val startTime = System.nanoTime()
        val availableComponents = insertComponent.filter {
            it.isAvailable()
        }
        if (addData(id, cyberContext, availableComponents, position)) {
            val protocol = cyberContext.protocol
            val componentIds = arrayListOf<String>()
            availableComponents.forEach {
                val componentKey = it.componentKey
                componentIds.add(componentKey)
                protocol?.component?.put(componentKey, it)
            }
            // Ids go into the structure node at the same position the adapter used, and -1
            // appends them. Any other position must lie within 0..children size or addAll throws.
            protocol?.getStructureNode(id)?.children?.apply {
                if (position == -1) addAll(componentIds) else addAll(position, componentIds)
            }
            cyberContext.lifecycle.pipelineLifecycle.finishInsert(id, componentName, (System.nanoTime() - startTime) / 1000000f, true)
            return
        }
        cyberContext.lifecycle.pipelineLifecycle.finishInsert(id, componentName, (System.nanoTime() - startTime) / 1000000f, false)
    }

    override fun remove(id: String, context: Context, cyberContext: CyberContext, removedComponentName: String) {
        // The position is looked up by name in the current structure, before anything is removed.
        val position = getComponentPosition(cyberContext, id, removedComponentName)
        cyberContext.lifecycle.pipelineLifecycle.startRemove(id, removedComponentName, position, 0)
        val startTime = System.nanoTime()
        // Exactly one row is removed. Only on success is the name dropped from both the component
        // map and the children list, so a failed adapter removal leaves the protocol as it was.
        if (removeData(id, cyberContext, position, 1)) {
            val protocol = cyberContext.protocol
            protocol?.component?.remove(removedComponentName)
            cyberContext.protocol?.getStructureNode(id)?.children?.remove(removedComponentName)
            cyberContext.lifecycle.pipelineLifecycle.finishRemove(id, removedComponentName, (System.nanoTime() - startTime) / 1000000f, true)
            return
        }
        cyberContext.lifecycle.pipelineLifecycle.finishRemove(id, removedComponentName, (System.nanoTime() - startTime) / 1000000f, false)
    }

    override fun remove(id: String, context: Context, cyberContext: CyberContext, componentName: String, position: Int,
                        removeCount: Int) {
    }

    /**
     * Replaces one row with a new component. Unavailable components are rejected before any view
     * lookup. A negative position, a missing view or an adapter that refuses the change all end in
     * a false finish.
     */
    override fun updateData(id: String, context: Context, cyberContext: CyberContext, componentName: String,
                            newComponent: Component) {
        cyberContext.lifecycle.pipelineLifecycle.startUpdateData(id, componentName)
        val startTime = System.nanoTime()
        if (!newComponent.isAvailable()) {
            cyberContext.lifecycle.pipelineLifecycle.finishUpdateData(id, componentName, (System.nanoTime() - startTime) / 1000000f, false)
            return
        }
        val view = findView(id, cyberContext)
        if (view != null) {
            val position = getComponentPosition(cyberContext, id, componentName)
            if (position >= 0) {
                // 传给适配器的是副本，避免与外部 Component 对象共享状态
                val newClone = newComponent.clone()
                var changeResult = false
                val cyberListAdapter = view.adapter
                if (cyberListAdapter is TRecyclerView.HeaderViewAdapter && cyberListAdapter.wrappedAdapter is ListAdapter) {
                    // The first and last visible positions are passed along with the index, so the
                    // adapter receives the current visible range.
                    changeResult = (cyberListAdapter.wrappedAdapter as ListAdapter).changeData(position,
                            newClone, view.firstVisiblePosition, view.lastVisiblePosition,
                            view.headerViewsCount)
                } else if (cyberListAdapter is ListAdapter) {
                    changeResult = cyberListAdapter.changeData(position,
                            newClone, view.firstVisiblePosition, view.lastVisiblePosition)
                }
                if (changeResult) {
                    // The protocol map stores the caller's newComponent itself, not the clone
                    // given to the adapter, and only after the adapter has confirmed the change.
                    cyberContext.protocol?.component?.put(componentName, newComponent)
                    cyberContext.lifecycle.pipelineLifecycle.finishUpdateData(id, componentName, (System.nanoTime() - startTime) / 1000000f, true)
                    return
                }
            }
        } else {
            cyberContext.lifecycle.pipelineLifecycle.findViewNotFound(id, "updateDataWithNewComponent")
        }
        cyberContext.lifecycle.pipelineLifecycle.finishUpdateData(id, componentName, (System.nanoTime() - startTime) / 1000000f, false)
    }

    /**
     * Swaps only the data of an existing component. If the component is unknown, finishUpdateData
     * is reported with 0 ms and no matching startUpdateData.
     */
    override fun updateData(id: String, context: Context, cyberContext: CyberContext, componentName: String,
                            newData: JSONObject) {
        val component = cyberContext.protocol?.getComponent(componentName)
        if (component == null) {
            cyberContext.lifecycle.pipelineLifecycle.finishUpdateData(id, componentName, 0f, false)
            return
        }
        cyberContext.lifecycle.pipelineLifecycle.startUpdateData(id, componentName)
        val startTime = System.nanoTime()
        val view = findView(id, cyberContext)
        if (view != null) {
            val position = getComponentPosition(cyberContext, id, componentName)
            if (position >= 0) {
                // 传给适配器的是副本，避免与外部 Component 对象共享状态
                val newClone = component.clone()
                // The new data is set on the clone, so the stored component keeps its old data
                // until the adapter call has run.
                newClone.data = newData
                val cyberListAdapter = view.adapter
                if (cyberListAdapter is TRecyclerView.HeaderViewAdapter && cyberListAdapter.wrappedAdapter is ListAdapter) {
                    (cyberListAdapter.wrappedAdapter as ListAdapter).changeData(position,
                            newClone, view.firstVisiblePosition, view.lastVisiblePosition,
                            view.headerViewsCount)
                } else if (cyberListAdapter is ListAdapter) {
                    cyberListAdapter.changeData(position,
                            newClone, view.firstVisiblePosition, view.lastVisiblePosition)
                }
                // The adapter's return value is not checked here. The stored component's data is
                // replaced and success is reported whenever the view and a non-negative position
                // were found.
                component.data = newData
                cyberContext.lifecycle.pipelineLifecycle.finishUpdateData(id, componentName, (System.nanoTime() - startTime) / 1000000f, true)
                return
            }
        } else {
            cyberContext.lifecycle.pipelineLifecycle.findViewNotFound(id, "updateDataWithNewData")
        }
        cyberContext.lifecycle.pipelineLifecycle.finishUpdateData(id, componentName, (System.nanoTime() - startTime) / 1000000f, false)
    }

    /**
     * Called once per build. The returned view receives the adapter and, for LifecycleOwner
     * contexts, the lifecycle observer.
     */
    abstract fun createView(id: String, context: Context, cyberContext: CyberContext): LIST

    /**
     * Every later edit depends on this lookup, and a null result makes that edit report failure.
     */
    protected abstract fun findView(id: String, cyberContext: CyberContext): LIST?

    open fun createAdapter(id: String, context: Context, cyberContext: CyberContext): ListAdapter {
        return ListAdapter(id, context, cyberContext)
    }

    /**
     * Enables item animation, then inserts into whichever adapter shape is present. A position of
     * -1 means append, so with 5 items the rows go in at 5. A header wrapper around a
     * non-ListAdapter, or any other adapter, returns false.
     */
    protected fun addData(id: String, cyberContext: CyberContext, addData: List<Component>,
                          position: Int = -1): Boolean {
        val view = findView(id, cyberContext)
        if (view != null) {
            view.enableItemAnimator(true)
            val viewAdapter = view.adapter
            if (viewAdapter is TRecyclerView.HeaderViewAdapter) {
                val listAdapter = viewAdapter.wrappedAdapter as? ListAdapter
                if (listAdapter != null) {
                    var defaultPosition = if (position == -1) {
                        // itemCount here is the inner adapter's own count, without headers, and
                        // headerViewsCount is passed separately to addData.
                        listAdapter.itemCount
                    } else {
                        position
                    }
                    return (viewAdapter.wrappedAdapter as ListAdapter).addData(addData, defaultPosition, view.headerViewsCount)
                }
            }
            if (viewAdapter is ListAdapter) {
                val defaultPosition = if (position == -1) {
                    viewAdapter.itemCount
                } else {
                    position
                }
                return viewAdapter.addData(addData, defaultPosition)
            }
            return false
        } else {
            cyberContext.lifecycle.pipelineLifecycle.findViewNotFound(id, "addData")
        }
        return false
    }

    /**
     * Works like addData but removes removeCount rows starting at position. It returns false when
     * the view is missing or the adapter is of neither shape.
     */
    protected fun removeData(id: String, cyberContext: CyberContext, position: Int, removeCount: Int): Boolean {
        val view = findView(id, cyberContext)
        if (view != null) {
            view.enableItemAnimator(true)
            val viewAdapter = view.adapter
            if (viewAdapter is TRecyclerView.HeaderViewAdapter) {
                val listAdapter = viewAdapter.wrappedAdapter as? ListAdapter
                if (listAdapter != null) {
                    return (viewAdapter.wrappedAdapter as ListAdapter).removeData(position, removeCount, view.headerViewsCount)
                }
            }
            if (viewAdapter is ListAdapter) {
                return viewAdapter.removeData(position, removeCount)
            }
        } else {
            cyberContext.lifecycle.pipelineLifecycle.findViewNotFound(id, "removeData")
        }
        return false
    }
}
