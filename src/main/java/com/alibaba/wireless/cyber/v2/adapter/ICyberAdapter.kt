/*
 * Keeps a flat list of nodes for a list adapter and maps each node to an integer view type. A
 * String node is a structure id whose type is its hashCode, remembered in _structureIdMap. A
 * Component node gets a type built from its template: the low 23 bits are the masked template
 * hash, and the top byte is a version stored in _viewTypeMap, starting at 0x7e.
 * getTemplateByViewType undoes that mapping, and updateItemViewType lowers the version so the same
 * template later yields a new type. downloadDXTemplate gathers "dinamic" templates and passes them
 * to the dx renderer, with this adapter as the download callback.
 */
package com.alibaba.wireless.cyber.v2.adapter

import android.view.View
import android.view.ViewGroup
import com.alibaba.wireless.cyber.v2.common.ViewResult
import com.alibaba.wireless.cyber.v2.component.ComponentRenderer
import com.alibaba.wireless.cyber.v2.component.INativeComponent
import com.alibaba.wireless.cyber.v2.component.TemplateDownloadCallback
import com.alibaba.wireless.cyber.v2.context.CyberContext
import com.alibaba.wireless.cyber.v2.model.Component
import com.alibaba.wireless.cyber.v2.model.Template

interface ICyberAdapter<VH> : TemplateDownloadCallback {

    /**
     * 当前界面所绑定的CyberContext
     */
    val _cyberContext: CyberContext

    /**
     * 当前界面标识
     */
    val _id: String

    /**
     * Maps a structure view type, which is the id string's hashCode, back to the id string;
     * getItemViewType fills it lazily.
     */
    val _structureIdMap: HashMap<Int, String>

    /**
     * Key is the template hash masked to 23 bits; the value holds that template's current version
     * byte.
     */
    val _viewTypeMap: HashMap<Int, ViewType>

    /**
     * Holds structure id Strings and Components; a node of any other kind gets VIEW_TYPE_DEFAULT.
     */
    val _nodeList: ArrayList<Any>

    /**
     * Filled only through saveNativeComponent.
     */
    val _nativeComponents: ArrayList<INativeComponent>

    /**
     * onCreateViewHolder
     */
    fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH

    /**
     * onBindViewHolder
     */
    fun onBindViewHolder(holder: VH, position: Int)

    /**
     * onViewAttachedToWindow
     */
    fun onViewAttachedToWindow(holder: VH)

    /**
     * onViewDetachedFromWindow
     */
    fun onViewDetachedFromWindow(holder: VH)

    /**
     * onCreate
     */
    fun onCreate()

    /**
     * onResume
     */
    fun onResume()

    /**
     * onPause
     */
    fun onPause()

    /**
     * onDestroy
     */
    fun onDestroy()

    /**
     * 获取数据
     */
    fun getData(): ArrayList<Any> {
        return _nodeList
    }

    /**
     * 获取当前数据的节点数量
     */
    fun getItemCount(): Int {
        return _nodeList.size
    }

    /**
     * getData()[position] throws for a position outside the list; two id strings with equal
     * hashCode share one type, and the map keeps the last one stored.
     */
    fun getItemViewType(position: Int): Int {
        val data = getData()[position]
        if (data is String) {
            val hashCode = data.hashCode()
            // Stored so the structure id can be looked up again from the returned view type.
            _structureIdMap.put(hashCode, data)
            return hashCode
        }
        if (data is Component) {
            return getItemViewType(data.template)
        }
        return VIEW_TYPE_DEFAULT
    }

    /**
     * A template whose hash is 0x12345678 masks to 0x345678; the first call stores version 0x7e
     * and returns 0x7e345678. A null template uses hash 0.
     */
    fun getItemViewType(template: Template?): Int {
        val hashCode = 0x7fffff and (template?.hashCode() ?: 0)
        val type = _viewTypeMap[hashCode]

        val version = if (type == null) {
            //default version 126
            _viewTypeMap.put(hashCode, ViewType(0x7e, template))
            0x7e
        } else {
            type.version
        }
        // Kotlin infix calls are evaluated left to right, so this is (version shl 24) or hashCode;
        // the mask leaves bit 23 clear, so the version sits alone in the top byte.
        return version shl 24 or hashCode
    }

