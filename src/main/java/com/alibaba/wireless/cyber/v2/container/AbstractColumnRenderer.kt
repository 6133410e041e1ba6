/*
 * Subclasses supply createView and findView, and createAdapter defaults to ColumnAdapter. build
 * makes the column and sets its adapter, and render then hands the list from parse to that
 * adapter. update rebuilds the whole list, while updateData, insert and remove change single
 * items. Each of these first changes the adapter, and only when the adapter accepts does it mirror
 * the change into cyberContext.protocol. That protocol edit is the component map and the structure
 * node's children, which keeps protocol order and adapter positions aligned. Every step reports a
 * start and a finish to pipelineLifecycle, along with elapsed milliseconds and whether it
 * succeeded.
 */
package com.alibaba.wireless.cyber.v2.container

import android.content.Context
import android.view.View

import androidx.lifecycle.LifecycleOwner

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.alibaba.wireless.cyber.v2.adapter.CyberAdapter
import com.alibaba.wireless.cyber.v2.cache.CyberRenderThreadPool
import com.alibaba.wireless.cyber.v2.common.ViewResult
import com.alibaba.wireless.cyber.v2.common.ViewResultState
import com.alibaba.wireless.cyber.v2.context.CyberContext
import com.alibaba.wireless.cyber.v2.model.Component
import com.alibaba.wireless.cyber.v2.model.Protocol
import com.alibaba.wireless.cyber.v2.view.ColumnAdapter
import com.alibaba.wireless.cyber.v2.view.ColumnItemViewHolder
import com.alibaba.wireless.cyber.v2.view.ContextLifecycleObserver
import com.alibaba.wireless.cyber.v2.view.CyberColumn

/**
 * Renders a container as a CyberColumn: a vertical LinearLayout whose children come from a
 * CyberAdapter. The children of the structure node are kept in order, a nested structure node as
 * its id String and a component as a clone; unavailable and "rhb_pop" components get no child.
 * Every child of a column is laid out, so the whole range counts as visible for data changes.
 */
abstract class AbstractColumnRenderer<COLUMN : CyberColumn> : AbstractContainerRenderer<COLUMN, ArrayList<Any>>() {

    /**
     * Example: children [a, b, c], where b is a structure node, a is an rhb_pop component and c is
     * available, give ["b", clone of c]. A null protocol or an unknown id gives an empty list.
     * Child ids with no component are skipped without any report.
     */
    override fun parse(id: String, context: Context, cyberContext: CyberContext, protocol: Protocol?): ArrayList<Any> {
        cyberContext.lifecycle.pipelineLifecycle.startParse(id)
        val startTime = System.nanoTime()
        val components = arrayListOf<Any>()
        protocol?.getStructureNode(id)?.children?.forEach {
            // The structure-node test runs first, so an id found as both a node and a component is
            // kept as its String id.
            if (protocol.getStructureNode(it) != null) {
                components.add(it)
            } else {
                val component = protocol.getComponent(it) ?: return@forEach
                // componentId is set on the protocol's own component before cloning, so the clone
                // carries it too.
                component.componentId = it
                // Pop components are handed to renderPopComponent and never get a position in the
                // list.
                if (component.template?.componentType == "rhb_pop") {
                    renderPopComponent(cyberContext, component)
                    return@forEach
                }
                if (isComponentAvailable(component)) {
                    components.add(component.clone())
                } else {
                    cyberContext.lifecycle.pipelineLifecycle.onParseComponentUnavailable(id, it)
                }
            }
        }
        // The nanosecond difference divided by 1,000,000 gives milliseconds, so 2,500,000 ns
        // reports 2.5. Parse always reports success.
        cyberContext.lifecycle.pipelineLifecycle.finishParse(id, (System.nanoTime() - startTime) / 1000000f, true)
        return components
    }

