/*
 * Adapts a list of ItemModel into RecyclerView rows. getItemViewType stores each model's protocol
 * under its protocol type; onCreateViewHolder maps the view type back to that protocol and asks
 * the matching renderer for a content view, which goes inside a CyberItemContainerView.
 * onBindViewHolder hands the model to the same renderer's update, reports exposure, and then scans
 * ahead for a load-more footer within the configured threshold, which starts a request through
 * pageLoader. Every holder created is kept so onDestroy can notify the native content views it
 * holds.
 */
package com.alibaba.wireless.cyber.view

import android.content.Context
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.alibaba.lite.R
import com.alibaba.wireless.cyber.context.CyberPageContext
import com.alibaba.wireless.cyber.datatrack.ExposeHelper
import com.alibaba.wireless.cyber.log.CyberLog
import com.alibaba.wireless.cyber.model.ComponentProtocol
import com.alibaba.wireless.cyber.model.ItemModel
import com.alibaba.wireless.cyber.model.LoadMoreFooterItemModel
import com.alibaba.wireless.cyber.model.viewTypeToProtocolType
import com.alibaba.wireless.cyber.page.IPageLoader
import com.alibaba.wireless.cyber.renderer.ComponentRendererManager
import com.alibaba.wireless.cyber.renderer.INativeComponent