    /**
     * setData
     * @param nodeList: structure in params
     */
    fun setData(nodeList: ArrayList<Any>)

    /**
     * Returns a new ArrayList that shares the node objects, so changing the returned list does not
     * change _nodeList.
     */
    fun getNodeList(): ArrayList<Any> {
        return ArrayList<Any>(_nodeList)
    }

    /**
     * 替换数据列表
     * @param newNodeList: 新节点列表(structure + component)
     * @param positionOffset: 在新的数据列表中上一个更新区域的结束Index(即为本次更新需要的结构Index)
     */
    fun changeData(newNodeList: ArrayList<Any>, positionOffset: Int = 0)

    /**
     * 增量修改数据
     * @param index:  在当前的数据列表中上一个更新区域的结束Index
     * @param firstVisiblePosition :  当前界面可视区域的第一个Position
     * @param lastVisiblePosition : 当前界面可视区域的最后一个Position
     * @param positionOffset: 在新的数据列表中上一个更新区域的结束Index(即为本次更新需要的结构Index)
     */
    fun changeData(index: Int, component: Component?, firstVisiblePosition: Int, lastVisiblePosition: Int, positionOffset: Int = 0): Boolean

    fun removeData(index: Int, removeCount: Int = 1, positionOffset: Int = 0): Boolean

    fun addData(moreNodeList: List<Any>, position: Int, positionOffset: Int = 0): Boolean


    /**
     * Masking drops the version byte, so every version of a template resolves to the same entry;
     * the result is null when nothing is registered.
     */
    fun getTemplateByViewType(viewType: Int): Template? {
        val viewType = _viewTypeMap[viewType and 0x7fffff]
        return viewType?.template
    }


    /**
     * Views that do not implement INativeComponent are ignored, and repeated views are not checked
     * for.
     */
    fun saveNativeComponent(viewResult: ViewResult<out View?>) {
        if (viewResult.view is INativeComponent) {
            _nativeComponents.add(viewResult.view as INativeComponent)
        }
    }


    /**
     * An existing entry goes from 0x7e to 0x7d, so the next getItemViewType returns 0x7d345678
     * instead of 0x7e345678; a missing entry is registered at 0x7e with no decrement.
     */
    fun updateItemViewType(template: Template?) {
        val hashCode = 0x7fffff and (template?.hashCode() ?: 0)
        val type = _viewTypeMap[hashCode]

        if (type == null) {
            //default version 126
            _viewTypeMap.put(hashCode, ViewType(0x7e, template))
        } else {
            type.version--
        }
    }

    /**
     * The set removes duplicate templates; only Components with a non-null template whose
     * renderType is "dinamic" are kept, and the set is passed on even when it is empty.
     */
    fun downloadDXTemplate(nodeList: List<Any>) {
        val set = HashSet<Template>()

        for (node in nodeList) {
            if (node is Component) {
                val template = node.template
                if (template != null && "dinamic" == template.renderType) {
                    set.add(template)
                }
            }
        }

        ComponentRenderer.dxRenderer.downloadTemplate(_cyberContext, set, this)
    }

    /**
     * Single-node form with the same filter; a non-Component node leads to a call with an empty
     * set.
     */
    fun downloadDXTemplate(node: Any) {
        val set = HashSet<Template>()

        if (node is Component) {
            val template = node.template
            if (template != null && "dinamic" == template.renderType) {
                set.add(template)
            }
        }


        ComponentRenderer.dxRenderer.downloadTemplate(_cyberContext, set, this)
    }

}

/**
 * Equals 0x7fffffff; getItemViewType returns it for nodes that are neither String nor Component.
 */
const val VIEW_TYPE_DEFAULT = Int.MAX_VALUE

// 0x7e000000
fun getDefaultViewType(template: Template): Int {
    // Puts version 0x7e in the top byte; a template hash of 0x345678 gives 0x7e345678.
    return 0x7e shl 24 or template.hashCode()
}