    override fun build(id: String, context: Context, cyberContext: CyberContext): ViewResult<COLUMN> {
        cyberContext.lifecycle.pipelineLifecycle.startBuild(id)
        val startTime = System.nanoTime()
        val column = createView(id, context, cyberContext)
        val columnAdapter = createAdapter(id, context, cyberContext)
        // The adapter is set on the column before the observer is created, so
        // ContextLifecycleObserver receives both.
        column.adapter = columnAdapter
        // Contexts that are not a LifecycleOwner get no observer at all.
        if (context is LifecycleOwner) {
            // Lifecycle.addObserver must run on the main thread; build may run elsewhere.
            CyberRenderThreadPool.runInMainThread {
                (context as LifecycleOwner).lifecycle.addObserver(ContextLifecycleObserver(column, columnAdapter))
            }
        }
        cyberContext.lifecycle.pipelineLifecycle.finishBuild(id, (System.nanoTime() - startTime) / 1000000f, true)
        return ViewResult(column, ViewResultState.SUCCESS)
    }

    override fun render(id: String, context: Context, cyberContext: CyberContext, buildResult: ViewResult<COLUMN>, parseResult: ArrayList<Any>) {
        cyberContext.lifecycle.pipelineLifecycle.startRender(id)
        val startTime = System.nanoTime()
        // If the build result holds no view or adapter, nothing is rendered, yet finishRender
        // still reports success.
        buildResult.view?.adapter?.let {
            it.setData(parseResult)
            it.notifyDataSetChanged()
        }
        cyberContext.lifecycle.pipelineLifecycle.finishRender(id, (System.nanoTime() - startTime) / 1000000f, true)
    }

    override fun update(id: String, context: Context, cyberContext: CyberContext, view: View?): ViewResult<COLUMN> {
        cyberContext.lifecycle.pipelineLifecycle.startUpdate(id)
        val startTime = System.nanoTime()
        @Suppress("UNCHECKED_CAST")
        val column = if (view == null) findView(id, cyberContext) else view as? COLUMN
        val columnAdapter = column?.adapter
        if (column != null && columnAdapter != null) {
            // The list is rebuilt in full through the three-argument parse and replaces the
            // adapter's data.
            columnAdapter.changeData(parse(id, context, cyberContext))
            cyberContext.lifecycle.pipelineLifecycle.finishUpdate(id, (System.nanoTime() - startTime) / 1000000f, true)
            return ViewResult(column, ViewResultState.SUCCESS)
        }
        cyberContext.lifecycle.pipelineLifecycle.findViewNotFound(id, "update")
        cyberContext.lifecycle.pipelineLifecycle.finishUpdate(id, (System.nanoTime() - startTime) / 1000000f, false)
        return ViewResult(null, ViewResultState.FAIL)
    }

    override fun updateData(id: String, context: Context, cyberContext: CyberContext, componentName: String, newComponent: Component) {
        cyberContext.lifecycle.pipelineLifecycle.startUpdateData(id, componentName)
        val startTime = System.nanoTime()
        // An unavailable component fails before the adapter is touched. The adapter gets a clone,
        // while the protocol map stores the given instance, and only after the adapter accepts the
        // change.
        if (newComponent.isAvailable && changeComponent(id, cyberContext, componentName, newComponent.clone())) {
            cyberContext.protocol?.component?.put(componentName, newComponent)
            cyberContext.lifecycle.pipelineLifecycle.finishUpdateData(id, componentName, (System.nanoTime() - startTime) / 1000000f, true)
            return
        }
        cyberContext.lifecycle.pipelineLifecycle.finishUpdateData(id, componentName, (System.nanoTime() - startTime) / 1000000f, false)
    }

    override fun updateData(id: String, context: Context, cyberContext: CyberContext, componentName: String, newData: JSONObject) {
        // A name the protocol does not know reports failure with 0 ms and no start event.
        val component = cyberContext.protocol?.getComponent(componentName)
        if (component == null) {
            cyberContext.lifecycle.pipelineLifecycle.finishUpdateData(id, componentName, 0f, false)
            return
        }
        cyberContext.lifecycle.pipelineLifecycle.startUpdateData(id, componentName)
        val startTime = System.nanoTime()
        // The new data travels to the adapter on a clone. The protocol's component gets the data
        // only on success, so a refused change leaves the protocol as it was.
        val newClone = component.clone()
        newClone.data = newData
        if (changeComponent(id, cyberContext, componentName, newClone)) {
            component.data = newData
            cyberContext.lifecycle.pipelineLifecycle.finishUpdateData(id, componentName, (System.nanoTime() - startTime) / 1000000f, true)
            return
        }
        cyberContext.lifecycle.pipelineLifecycle.finishUpdateData(id, componentName, (System.nanoTime() - startTime) / 1000000f, false)
    }

