/*
 * Adapts a mixed list of nodes into item views for a column: a Component node is drawn from its
 * template by ComponentRenderer, and a String node is a structure id drawn by a container
 * renderer. onCreateViewHolder picks the path from the view type, and onBindViewHolder picks it
 * from the node's type. Every creation, bind, attach and data change is reported to the context's
 * viewLifecycle. Native components saved during creation receive the page lifecycle calls. Each
 * data mutation edits _nodeList, notifies at the index shifted by positionOffset, and then
 * requests template downloads for the new nodes.
 */
package com.alibaba.wireless.cyber.v2.view

import android.content.Context
import android.view.ViewGroup

import com.alibaba.lite.R
import com.alibaba.wireless.cyber.v2.adapter.CyberAdapter
import com.alibaba.wireless.cyber.v2.adapter.ViewType
import com.alibaba.wireless.cyber.v2.common.ViewResultState
import com.alibaba.wireless.cyber.v2.component.ComponentRenderer
import com.alibaba.wireless.cyber.v2.component.INativeComponent
import com.alibaba.wireless.cyber.v2.component.INativeComponent2
import com.alibaba.wireless.cyber.v2.config.CyberConfigCenter
import com.alibaba.wireless.cyber.v2.container.ContainerRenderer
import com.alibaba.wireless.cyber.v2.context.CyberContext
import com.alibaba.wireless.cyber.v2.model.Component
import com.alibaba.wireless.cyber.v2.model.Template

