/*
 * Connects one CyberContext to the container renderers: each operation looks up a renderer from
 * the component type that the protocol structure records for a container id, then forwards the
 * call with this context. A full render runs build, parse and render in that order, passes the
 * parse result straight into render, and returns the build result. Edits by component name scan
 * every structure entry and call the renderer of each container whose children list that name, so
 * a name listed under two containers changes both. Exposure tracking is committed on each render
 * and update.
 */
package com.alibaba.wireless.cyber.v2.container

import android.content.Context
import android.view.View
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.alibaba.wireless.cyber.v2.common.ViewResult
import com.alibaba.wireless.cyber.v2.common.ViewResultState
import com.alibaba.wireless.cyber.v2.context.CyberContext
import com.alibaba.wireless.cyber.v2.model.Component
import com.alibaba.wireless.cyber.v2.view.CyberView
import com.alibaba.wireless.viewtracker.api.TrackerManager

class ContainerRendererImpl constructor(cyberContext: CyberContext) {

    val cyberContext: CyberContext

    init {
        this.cyberContext = cyberContext
    }

    private fun getRenderer(id: String) : IContainerRenderer<View, Any>? {
        // A missing protocol, structure entry or type does not stop the lookup; the type falls
        // back to a fallback key and is looked up like any other.
        val componentType = cyberContext.protocol?.structure?.get(id)?.type ?: ""
        // Generic arguments are erased, so this cast checks only the interface; the types stay
        // consistent because the same renderer produces the parse result and consumes it in
        // render.
        return ContainerRenderer.get(componentType, cyberContext.biz) as? IContainerRenderer<View, Any>
    }

    /**
     * 按id查找对应容器渲染器，完成build、parse、render
     * @param id
     * @param context
     */
    fun render(id: String = "root", context: Context): ViewResult<View> {
        // Returns a FAIL result with no view when no renderer is registered for the id's type, so
        // nothing is built or committed.
        val renderer = getRenderer(id) ?: return ViewResult(null, ViewResultState.FAIL)
        val buildResult: ViewResult<View> = renderer.build(id, context, cyberContext)
        // Parsing runs after build and reads the context's current protocol.
        val data = renderer.parse(id, context, cyberContext, cyberContext.protocol)
        // Render fills the view held in buildResult in place, which is why buildResult, not a
        // value returned by render, is what this method gives back.
        renderer.render(id, context, cyberContext, buildResult, data)
        // Exposure is committed only after render has finished.
        TrackerManager.getInstance().commitExposureEventOnRefresh()
        return buildResult
    }

    /**
     * @param [id] id 这个是更新根节点的componentId，默认[default]是 root<br></br>
     * 因为节点的id是唯一的，所以可以依据componentId更新任何节点，也包括Item这种列表
     */
    fun update(id: String = "root", context: Context): ViewResult<View>? {
        // Here exposure is committed before the update runs, and it is committed even when no
        // renderer is found and null is returned.
        TrackerManager.getInstance().commitExposureEventOnRefresh()
        return getRenderer(id)?.update(id, context, cyberContext)
    }

    /**
     * cyberRoot中已存在该id的节点时走更新，否则重新渲染
     */
    @Suppress("UNCHECKED_CAST")
    fun renderAndUpdate(id: String = "root", context: Context): ViewResult<View>? {
        val cyberRoot = this.cyberContext.cyberRoot as? CyberView
        // Example: if the root already holds a node "root", a second call updates it; on the first
        // call, or when the root is not a CyberView, it falls through to a full render.
        if (null != cyberRoot && null != cyberRoot.findNodeById(id)) {
            return update(id, context)
        }
        return render(id, context)
    }

    fun updateData(context: Context, componentName: String, newComponent: Component) {
        // Nothing happens when the protocol or its structure is null; otherwise every container is
        // checked, not only the first match.
        cyberContext.protocol?.structure?.entries?.forEach { it ->
            val columnV2Id = it.key
            val componentIds = it.value.children
            // Membership is checked against the container's direct children list only.
            if (componentName in componentIds) {
                getRenderer(columnV2Id)?.updateData(columnV2Id, context, cyberContext, componentName, newComponent)
            }
        }
    }

    fun updateData(context: Context, componentName: String, newData: JSONObject) {
        cyberContext.protocol?.structure?.entries?.forEach {
            val columnV2Id = it.key
            val componentIds = it.value.children
            if (componentName in componentIds) {
                getRenderer(columnV2Id)?.updateData(columnV2Id, context, cyberContext, componentName, newData)
            }
        }
    }

    /**
     * Appends more items by sending -1 as the position to each matching container's insert; how -1
     * is read is decided by that renderer.
     */
    fun addMore(context: Context, componentName: String, moreData: JSONArray) {
        cyberContext.protocol?.structure?.entries?.forEach {
            val columnV2Id = it.key
            val componentIds = it.value.children
            if (componentName in componentIds) {
                getRenderer(columnV2Id)?.insert(columnV2Id, context, cyberContext, componentName, -1, moreData)
            }
        }
    }

    /**
     * 找到存有id的数组直接调用那个容器进行插入
     */
    fun insert(id: String, context: Context, position: Int, insertComponent: List<Component>) {
        val renderer = getRenderer(id)
        // The container is chosen by id, so no component name is needed and an empty one is
        // passed.
        renderer?.insert(id, context, cyberContext, "", position, insertComponent)
    }

    /**
     * 找到存有componentName的数组直接调用那个容器进行插入
     * @param componentName
     * 需要被插入的component的id<br></br>
     * @param position
     * 插入位置<br></br>
     * @param insertData
     * 直接抛给容器，自行解析
     */
    fun insert(context: Context, componentName: String, position: Int, insertData: JSONArray) {
        cyberContext.protocol?.structure?.entries?.forEach {
            val columnV2Id = it.key
            val componentIds = it.value.children
            if (componentName in componentIds) {
                // The raw JSON is handed to the container unchanged; each matching container
                // parses it itself.
                getRenderer(columnV2Id)?.insert(columnV2Id, context, cyberContext, componentName, position, insertData)
            }
        }
    }

    /**
     * 按照组件名进行删除
     * @param removedComponentName
     */
    fun remove(context: Context, removedComponentName: String) {
        cyberContext.protocol?.structure?.entries?.forEach {
            val columnV2Id = it.key
            val componentIds = it.value.children
            if (removedComponentName in componentIds) {
                // Every container whose children list the name is asked to remove it.
                getRenderer(columnV2Id)?.remove(columnV2Id, context, cyberContext, removedComponentName)
            }
        }
    }

    /**
     * 按照Index进行删除
     * @param position
     * @param removeCount
     * 默认是1，所以如果不需要删除多个就不用传了
     */
    fun remove(context: Context, componentName: String, position: Int, removeCount: Int = 1) {
        cyberContext.protocol?.structure?.entries?.forEach {
            val columnV2Id = it.key
            val componentIds = it.value.children
            if (componentName in componentIds) {
                // removeCount defaults to 1, so a single call without it removes one item at the
                // position in each matching container.
                getRenderer(columnV2Id)?.remove(columnV2Id, context, cyberContext, componentName, position, removeCount)
            }
        }
    }
}
