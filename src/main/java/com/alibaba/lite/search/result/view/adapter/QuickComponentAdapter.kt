/*
 * Feeds Cyber components into a QAdapter by rendering each component's template into a view and
 * filling that view with the component's data. A view type packs a template key and a version into
 * one Int, and a map from key to ViewType lets onCreateViewHolder find the template again.
 * updateData reorders the incoming list and then sends notifyItemChanged for each index whose item
 * differs from the previous list.
 */
package com.alibaba.lite.search.result.view.adapter

import android.content.Context
import android.util.Log
import android.view.ViewGroup
import com.alibaba.wireless.cyber.log.CyberLog
import com.alibaba.wireless.cyber.v2.common.ViewResultState
import com.alibaba.wireless.cyber.v2.component.ComponentRenderer
import com.alibaba.wireless.cyber.v2.component.TemplateDownloadCallback
import com.alibaba.wireless.cyber.v2.context.CyberContext
import com.alibaba.wireless.cyber.v2.model.Component
import com.alibaba.wireless.cyber.v2.model.Template
import com.alibaba.wireless.cyber.v2.view.PlaceHolder

class QuickComponentAdapter(
    private val context: Context,
    val cyberContext: CyberContext,
    items: List<Component>,
): QAdapter<HeaderItemViewHolder>(), TemplateDownloadCallback {

    private var items = items

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): HeaderItemViewHolder {
        // Strips the version bits from the view type to recover the template key. A type not
        // produced by getItemViewType finds no entry and passes a null template on.
        val key = 0x7fffff and viewType
        val viewTypeCenter = viewTypeMap[key]
        val template = viewTypeCenter?.template
        val result = ComponentRenderer.renderTemplate(
            context,
            cyberContext,
            template
        )
        // A successful render is used directly and a downgraded one is wrapped in a PlaceHolder.
        // Any other state, or a missing view, yields an empty PlaceHolder.
        if (result.view != null) {
            if (result.state == ViewResultState.SUCCESS) {
                return HeaderItemViewHolder(result.view!!)
            } else if (result.state == ViewResultState.SUCCESS_DOWNGRADE) {
                return HeaderItemViewHolder(PlaceHolder(context, null, result.view!!))
            }
        }
        return HeaderItemViewHolder(PlaceHolder(context))
    }

    override fun onBindViewHolder(
        holder: HeaderItemViewHolder,
        position: Int
    ) {
        CyberLog.d("onBindViewHolder:$position")
        val component = items[position]
        // The component is kept on the holder, and exposure is reported only for components that
        // have data.
        holder.component = component
        Log.d("ChildFragment", "onBindViewHolder:${component.template.componentType}")
        holder.itemView?.let { itemView ->
            ComponentRenderer.updateData(
                context,
                cyberContext,
                component,
                itemView
            )
            CyberLog.d("position $position bind, component $component")
            if (component.hasData()) {
                cyberContext.exposeHelper.exposeComponentImmediately(component, position)
            }
        }
        CyberLog.d("onBindViewHolder end $position view ${holder.itemView}")
    }

    fun updateData(newItems: List<Component>?) {
        if (newItems == null) {
            return
        }
        val oldList = items
        val list = sortListCustomOrder(newItems, "tab", "image_search_highfrequency_filter")
        val newList = list

        items = newList
        listUpdateDispatcher.dispatchListUpdate(oldList, newList)
    }

    private fun sortListCustomOrder(
        list: List<Component>,
        firstType: String,
        secondType: String
    ): List<Component> {
        // 过滤掉所有 firstType 和 secondType 类型的元素
        val filteredList = list.filter {
            // Every component of either type is dropped here, and only the first of each is
            // re-added at the end, tab before the other type; for example, [tab, A, filter, B,
            // tab] becomes [A, B, tab, filter].
            it.template?.componentType != firstType && it.template?.componentType != secondType
        }

        // 查找第一个 firstType 和 secondType 类型的元素
        val firstElement = list.firstOrNull { it.template?.componentType == firstType }
        val secondElement = list.firstOrNull { it.template?.componentType == secondType }

        // 创建结果列表，并将排序后的元素按顺序添加
        val resultList = mutableListOf<Component>()
        resultList.addAll(filteredList)

        firstElement?.let { resultList.add(it) }
        secondElement?.let { resultList.add(it) }

        return resultList
    }

    /**
     * Keyed by the low 23 bits of a template's hash; each ViewType holds the template and its
     * current version.
     */
    private val viewTypeMap = HashMap<Int, ViewType>()
    private val listUpdateDispatcher = ListUpdateDispatcher()

    private inner class  ListUpdateDispatcher {

        // Walks to the longer list's length, so an index present in only one list counts as
        // changed and is notified.
        fun dispatchListUpdate(oldList: List<Component?>, newList: List<Component?>) {
            val maxSize = maxOf(oldList.size, newList.size)
            for (i in 0 until maxSize) {
                val old = oldList.getOrNull(i)
                val new = newList.getOrNull(i)
                val same = areItemSame(old, new)
                if (!same) {
                    notifyItemChanged(i)
                }
            }
        }

        fun areItemSame(oldItem: Component?, newItem: Component?): Boolean {
            val oldData = oldItem?.data
            val newData = newItem?.data
            val oldT = oldItem?.template
            val newT = newItem?.template
            val areItemSame = areItemSame(oldData, newData)
            val areTemplateSame = areItemSame(oldT, newT)
            return areItemSame && areTemplateSame
        }

        fun areItemSame(oldItem: Any?, newItem: Any?): Boolean {
            // A null old value never matches, even against null, so two missing components or two
            // absent data fields still count as changed.
            oldItem ?: return false
            return oldItem.equals(newItem)
        }
    }

    override fun getItemViewType(position: Int): Int {
        val template = items[position].template
        // Templates whose hash codes have equal low 23 bits share one entry.
        val key = 0x7fffff and template.hashCode()
        var viewTypeCenter = viewTypeMap[key]

        // New templates start at version 126, which fills bits 24 to 30 without reaching the sign
        // bit; for example, key 0x345678 gives 0x7E345678.
        var version = 126
        if (viewTypeCenter == null) {
            viewTypeCenter = ViewType(126, template)
            viewTypeMap[key] = viewTypeCenter
            version = 126
        } else {
            version = viewTypeCenter.version
        }
        // high byte carries the version, low bits the template hash
        return (version shl 24) or key
    }

    override fun getItemLayoutType(position: Int): String {
        val template = items[position].template
        // Only pin, fold and float pass through; anything else, including a null template or
        // binding, becomes an empty string.
        return when (template?.styleBinding?.layoutType) {
            "pin" -> "pin"
            "fold" -> "fold"
            "float" -> "float"
            else -> ""
        }
    }

    override fun onDownloadSucceed(template: Template) {
        val key = 0x7fffff and template.hashCode()
        var viewTypeCenter = viewTypeMap[key]
        // An unknown template is registered at version 126. A known one has its version lowered by
        // one and its template replaced, so its view type changes, for example from 0x7E345678 to
        // 0x7D345678.
        if (viewTypeCenter == null) {
            viewTypeCenter = ViewType(126, template)
            viewTypeMap[key] = viewTypeCenter
        } else {
            viewTypeCenter.version--
            viewTypeCenter.template = template
        }
        // Items are matched by template equality, and each match gets its own single-item
        // notification, which makes QuickSearchListView rebuild that view.
        items.forEachIndexed { index, component ->
            if (component.template == template) {
                notifyItemChanged(index)
            }
        }
    }

    override fun onDownloadFailed(template: Template) {

    }
}
