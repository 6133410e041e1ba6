/*
 * Gives container renderers shared default behaviour on top of IContainerRenderer. Building and
 * rendering run build, then parse, then render on the same view result, and an update is chosen
 * only when the id already exists in the current CyberView tree. A component's position in a
 * structure is worked out by counting the slots that come before it among the structure node's
 * children. Pop components are handed to RHBRenderService together with the protocol's global data
 * and the context's fragment.
 */
package com.alibaba.wireless.cyber.v2.container

import android.content.Context
import android.view.View
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.alibaba.wireless.core.ServiceManager
import com.alibaba.wireless.cyber.v2.common.ViewResult
import com.alibaba.wireless.cyber.v2.common.isDebugOpen
import com.alibaba.wireless.cyber.v2.context.CyberContext
import com.alibaba.wireless.cyber.v2.model.Component
import com.alibaba.wireless.cyber.v2.rhb.RHBRenderService
import com.alibaba.wireless.cyber.v2.view.CyberView
import com.alibaba.wireless.util.ToastUtil

abstract class AbstractContainerRenderer<V : View, DATA> : IContainerRenderer<V, DATA> {

    /**
     * build并render
     */
    @Deprecated("不需要从这里调用，从CyberContext中获取&调用")
    override fun buildAndRender(id: String, context: Context, cyberContext: CyberContext): ViewResult<V> {
        val viewResult = build(id, context, cyberContext)
        // parse runs after build, so render gets both the freshly built view and the parsed data.
        render(id, context, cyberContext, viewResult, parse(id, context, cyberContext))
        return viewResult
    }

    /**
     * Update并render
     */
    @Deprecated("不需要从这里调用，从CyberContext中获取&调用")
    override fun updateAndRender(id: String, context: Context, cyberContext: CyberContext): ViewResult<V> {
        val root = cyberContext.cyberRoot
        // If the root is not a CyberView, findById stays null and the call falls back to
        // buildAndRender.
        val cyberView: CyberView? = if (root is CyberView) root else null
        val findById = cyberView?.findNodeById(id)

        return if (findById != null) {
            //当前树里找得到id，直接走更新逻辑
            update(id, context, cyberContext)
        } else {
            //当前树里找不到id，走build/render逻辑
            buildAndRender(id, context, cyberContext)
        }
    }

    protected fun isComponentAvailable(component: Component?): Boolean {
        // Returns false only when all four checks hold. For example, a null component with debug
        // off is unavailable. An unavailable component still counts as available if supportSSR is
        // explicitly false, its template forces it visible, or debug is open.
        return !((component == null || !component.isAvailable) &&
                (component?.supportSSR == null || component.supportSSR!! != false) &&
                !(component?.template != null && component.template.forceVisible()) &&
                !isDebugOpen())
    }

    /**
     * Returns the number of slots before componentName. If the name is not among the children, it
     * returns the total count, and it returns 0 when the node or its children are null.
     */
    protected fun getComponentPosition(cyberContext: CyberContext, structureId: String, componentName: String): Int {
        var pos = 0
        val node = cyberContext.protocol?.getStructureNode(structureId)
        if (node != null && node.children != null) {
            for (c in node.children!!) {
                // Comparing before counting means the target itself is never counted. For children
                // [a, b, target], where a is a list with two valid items out of three and b is
                // available, the result is 3.
                if (componentName == c) {
                    return pos
                }
                val component = cyberContext.protocol?.getComponent(c)
                if (component != null) {
                    // Pop components and children with no protocol component take no slot.
                    if ("rhb_pop" != component.template?.componentType) {
                        if (isComponentAvailable(component)) {
                            if ("list" == component.template?.renderType) {
                                // 列表组件只计入有template和非空data的子项
                                if (component.data?.get("items") is JSONArray) {
                                    val array =
                                            component.data?.get("items") as JSONArray?
                                    for (aObject in array!!) {
                                        // Only JSONObject items that have a template and non-empty
                                        // data count, so a list with an empty items array adds
                                        // nothing.
                                        if (aObject is JSONObject
                                                && aObject.getJSONObject("template") != null
                                                && aObject.getJSONObject("data") != null
                                                && aObject.getJSONObject("data")!!.size > 0) {
                                            pos++
                                        }
                                    }
                                }
                            } else {
                                pos++
                            }
                        } else {
                            //如果组件不可见，但存在对应的structure，也计入位置
                            val structure = cyberContext.protocol?.structure
                            // A child unavailable under isComponentAvailable still takes one slot
                            // if the protocol structure has a key for it.
                            if (structure != null && structure.containsKey(c)) {
                                pos++
                            }
                        }
                    }
                }
            }
        }

        return pos
    }

    /**
     * 由某个Component对象，触发浮层实际渲染逻辑
     */
    fun renderPopComponent(cyberContext: CyberContext, component: Component) {
        val rhbBinding = component.template.rhbBinding
        val global = cyberContext.protocol?.global
        // Nothing is rendered unless rhbBinding, global and fragment are all present. If the
        // service lookup returns null, the call is skipped.
        if (rhbBinding != null && global != null && cyberContext.fragment != null) {
            ServiceManager.get(RHBRenderService::class.java)
                    ?.renderPopComponent(rhbBinding, global, cyberContext.fragment!!)

            // The debug toast shows whenever the three inputs are present, even when the service
            // lookup returned null.
            if (isDebugOpen()) {
                ToastUtil.showToast("Cyber弹出RHB浮层")
            }
        }
    }
}