class ColumnAdapter(
    override val _id: String,
    context: Context,
    _cyberContext: CyberContext
) : CyberAdapter<ColumnItemViewHolder>(context, _cyberContext) {
    /**
     * Each entry is either a Component or a String structure key, and onBindViewHolder branches on
     * which one it is.
     */
    override val _nodeList = ArrayList<Any>()
    /**
     * A view type found here is drawn by the structure path; any other view type is resolved as a
     * template.
     */
    override val _structureIdMap = HashMap<Int, String>()
    override val _viewTypeMap = HashMap<Int, ViewType>()
    /**
     * Walked by onCreate, onResume, onPause and onDestroy to pass the page lifecycle to views made
     * from templates.
     */
    override val _nativeComponents = ArrayList<INativeComponent>()

    /**
     * Any failure still returns a holder, so the list never lacks a view: a failed structure
     * render yields an empty PlaceHolder with a null viewType, and a failed template render yields
     * a PlaceHolder that still carries the template.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ColumnItemViewHolder {
        if (_structureIdMap.containsKey(viewType)) {
            val structureId = _structureIdMap[viewType]
            // Falls through to the FAIL report below when the id is null, the view is null or the
            // state is not SUCCESS.
            structureId?.let { id ->
                val result = _cyberContext.containerRenderer.render(id, context)
                result.view?.let {
                    if (result.state == ViewResultState.SUCCESS) {
                        val holder = ColumnItemViewHolder(viewType, it)
                        // The tag lets code that holds only the view find its holder.
                        result.view?.setTag(R.id.cyber_view_holder, holder)
                        _cyberContext.lifecycle.viewLifecycle.onItemViewCreated(_id, id, result.state)
                        return holder
                    }
                }
            }
            _cyberContext.lifecycle.viewLifecycle.onItemViewCreated(_id, null, ViewResultState.FAIL)
            return ColumnItemViewHolder(null, PlaceHolder(context))
        } else {
            val template = getTemplateByViewType(viewType)
            val result = ComponentRenderer.renderTemplate(context, _cyberContext, template)
            // Saved before the state check, so a view from a failed render still receives
            // lifecycle calls.
            result.view?.let { saveNativeComponent(result) }
            result.view?.let {
                if (result.state == ViewResultState.SUCCESS) {
                    val holder = ColumnItemViewHolder(viewType, it, template)
                    result.view?.setTag(R.id.cyber_view_holder, holder)
                    _cyberContext.lifecycle.viewLifecycle.onItemViewCreated(_id, template?.key, result.state)
                    return holder
                } else {
                    _cyberContext.lifecycle.viewLifecycle.onItemViewCreated(_id, template?.key, result.state)
                    // The failed render's view is kept inside the placeholder, not thrown away.
                    return ColumnItemViewHolder(null, PlaceHolder(context, null, it), template)
                }
            }
            // Reached only when the render produced no view at all.
            _cyberContext.lifecycle.viewLifecycle.onItemViewCreated(_id, template?.key, result.state)
            return ColumnItemViewHolder(null, PlaceHolder(context), template)
        }
    }

    /**
     * Only INativeComponent2 instances get create, resume and pause, while onDestroy below reaches
     * every saved component.
     */
    override fun onCreate() {
        _nativeComponents.forEach {
            if (it is INativeComponent2) {
                it.onCreate(context, _cyberContext)
            }
        }
    }

    override fun onResume() {
        _nativeComponents.forEach {
            if (it is INativeComponent2) {
                it.onResume(context, _cyberContext)
            }
        }
    }

    override fun onPause() {
        _nativeComponents.forEach {
            if (it is INativeComponent2) {
                it.onPause(context, _cyberContext)
            }
        }
    }

    override fun onDestroy() {
        _nativeComponents.forEach {
            it.onDestroy(context, _cyberContext)
        }
    }

    /**
     * The holder records the node and position here because the attach and detach callbacks read
     * them back later.
     */
    override fun onBindViewHolder(holder: ColumnItemViewHolder, position: Int) {
        val node = _nodeList[position]
        holder.position = position
        holder.node = node
        when (node) {
            is Component -> {
                val newTemplate = holder.template
                // With reuse on, only the holder's DX item is copied into the node's own template.
                // With reuse off, the node takes the holder's whole template object.
                if (CyberConfigCenter.isDxTemplateReuse()) {
                    node.template.dxTemplateItem = newTemplate?.dxTemplateItem
                } else {
                    node.template = newTemplate
                }
                ComponentRenderer.updateData(context, _cyberContext, node, holder.itemView)
            }
            is String -> {
                val protocol = _cyberContext.protocol
                // The String is a key into the protocol structure; the structure's type and the
                // biz choose the renderer. If any lookup is null, no update happens, but the bind
                // is still reported.
                val structureNode = protocol?.structure?.get(node)
                val containerRenderer = ContainerRenderer.get(structureNode?.type, _cyberContext.biz)
                containerRenderer?.update(node, context, _cyberContext, holder.itemView)
            }
        }
        _cyberContext.lifecycle.viewLifecycle.onItemViewBind(_id, holder.itemView, node, position)
    }

    override fun onViewAttachedToWindow(holder: ColumnItemViewHolder) {
        val node = holder.node
        // isAttach tracks on-screen state on the node itself, so the flag stays with the data when
        // holders are recycled.
        if (node is Component) {
            node.isAttach = true
        }
        // Only item views that implement INativeComponent2, such as ComponentContainer, get attach
        // and detach calls.
        if (holder.itemView is INativeComponent2) {
            holder.itemView.onAttach(context, _cyberContext)
        }
        _cyberContext.lifecycle.viewLifecycle.onItemViewAttachedToWindow(_id, holder.itemView, node, holder.position)
    }

    override fun onViewDetachedFromWindow(holder: ColumnItemViewHolder) {
        super.onViewDetachedFromWindow(holder)
        val node = holder.node
        if (node is Component) {
            node.isAttach = false
        }
        if (holder.itemView is INativeComponent2) {
            holder.itemView.onDetach(context, _cyberContext)
        }
        _cyberContext.lifecycle.viewLifecycle.onItemViewDetachedFromWindow(_id, holder.itemView, node, holder.position)
    }

    /**
     * The view type is updated first so that holders created afterwards use the downloaded
     * template. Then each Component whose template equals the downloaded one takes its DX item and
     * is redrawn at its raw list index.
     */
    override fun onDownloadSucceed(template: Template) {
        _cyberContext.lifecycle.viewLifecycle.onTemplateDownloadSucceed(template)
        updateItemViewType(template)
        _nodeList.forEachIndexed { index, node ->
            if (node is Component && node.template == template) {
                node.template.dxTemplateItem = template.dxTemplateItem
                notifyItemChanged(index)
            }
        }
    }

    override fun onDownloadFailed(template: Template) {
        _cyberContext.lifecycle.viewLifecycle.onTemplateDownloadFailed(template)
    }

    /**
     * Returns the live list, not a copy, so any change a caller makes alters the adapter's
     * contents.
     */
    override fun getData(): ArrayList<Any> {
        return _nodeList
    }

    /**
     * Reports the old and new sizes, for example 10 and 25, before replacing the list. It does not
     * notify; the changeData overload below adds notifyDataSetChanged.
     */
    override fun setData(nodeList: ArrayList<Any>) {
        _cyberContext.lifecycle.viewLifecycle.onChangeData(_nodeList.size, nodeList.size)
        _nodeList.clear()
        _nodeList.addAll(nodeList)
        downloadDXTemplate(nodeList)
    }

    override fun changeData(newNodeList: ArrayList<Any>, positionOffset: Int) {
        setData(newNodeList)
        notifyDataSetChanged()
    }

    /**
     * Rejects a null component or an index outside the list. Otherwise it replaces the node and
     * notifies at index + positionOffset, so index 3 with offset 2 redraws item 5.
     */
    override fun changeData(
        index: Int,
        component: Component?,
        firstVisiblePosition: Int,
        lastVisiblePosition: Int,
        positionOffset: Int
    ): Boolean {
        if (component == null || index < 0 || index >= _nodeList.size) {
            _cyberContext.lifecycle.viewLifecycle.onChangeData(_nodeList.size, index, firstVisiblePosition, lastVisiblePosition, false)
            return false
        }
        _cyberContext.lifecycle.viewLifecycle.onChangeData(_nodeList.size, index, firstVisiblePosition, lastVisiblePosition, true)
        _nodeList[index] = component
        notifyItemChanged(index + positionOffset)
        downloadDXTemplate(component)
        return true
    }

    /**
     * position may equal the list size, which appends: with 4 nodes, position 4 and offset 1, the
     * nodes go to index 4 and the inserted range starts at item 5.
     */
    override fun addData(moreNodeList: List<Any>, position: Int, positionOffset: Int): Boolean {
        if (moreNodeList.isEmpty() || position < 0 || position > _nodeList.size) {
            _cyberContext.lifecycle.viewLifecycle.onAddData(_nodeList.size, position, moreNodeList.size, false)
            return false
        }
        _cyberContext.lifecycle.viewLifecycle.onAddData(_nodeList.size, position, moreNodeList.size, true)
        val count = moreNodeList.size
        _nodeList.addAll(position, moreNodeList)
        notifyItemRangeInserted(position + positionOffset, count)
        downloadDXTemplate(moreNodeList)
        return true
    }

    /**
     * Removes removeCount nodes starting at index, so index 2 with count 3 drops nodes 2, 3 and 4,
     * and notifies from index + positionOffset.
     */
    override fun removeData(index: Int, removeCount: Int, positionOffset: Int): Boolean {
        if (index < 0 || index > _nodeList.size) {
            _cyberContext.lifecycle.viewLifecycle.onRemoveData(_nodeList.size, index, removeCount, false)
            return false
        }
        _cyberContext.lifecycle.viewLifecycle.onRemoveData(_nodeList.size, index, removeCount, true)
        _nodeList.subList(index, index + removeCount).clear()
        notifyItemRemoved(index + positionOffset, removeCount)
        return true
    }
}
