/*
 * Defines the lifecycle a container renderer must implement: build creates the view, parse turns
 * the protocol into renderer-specific DATA, and render combines the two, so callers must run them
 * in that order and pass the same buildResult through. Once built, nodes are changed in place
 * through update and the data edits (updateData, insert, remove), all of which take the container
 * id plus the component name to act on. DATA is chosen by each implementation and never inspected
 * by callers, which only carry it from parse to render.
 */
package com.alibaba.wireless.cyber.v2.container

import android.content.Context
import android.view.View
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.alibaba.wireless.cyber.v2.common.ViewResult
import com.alibaba.wireless.cyber.v2.context.CyberContext
import com.alibaba.wireless.cyber.v2.model.Component
import com.alibaba.wireless.cyber.v2.model.Protocol

/**
 * BUILD：创建View
 * PARSE：数据层的计算处理
 * RENDER：根据build结果和parse结果渲染画面
 * UPDATE：更新已有节点
 */
interface IContainerRenderer<V : View, DATA : Any?> {

    /**
     * build一般只创建默认View
     */
    fun build(id: String, context: Context, cyberContext: CyberContext): ViewResult<V>

    /**
     * parse一般进行统一协议的解析处理
     */
    fun parse(id: String, context: Context, cyberContext: CyberContext, protocol: Protocol? = cyberContext.protocol): DATA

    /**
     * render根据build结果和parse结果进行展现
     */
    fun render(id: String, context: Context, cyberContext: CyberContext, buildResult: ViewResult<V>, parseResult: DATA)

    /**
     * @param view 默认为null<br></br>
     * @param [id] id 这个是要更新节点的componentId<br></br>
     * 因为节点的id是唯一的，所以可以依据componentId更新任何节点，也包括Item这种列表
     */
    fun update(id: String, context: Context, cyberContext: CyberContext, view: View? = null): ViewResult<V>

    /**
     * 不需要从这里调用，从CyberContext中获取&调用
     */
    @Deprecated("不需要从这里调用，从CyberContext中获取&调用")
    fun buildAndRender(id: String, context: Context, cyberContext: CyberContext): ViewResult<V>

    /**
     * 不需要从这里调用，从CyberContext中获取&调用
     */
    @Deprecated("不需要从这里调用，从CyberContext中获取&调用")
    fun updateAndRender(id: String, context: Context, cyberContext: CyberContext): ViewResult<V>

    /**
     * Replaces the named child's data with an already built Component.
     */
    fun updateData(id: String, context: Context, cyberContext: CyberContext, componentName: String, newComponent: Component)

    /**
     * Same as the Component form, but the new data comes as raw JSON for the container to parse.
     */
    fun updateData(id: String, context: Context, cyberContext: CyberContext, componentName: String, newData: JSONObject)

    /**
     * @param componentName
     * 需要被插入的component的id<br></br>
     * @param position
     * 插入位置<br></br>
     * @param insertComponentJSONArray
     * 直接抛给容器，自行解析
     */
    fun insert(id: String, context: Context, cyberContext: CyberContext, componentName: String, position: Int, insertComponentJSONArray: JSONArray)

    /**
     * Inserts already built Components at the position, without JSON parsing.
     */
    fun insert(id: String, context: Context, cyberContext: CyberContext, componentName: String, position: Int, insertComponent: List<Component>)

    /**
     * Removes the child by its component name rather than by position.
     */
    fun remove(id: String, context: Context, cyberContext: CyberContext, removedComponentName: String)

    /**
     * 默认只移除一个，需要批量移除设置位数
     */
    fun remove(id: String, context: Context, cyberContext: CyberContext, componentName: String, position: Int, removeCount: Int = 1)

}