    override fun insert(id: String, context: Context, cyberContext: CyberContext, componentName: String, position: Int,
                        insertComponentJSONArray: JSONArray) {
    }

    override fun insert(id: String, context: Context, cyberContext: CyberContext, componentName: String, position: Int,
                        insertComponent: List<Component>) {
        // startInsert reports the unfiltered count. Example: three components with one unavailable
        // report 3 while the adapter receives 2.
        val availableComponents = insertComponent.filter { it.isAvailable }
        cyberContext.lifecycle.pipelineLifecycle.startInsert(id, componentName, position, insertComponent.size)
        val startTime = System.nanoTime()
        val column = findView(id, cyberContext)
        val columnAdapter = column?.adapter
        if (column == null || columnAdapter == null) {
            cyberContext.lifecycle.pipelineLifecycle.findViewNotFound(id, "addData")
        } else {
            // A position of -1 means append: with 5 items the insert goes at 5.
            val at = if (position == -1) columnAdapter.getItemCount() else position
            if (columnAdapter.addData(availableComponents, at)) {
                val protocol = cyberContext.protocol
                val componentIds = availableComponents.map {
                    // Map keys and structure children both use componentKey. Inserting keys [k1,
                    // k2] at 2 puts them at children indexes 2 and 3, matching the adapter
                    // positions.
                    protocol?.component?.put(it.componentKey, it)
                    it.componentKey
                }
                protocol?.getStructureNode(id)?.children?.addAll(at, componentIds)
                cyberContext.lifecycle.pipelineLifecycle.finishInsert(id, componentName, (System.nanoTime() - startTime) / 1000000f, true)
                return
            }
        }
        cyberContext.lifecycle.pipelineLifecycle.finishInsert(id, componentName, (System.nanoTime() - startTime) / 1000000f, false)
    }

    override fun remove(id: String, context: Context, cyberContext: CyberContext, removedComponentName: String) {
        // The position is looked up before the adapter is found, and it is reported to startRemove
        // as well.
        val position = getComponentPosition(cyberContext, id, removedComponentName)
        cyberContext.lifecycle.pipelineLifecycle.startRemove(id, removedComponentName, position, 0)
        val startTime = System.nanoTime()
        val columnAdapter = findView(id, cyberContext)?.adapter
        if (columnAdapter == null) {
            cyberContext.lifecycle.pipelineLifecycle.findViewNotFound(id, "removeData")
        } else if (columnAdapter.removeData(position, 1)) {
            cyberContext.protocol?.component?.remove(removedComponentName)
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
     * Hands the component to the column's adapter at the component's position; false when the
     * column is not found or the adapter refuses the change.
     */
    private fun changeComponent(id: String, cyberContext: CyberContext, componentName: String, newComponent: Component): Boolean {
        // A missing column or adapter is reported under "updateData", since this is only reached
        // from the updateData overloads.
        val column = findView(id, cyberContext)
        val columnAdapter = column?.adapter
        if (column == null || columnAdapter == null) {
            cyberContext.lifecycle.pipelineLifecycle.findViewNotFound(id, "updateData")
            return false
        }
        val position = getComponentPosition(cyberContext, id, componentName)
        // A negative position means the name was not found, so the change fails without touching
        // the adapter.
        if (position < 0) {
            return false
        }
        // The visible range passed is the whole list: with 4 items it is 0 to 3.
        return columnAdapter.changeData(position, newComponent, 0, columnAdapter.getItemCount() - 1)
    }

    /**
     * This must return a new column for the id. build calls it once per build.
     */
    abstract fun createView(id: String, context: Context, cyberContext: CyberContext): COLUMN

    /**
     * When this returns null, update, updateData, insert and remove report findViewNotFound and
     * finish with failure.
     */
    protected abstract fun findView(id: String, cyberContext: CyberContext): COLUMN?

    open fun createAdapter(id: String, context: Context, cyberContext: CyberContext): CyberAdapter<ColumnItemViewHolder> {
        // Subclasses can override this to use another CyberAdapter. The default is a ColumnAdapter
        // built from the same id, context and cyberContext.
        return ColumnAdapter(id, context, cyberContext)
    }
}
