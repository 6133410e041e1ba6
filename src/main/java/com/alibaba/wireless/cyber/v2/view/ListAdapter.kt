/*
 * Adapts a mixed node list for a RecyclerView, where each node is either a Component or a
 * structure id String. It maps nodes to view types and builds each item view in one of three ways:
 * a container render for structure ids, a view-holder cache hit, or a fresh template render, with
 * PlaceHolder as the fallback when a render fails. Binding is skipped when the holder already
 * shows an equal node. The mutation methods keep _nodeList and the notify calls in step, shifted
 * by positionOffset. Native components receive the host lifecycle calls.
 */
package com.alibaba.wireless.cyber.v2.view

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.ListUpdateCallback
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.alibaba.lite.R
import com.alibaba.wireless.cyber.v2.adapter.ICyberAdapter
import com.alibaba.wireless.cyber.v2.adapter.ViewType
import com.alibaba.wireless.cyber.v2.common.ViewResultState
import com.alibaba.wireless.cyber.v2.component.ComponentRenderer
import com.alibaba.wireless.cyber.v2.component.INativeComponent
import com.alibaba.wireless.cyber.v2.component.INativeComponent2
import com.alibaba.wireless.cyber.v2.component.TemplateDownloadCallback
import com.alibaba.wireless.cyber.v2.config.CyberConfigCenter
import com.alibaba.wireless.cyber.v2.container.ContainerRenderer
import com.alibaba.wireless.cyber.v2.context.CyberContext
import com.alibaba.wireless.cyber.v2.model.Component
import com.alibaba.wireless.cyber.v2.model.Template