class DefaultCyberAdapter(
        private val context: Context,
        private val componentRendererManager: ComponentRendererManager,
        private val pageLoader: IPageLoader
) : RecyclerView.Adapter<ItemViewHolder>() {
    /**
     * Backing data for every position; the list property hands out this same object, so changes
     * made through it show up here directly.
     */
    private var itemModelList = ArrayList<ItemModel>()
    /**
     * Filled only by getItemViewType and read by onCreateViewHolder, which works because
     * RecyclerView asks for a position's view type before creating a holder for that type.
     */
    private val componentProtocolMap = HashMap<Int, ComponentProtocol>()
    /**
     * Grows with each holder created and is never trimmed here, so onDestroy reaches every holder
     * this adapter has made.
     */
    private val viewHolderList = ArrayList<ItemViewHolder>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        // If the renderer manager has no config, the minimum-height switch defaults to false.
        val containerView = CyberItemContainerView(parent.context, componentRendererManager.config?.disableCyberContainerMiniHeight()
                ?: false)
        // Item types come from getItemType, so the protocol key has to be recovered from the view
        // type before the map lookup.
        val protocolType = viewTypeToProtocolType(viewType)
        CyberLog.d("onCreateViewHolder:" + protocolType.toString(16))
        val protocol = componentProtocolMap[protocolType]

        if (protocol != null) {
            val start = SystemClock.elapsedRealtime()
            val renderType = protocol.realRenderType
            val render = componentRendererManager.get(renderType)
            // A missing protocol, a missing renderer, or a renderer that returns null still yields
            // a holder, just with an empty container.
            if (render == null) {
                CyberLog.d("onCreateViewHolder error render null :" + protocolType + "\t" + protocol)
            }
            val view = render?.render(context, protocol)

            if (view != null) {
                CyberLog.d("onCreateViewHolder add view, " + containerView + " child count:" + containerView.childCount + ", parent:" + view.parent)
                containerView.addView(view)
                CyberLog.d("onCreateViewHolder add view finished, cost " + (SystemClock.elapsedRealtime() - start) + "ms, " + containerView + " child count:" + containerView.childCount + ", parent:" + view.parent)
            } else {
                CyberLog.d("onCreateViewHolder error:" + protocolType + "\t" + protocol + " " + protocol.realRenderType)
            }
        }

        val holder = ItemViewHolder(containerView)
        // Kept only so onDestroy can reach it.
        viewHolderList.add(holder)
        return holder
    }

    override fun getItemCount(): Int {
        return itemModelList.size
    }

    override fun onViewAttachedToWindow(holder: ItemViewHolder) {
        super.onViewAttachedToWindow(holder)
        // Set here and cleared on detach, so the bound model's isAttach reflects whether its row
        // is currently in the window.
        holder.currentItemModel?.isAttach = true
        if (holder.itemView.layoutParams is StaggeredGridLayoutManager.LayoutParams) {
            // Only grid items share a row; everything else spans the full width
            if (holder.currentItemModel?.protocol?.arrangement != "grid") {
                (holder.itemView.layoutParams as StaggeredGridLayoutManager.LayoutParams).isFullSpan = true
            }
        }
    }

    override fun onViewDetachedFromWindow(holder: ItemViewHolder) {
        super.onViewDetachedFromWindow(holder)
        holder.currentItemModel?.isAttach = false
    }

    fun onDestroy() {
        for (holder in viewHolderList) {
            val contentView = holder.itemView.findViewById<View>(R.id.cyber_item_content)
            if (contentView is INativeComponent) {
                contentView.onDestroy(context)
            }
        }
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        CyberLog.d("onBindViewHolder:$position")
        if (holder.itemView is CyberItemContainerView) {
            val viewGroup = holder.itemView as CyberItemContainerView
            // The model is stored on the holder first, so the attach and detach callbacks see the
            // one bound most recently.
            val itemModel = itemModelList[position]
            holder.currentItemModel = itemModel
            viewGroup.update(itemModelList[position])

            val contentView = holder.itemView.findViewById<View>(R.id.cyber_item_content)
            // A row without a content view, or whose model is not yet available, only logs; the
            // load-more check below still runs.
            if (contentView != null && itemModel.isAvailable()) {
                // The !! throws if an available model still has no protocol.
                val protocol = itemModel.protocol!!
                val renderType = protocol.realRenderType
                val render = componentRendererManager.get(renderType)
                if (render != null) {
                    render.update(context, contentView, itemModel)
                }

                if (itemModel.shouldExpose()) {
                    ExposeHelper.exposeComponent(contentView, itemModel, position)
                }
                CyberLog.d("position " + position + " bind, view " + contentView + ", " + viewGroup + " child count:" + viewGroup.childCount + ", model " + itemModel)
            } else {
                CyberLog.d("position " + position + " not ready, view " + contentView + ", " + viewGroup + " child count:" + viewGroup.childCount + ", model " + itemModel)
            }

            // Runs on every bind, so the footer is looked for each time a list row scrolls into
            // view.
            checkEmitLoadMore(position)
            CyberLog.d("onBindViewHolder end $position")
        }
    }

    override fun getItemViewType(position: Int): Int {
        val itemModel = itemModelList[position]
        return itemModel.getItemType().also {
            // Only the first protocol seen for a protocol type is kept; later models with the same
            // type do not replace it.
            if (!componentProtocolMap.containsKey(itemModel.protocolType) && itemModel.protocol != null) {
                componentProtocolMap[itemModel.protocolType] = itemModel.protocol!!
            }
        }
    }

    val list: ArrayList<ItemModel>
        get() = itemModelList

    /**
     * Looks from the bound position up to threshold rows ahead for the first load-more footer.
     * Example: index 5 and threshold 3 scan positions 5 through 8; a footer at 7 calls
     * loadMore(footer, 7, null). With only 7 items, positions 7 and 8 are skipped. Rows marked
     * isIgnoreLoadMore, or rows that are not list items, never trigger a load.
     */
    private fun checkEmitLoadMore(index: Int) {
        if (itemModelList[index].isIgnoreLoadMore) return
        if (!itemModelList[index].isListItemModel) return

        if (context is CyberPageContext) {
            // Only a CyberPageContext supplies this threshold; any other context never triggers a
            // load here.
            val threshold = context.config.loadMoreThreshold()

            // True only when the threshold is not negative, barring Int overflow.
            if (index <= index + threshold) {
                for (i in index..index + threshold) {
                    // Positions past the end of the list are skipped rather than indexed.
                    if (i < 0 || i >= itemModelList.size) continue
                    if (!itemModelList[index].isListItemModel) return

                    if (itemModelList[i] is LoadMoreFooterItemModel) {
                        val footerModel = itemModelList[i] as LoadMoreFooterItemModel
                        // A footer in the error state does not load again on its own; instead a
                        // retry is armed that marks it done and then requests with the footer's
                        // position.
                        if (footerModel.isError()) {
                            footerModel.setErrorClickFunction(i) { item, itemIndex ->
                                footerModel.setDone()
                                loadMore(item, itemIndex, null)
                            }
                        } else {
                            loadMore(footerModel, i, null)
                        }
                        // Stops at the first footer found, so a single bind starts at most one
                        // request.
                        return
                    }
                    if (i == index + threshold) {
                        return
                    }
                }
            }
        }
    }

    /**
     * Forwards unchanged to the page loader; the scan above always passes a null callback.
     */
    fun loadMore(itemModel: ItemModel, footerPos: Int, callback: ((onLoadingFinished: Boolean) -> Unit)?) {
        pageLoader.loadMore(itemModel, footerPos, callback)
    }
}