open class ListAdapter(
    _id: String,
    private val context: Context,
    _cyberContext: CyberContext,
) : RecyclerView.Adapter<ItemViewHolder>(),
    ICyberAdapter<ItemViewHolder>,
    TemplateDownloadCallback {

    final override val _id: String           // 容器Id
    final override val _cyberContext: CyberContext
    /**
     * Nodes of any other type get view type Int.MAX_VALUE in getItemViewType.
     */
    override val _nodeList = arrayListOf<Any>()            // Component | StructureId(String)
    /**
     * Keys are String.hashCode() of structure ids. The map is filled only by getItemViewType,
     * which RecyclerView calls before creating a holder for that type.
     */
    override val _structureIdMap = hashMapOf<Int, String>()
    override val _viewTypeMap = hashMapOf<Int, ViewType>()
    override val _nativeComponents = arrayListOf<INativeComponent>()   // native组件集合

    init {
        this._id = _id
        this._cyberContext = _cyberContext
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        // A key found here means getItemViewType registered the type for a String node, so this
        // branch handles structure containers.
        if (_structureIdMap.containsKey(viewType)) {
            val resultId = _structureIdMap[viewType]
            if (resultId != null) {
                val result = _cyberContext.containerRenderer.render(resultId, context)
                // A real holder is returned only when the render succeeded and produced a view.
                // Otherwise control falls through to an empty PlaceHolder, and FAIL is reported.
                if (result.view != null && result.state == ViewResultState.SUCCESS) {
                    val holder = ItemViewHolder(result.view!!)
                    // Stores the holder on the view itself under the cyber_view_holder tag.
                    result.view!!.setTag(R.id.cyber_view_holder, holder)
                    _cyberContext.lifecycle.viewLifecycle.onItemViewCreated(_id, resultId, result.state)
                    return holder
                }
            }
            // Reached when the id is missing or the container render failed.
            _cyberContext.lifecycle.viewLifecycle.onItemViewCreated(_id, null, ViewResultState.FAIL)
            val view = PlaceHolder(context)
            return ItemViewHolder(view)
        } else {
            // A cache hit returns a prebuilt view that already has its component set as
            // holder.node. The first bind can then skip updateData through isSameNode if the list
            // holds an equal node.
            if (CyberConfigCenter.isViewHolderCacheEnable(biz = _cyberContext.biz)) {
                _cyberContext.lifecycle.performanceLifecycle.onGetViewHolderCache(viewType)
                val resource = _cyberContext.viewHolderCacheCenter.getViewHolderCache(viewType)
                if (resource?.viewResult?.view != null && resource.viewResult.state == ViewResultState.SUCCESS) {
                    saveNativeComponent(resource.viewResult)
                    val template = resource.component.template
                    _cyberContext.lifecycle.performanceLifecycle.onHitViewHolderCache(viewType, template.componentType)
                    _cyberContext.preRender.replaceContext(context, resource.viewResult.view)
                    return ItemViewHolder(resource.viewResult.view!!, resource.component.template)
                        .apply {
                            this.node = resource.component
                        }
                }
            }
            // The cache is disabled or missed, so the template is resolved from the view type. It
            // may be null and is passed on as is.
            val template = getTemplateByViewType(viewType)
            val result = ComponentRenderer.renderTemplate(
                context,
                _cyberContext,
                template
            )
            if (result.view != null) {
                saveNativeComponent(result)
                // A successful render gives a plain holder. A failed render that still produced a
                // view gets that view wrapped as PlaceHolder content. A null view yields an empty
                // PlaceHolder. Every path keeps the template so binding can hand it to the
                // component.
                return if (result.state == ViewResultState.SUCCESS) {
                    _cyberContext.lifecycle.viewLifecycle.onItemViewCreated(_id, template?.key, result.state)
                    ItemViewHolder(result.view!!, template)
                } else {
                    _cyberContext.lifecycle.viewLifecycle.onItemViewCreated(_id, template?.key, result.state)
                    val holder = PlaceHolder(context, content = result.view!!)
                    ItemViewHolder(holder, template)
                }
            }
            _cyberContext.lifecycle.viewLifecycle.onItemViewCreated(_id, template?.key, result.state)
            return ItemViewHolder(PlaceHolder(context), template)
        }
    }

    override fun getItemCount(): Int {
        return _nodeList.size
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val targetNode = _nodeList[position]
        // For example, a cached holder already holds node X, and this position holds X with an
        // equal template and equal data. In that case only the bind event fires and no data update
        // runs.
        if (isSameNode(holder.node, targetNode)) {
            _cyberContext.lifecycle.performanceLifecycle.onBindSameNode(position, targetNode)
            _cyberContext.lifecycle.viewLifecycle.onItemViewBind(_id, holder.itemView, targetNode, position)
            return
        }
        // The node is stored before updating, so later isSameNode checks and the attach and detach
        // callbacks see the node now shown.
        holder.node = targetNode
        if (targetNode is Component) {
            val template = holder.template
            // With reuse on, the node keeps its own template object and only takes the holder's
            // dxTemplateItem. With reuse off, its template is replaced by the holder's, which may
            // be null.
            if (CyberConfigCenter.isDxTemplateReuse()) {
                targetNode.template.dxTemplateItem = template?.dxTemplateItem
            } else {
                targetNode.template = template
            }
            ComponentRenderer.updateData(context, _cyberContext, targetNode, holder.itemView)
        } else if (targetNode is String) {
            // If the protocol or structure entry is missing, the renderer lookup can yield null.
            // No update then runs, but the bind event still fires below.
            val structureNode = _cyberContext.protocol?.structure?.get(targetNode)
            val renderer = ContainerRenderer.get(structureNode?.type, _cyberContext.biz)
            renderer?.update(targetNode, context, _cyberContext, holder.itemView)
        }
        _cyberContext.lifecycle.viewLifecycle.onItemViewBind(_id, holder.itemView, targetNode, position)
    }

    /**
     * Force-update flags on either side always cause a rebind. After that, the config switch and
     * null checks apply. Two Components match when their template and data are equal by equals(),
     * and two Strings match by value. Mixed types never match.
     */
    private fun isSameNode(currentNode: Any?, targetNode: Any?): Boolean {
        // 强制刷新的节点总是重新绑定
        if ((targetNode is Component && targetNode.isForceUpdate)
            || (currentNode is Component && currentNode.isForceUpdate)
        ) {
            return false
        }
        if (!CyberConfigCenter.isSameItemNoBindEnable(_cyberContext.biz) || currentNode == null || targetNode == null) {
            return false
        }
        return if (currentNode is Component && targetNode is Component) {
            currentNode.template == targetNode.template
                    && targetNode.data == currentNode.data
        } else if (currentNode is String && targetNode is String) {
            currentNode == targetNode
        } else {
            false
        }
    }

    /**
     * A String uses its hashCode as the view type and records it so onCreateViewHolder can get the
     * id back. For example, "a" gives 97, and the map then holds 97 to "a". Components delegate to
     * the template-based overload.
     */
    override fun getItemViewType(position: Int): Int {
        val node = _nodeList[position]
        return when {
            node is String -> {
                _structureIdMap[node.hashCode()] = node
                node.hashCode()
            }
            node is Component -> {
                getItemViewType(node.template)
            }
            else -> {
                Int.MAX_VALUE
            }
        }
    }

    /**
     * onCreate, onResume and onPause reach only INativeComponent2 entries, while onDestroy reaches
     * every entry in _nativeComponents.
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
     * Marks components as attached. In a staggered grid, a component spans the full row unless its
     * template arrangement is "grid".
     */
    override fun onViewAttachedToWindow(holder: ItemViewHolder) {
        super.onViewAttachedToWindow(holder)
        val node = holder.node
        if (node is Component) {
            node.isAttach = true
            if (holder.itemView.layoutParams is StaggeredGridLayoutManager.LayoutParams) {
                // A null template also makes this comparison true, so such an item spans the full
                // row.
                if (node.template?.arrangement != "grid") {
                    val layoutParams = holder.itemView.layoutParams as StaggeredGridLayoutManager.LayoutParams
                    layoutParams.isFullSpan = true
                }
            }
        } else {
            // Non-component nodes always span the full row of a StaggeredGridLayoutManager.
            val layoutParams = holder.itemView.layoutParams as? StaggeredGridLayoutManager.LayoutParams
            layoutParams?.isFullSpan = true
        }
        val view = holder.itemView
        // The item view itself receives attach events when it implements INativeComponent2.
        if (view is INativeComponent2) {
            view.onAttach(context, _cyberContext)
        }
        // adapterPosition can be RecyclerView.NO_POSITION (-1) if the holder is no longer bound to
        // an adapter position.
        _cyberContext.lifecycle.viewLifecycle.onItemViewAttachedToWindow(_id, holder.itemView, node, holder.adapterPosition)
    }

    /**
     * Mirrors onViewAttachedToWindow by clearing isAttach and forwarding onDetach to a native item
     * view.
     */
    override fun onViewDetachedFromWindow(holder: ItemViewHolder) {
        super.onViewDetachedFromWindow(holder)
        val node = holder.node
        if (node is Component) {
            node.isAttach = false
        }
        val view = holder.itemView
        if (view is INativeComponent2) {
            view.onDetach(context, _cyberContext)
        }
        _cyberContext.lifecycle.viewLifecycle.onItemViewDetachedFromWindow(_id, holder.itemView, node, holder.adapterPosition)
    }

    /**
     * Components whose template equals the downloaded one take its dxTemplateItem and are rebound
     * at their raw list index.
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
     * Replaces the whole list without notifying RecyclerView. Callers must notify themselves, as
     * changeData does through the diff.
     */
    override fun setData(nodeList: ArrayList<Any>) {
        _cyberContext.lifecycle.viewLifecycle.onSetData(_nodeList.size, nodeList.size)
        _nodeList.clear()
        _nodeList.addAll(nodeList)
        downloadDXTemplate(nodeList)
    }

    override fun changeData(newNodeList: ArrayList<Any>, positionOffset: Int) {
        _cyberContext.lifecycle.viewLifecycle.onChangeData(_nodeList.size, newNodeList.size)
        // 生成diff
        val diff: CyberDiffResult =
            _cyberContext.diffUtil.calculateListDiff(_nodeList, newNodeList)
        setData(newNodeList)
        // Each diff position is shifted by positionOffset. For example, with offset 2, an
        // insertion at position 0 with count 3 becomes notifyItemRangeInserted(2, 3).
        diff.result.dispatchUpdatesTo(object : ListUpdateCallback {
            override fun onInserted(position: Int, count: Int) {
                notifyItemRangeInserted(positionOffset + position, count)
            }

            override fun onRemoved(position: Int, count: Int) {
                notifyItemRangeRemoved(positionOffset + position, count)
            }

            override fun onMoved(fromPosition: Int, toPosition: Int) {
                notifyItemMoved(fromPosition + positionOffset, toPosition + positionOffset)
            }

            override fun onChanged(position: Int, count: Int, payload: Any?) {
                notifyItemRangeChanged(positionOffset + position, count, payload)
            }
        })
    }

    /**
     * Replaces one node in place. The index must lie in 0 until the list size, and component must
     * be non-null. The outcome is reported to the lifecycle either way. For example, index 4 with
     * offset 1 notifies adapter position 5, and the null payload forces a full rebind.
     */
    override fun changeData(index: Int, component: Component?, firstVisiblePosition: Int, lastVisiblePosition: Int, positionOffset: Int): Boolean {
        if (component == null || index < 0 || index >= _nodeList.size) {
            _cyberContext.lifecycle.viewLifecycle.onChangeData(_nodeList.size, index, firstVisiblePosition, lastVisiblePosition, false)
            return false
        }
        _cyberContext.lifecycle.viewLifecycle.onChangeData(_nodeList.size, index, firstVisiblePosition, lastVisiblePosition, true)
        _nodeList[index] = component
        notifyItemChanged(index + positionOffset, null)
        downloadDXTemplate(component)
        return true
    }

    override fun addData(moreNodeList: List<Any>, position: Int, positionOffset: Int): Boolean {
        // position may equal the current size, which appends. An empty batch is rejected.
        if (moreNodeList.isEmpty() || position < 0 || position > _nodeList.size) {
            _cyberContext.lifecycle.viewLifecycle.onAddData(_nodeList.size, position, moreNodeList.size, false)
            return false
        }
        _cyberContext.lifecycle.viewLifecycle.onAddData(_nodeList.size, position, moreNodeList.size, true)
        val oldSize = _nodeList.size
        val newSize = moreNodeList.size
        _nodeList.addAll(position, moreNodeList)
        // On the first fill of an empty list, the whole data set is refreshed instead of a range
        // insert. For example, size 3 with 2 nodes added at position 3 and offset 0 notifies an
        // insert of 2 items at position 3.
        if (oldSize == 0 && position == 0) {
            notifyDataSetChanged()
        } else {
            notifyItemRangeInserted(position + positionOffset, newSize)
        }
        downloadDXTemplate(moreNodeList)
        return true
    }

    override fun removeData(index: Int, removeCount: Int, positionOffset: Int): Boolean {
        // The whole range must lie inside the list. For example, with size 5, index 3 and count 2
        // is accepted because 3 + 2 = 5, while count 3 is rejected.
        if (index < 0 || index >= _nodeList.size || removeCount <= 0 || index + removeCount > _nodeList.size) {
            _cyberContext.lifecycle.viewLifecycle.onRemoveData(_nodeList.size, index, removeCount, false)
            return false
        }
        _cyberContext.lifecycle.viewLifecycle.onRemoveData(_nodeList.size, index, removeCount, true)
        // Clearing the subList view removes the range from _nodeList in place.
        _nodeList.subList(index, index + removeCount).clear()
        notifyItemRangeRemoved(positionOffset + index, removeCount)
        return true
    }

}
